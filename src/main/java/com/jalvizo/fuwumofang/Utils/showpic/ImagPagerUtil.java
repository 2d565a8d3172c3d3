/*
 * Builds the whole dialog once in the constructor, and it appears only when show() is called;
 * setContentText can be called before or after that. The pager's adapter creates a new ImageView
 * for each page as it is needed and loads its URL through Universal Image Loader. A page-change
 * listener keeps the "n/total" counter in step with swiping. Every page shares the same
 * dismiss-on-tap listener and the same display options.
 */
package com.jalvizo.fuwumofang.Utils.showpic;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Full-screen dialog paging through pictures by URL, opened on the tapped one, with "n/total"
 * and an optional text under them. A tap on a picture closes it.
 */
public class ImagPagerUtil {
    private Activity mActivity;
    private List<String> mPicList;
    private Dialog mDialog;
    private ViewPager mViewPager;
    private TextView mTvImgIndex;
    private TextView mTvContent;

    /**
     * position is the zero-based index of the picture to open on, and picList supplies both the
     * pages and the total in the counter.
     */
    public ImagPagerUtil(Activity activity, List<String> picList, int position) {
        mActivity = activity;
        mPicList = picList;
        init(position);
    }

    private void init(int position) {
        mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_dialogpager_img, null);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTvImgIndex = (TextView) view.findViewById(R.id.tv_img_index);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mDialog.setContentView(view);

        // One options object serves every page, so pictures are cached in memory and on disk and a
        // page scrolled back into view can be served from cache.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPicList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page and its
                // key are the same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(mPicList.get(position), imageView, options);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed here, so only the pages the pager keeps alive
                // stay in the container.
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // When position equals the pager's current item (0 on a new pager), setCurrentItem fires
        // no onPageSelected, so the counter is also set directly on the next line.
        mViewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // The counter is one-based: position 2 of a five-picture list shows "3/5".
        mTvImgIndex.setText((position + 1) + "/" + mPicList.size());
    }

    public void setContentText(String text) {
        mTvContent.setText(text);
        // Null or empty text hides the view (GONE), so it takes no space under the picture.
        mTvContent.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void show() {
        mDialog.show();
    }
}
