/*
 * Lets callers ask the implementer to switch its current item to a given position.
 */
package com.jalvizo.fuwumofang.View.ui.listenter;

public interface ViewPagerListener {

    public void setCurrentItem(int poistion);

}
