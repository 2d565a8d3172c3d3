/*
 * Declares no fields; its nested DataBean is empty as well.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

/**
 * Service task reply.
 */
public class ServiceTaskBean {
    public static class DataBean {

    }
}
