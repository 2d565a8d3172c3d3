/*
 * Shares a single static ViewPagerListener, which stays null until some code assigns it.
 */
package com.jalvizo.fuwumofang.View.ui.listenter;

public class ListenerConstans {


    public static   ViewPagerListener mQunZuPager=null;
}
