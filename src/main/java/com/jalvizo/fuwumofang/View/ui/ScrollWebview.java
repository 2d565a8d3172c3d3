/*
 * WebView that lets the linked SwipeRefreshLayout work only while the page is scrolled to the very
 * top, so a downward drag in mid-page scrolls the content instead of starting a refresh.
 * setScrollWebView makes the link, and without it scrolling changes nothing.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

/**
 * 只在滚动到顶部时才允许下拉刷新的webview
 *
 */
public class ScrollWebview extends WebView {

    private SwipeRefreshLayout swipeRefreshLayout = null;

    private String TAG = "ScrollWebview";

    public ScrollWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollWebview(Context context) {
        this(context, null);
    }

    public ScrollWebview(Context context, AttributeSet attrs) {
        // Uses the platform webViewStyle as the default style attribute, as a plain WebView does.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public void setScrollWebView(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.e(TAG,"this.getScrollY()"+ this.getScrollY());
        super.onScrollChanged(l, t, oldl, oldt);
        if (swipeRefreshLayout == null){
            return;
        }
        // Any vertical offset above zero turns refresh off, and returning to zero turns it back
        // on.
        if (this.getScrollY() == 0){
            swipeRefreshLayout.setEnabled(true);
        }else {
            swipeRefreshLayout.setEnabled(false);
        }
    }

}
