/*
 * Receives the outcome of a finished drag, with one callback per possible drop target.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.drag;

public interface OnDragFinishedListener {
    void onSelectTopBarRightButton();

    void onSelectDisplayBoard(int updateOrder, int displayPosition);

    void onSelectOther();
}
