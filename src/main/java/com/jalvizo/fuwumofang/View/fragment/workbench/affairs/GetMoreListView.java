/*
 * A ListView with a hidden footer that asks its listener for more rows when scrolling stops at the
 * end, and that reports whether the list sits at its very top. The footer is hidden by a negative
 * top padding equal to its measured height and shown with zero padding. isLoadMore blocks further
 * triggers until the owner calls loadMoreFinished, which hides the footer again.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalvizo.fuwumofang.R;

public class GetMoreListView extends ListView {

    private static final String TAG = "GetMoreListView";
    private View footerView = null;
    private int firstVisibleItem;// 第一次可见的item序号
    private int mLastIndex;// 最后一次可见的item序号
    private int mTotalIndex;// 总共可显示的item数量
    private boolean isLoadMore = false;// 用于判断是否正在加载更多
    private MyrefreshLinstener mListener;
    private View mFooter;
    /**
     * Measured once at creation and used as the negative padding that hides the footer.
     */
    private int mFooterMeasuredHeight;
    private OnScrollViewListener listener;
    private Context context;

    public GetMoreListView(Context context) {
        super(context);
        this.context = context;
        initListView();
    }

    public GetMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListView();
    }

    /**
     * This constructor inflates the footer with context2, not the context passed to the
     * superclass.
     */
    public GetMoreListView(Context context, AttributeSet attrs, int defStyle, Context context2) {
        super(context, attrs, defStyle);
        this.context = context2;
        initListView();
    }

    private void initListView() {
        initFooter();

    }

    /**
     * 初始化FOOTERVIEW
     */
    private void initFooter() {

        mFooter = LayoutInflater.from(context).inflate(R.layout.footerview, null);
        // Measuring with unspecified specs gives the footer's natural height before any layout
        // pass.
        mFooter.measure(0,0);
        mFooterMeasuredHeight = mFooter.getMeasuredHeight();
        mFooter.setPadding(0,-mFooterMeasuredHeight,0,0);
        addFooterView(mFooter);//该方法一定要在setadpter之前调用
        setOnScrollListener(new MyOnScrollListener());
    }


    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    public interface OnScrollViewListener {
        public void onScroll(boolean isTop);
    }

    /**
     * The owner must call this after each load-more, on success or failure, or no further load
     * will trigger.
     */
    public void loadMoreFinished() {
        mFooter.setPadding(0, -mFooterMeasuredHeight, 0, 0);
        isLoadMore = false;
    }

    class MyOnScrollListener implements OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The footer counts in getCount, so the check passes only when the footer row is on
            // screen; with 20 rows plus the footer, count is 21 and it triggers when position 20
            // is last visible.
            if (scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState) {
                if (getLastVisiblePosition() == getCount() - 1
                        && !isLoadMore) {
                    isLoadMore = true;
                    System.out.println("加载更多");
                    // The footer is revealed and the list jumps to its end before onLoadMore runs,
                    // so the loading row is in view.
                    mFooter.setPadding(0, 0, 0, 0);
                    GetMoreListView.this
                            .setSelection(GetMoreListView.this
                                    .getCount());
                    if (mListener != null) {
                        mListener.onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // isTop is true only when position 0 is the first child and its top edge is at 0, so a
            // first row scrolled up by even one pixel reports false.
            if (getChildCount() > 0) {
                // 看第一条item是否可见 第一条完全是否可见
                boolean firstItemVisible = getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = getChildAt(0).getTop() == 0;
                boolean isTop = firstItemVisible && topOfFirstItemVisible;
                if (listener != null) {
                    listener.onScroll(isTop);
                }
            }
        }
    }

    public void setMyrefreshLinstener(MyrefreshLinstener linstener) {
        mListener = linstener;
    }

    public interface MyrefreshLinstener {
        void onLoadMore();
    }
}
