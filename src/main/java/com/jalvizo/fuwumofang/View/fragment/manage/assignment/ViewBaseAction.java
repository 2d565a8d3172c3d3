package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

/**
 * A view shown in a screen's filter popup; the screen calls show() before opening the popup and
 * hide() after closing it.
 */
public interface ViewBaseAction {

    void show();

    void hide();
}
