/*
 * Defines one app-specific permission name as a public string constant.
 */
package com.jalvizo.fuwumofang;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.jalvizo.fuwumofang.permission.JPUSH_MESSAGE";
    }
}
