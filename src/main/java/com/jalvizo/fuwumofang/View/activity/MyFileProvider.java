/*
 * Empty FileProvider subclass; all URI handling comes from the support library.
 */
package com.jalvizo.fuwumofang.View.activity;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
