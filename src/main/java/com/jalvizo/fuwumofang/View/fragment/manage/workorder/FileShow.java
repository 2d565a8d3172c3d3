/*
 * Shows one work-order attachment as a zoomable image, with its name as the title. onCreate reads
 * the int extra "tag" to pick which serialized bean to take from the intent. A tag of 1 takes an
 * AssignViewBean file bean. Any other value, including the default 0 when the extra is absent,
 * takes an OrderDetailBean attachment bean. initView must run before setData, because setData
 * writes into the title and image views that initView looks up. setData builds the image URL from
 * HttpConnection's protocol and service fields plus the bean's path, then hands it to Universal
 * Image Loader.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignViewBean;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 工单附件查看
 */

public class FileShow extends BaseActivity {

    private String TAG = "FileShow";
    /**
     * Zoom gestures are switched on in initView through enable().
     */
    private PhotoView mShow;
    private TextView mTv;
    /**
     * Only one of these two beans is set per launch, chosen by the tag extra; the other stays
     * null, so setData runs just one of its two branches.
     */
    private AssignViewBean.DataBean.FileBean mFileBean;
    private OrderDetailBean.DataBean.AttachmentidBean mAttachmentidBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置通知栏颜色
        StatusBarAndNavigationBarUtils statusBarColor = new StatusBarAndNavigationBarUtils(this);
        statusBarColor.setBarColor(R.color.colorPrimary);
        //设置布局
        setContentView(R.layout.fileshow);
        int tag = getIntent().getIntExtra("tag", 0);
        if (tag == 1) {
            mFileBean = (AssignViewBean.DataBean.FileBean) getIntent().getSerializableExtra("fileBean");

        } else {
            // Any tag other than 1 lands here; if the intent carries no attachmentidBean extra,
            // getSerializableExtra gives null and setData shows nothing for this branch.
            mAttachmentidBean = (OrderDetailBean.DataBean.AttachmentidBean) getIntent().getSerializableExtra("attachmentidBean");

        }
        //初始化界面,设置数据
        initView();
        setData();

    }

    private void setData() {
        if (mAttachmentidBean != null) {
            DisplayImageOptions options1;
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            mTv.setText("" + mAttachmentidBean.getName());
            final String headerUrl = mAttachmentidBean.getPath();

            // A null or empty path skips the network entirely and shows the nopic image at once.
            if (headerUrl == null || headerUrl.equals("")) {
                mShow.setImageResource(R.mipmap.nopic);
            } else {
                // The two branches differ only in the image shown while loading: ic_launcher here,
                // loading in the file-bean branch.
                options1 = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.ic_launcher)
                        .showImageForEmptyUri(R.mipmap.nopic)
                        .showImageOnFail(R.mipmap.nopic)
                        .cacheInMemory(true)
                        .build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + "/" + headerUrl, mShow, options1);
                Log.e(TAG, "imagepath:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);
            }

        }
        if (mFileBean != null) {
            DisplayImageOptions options;
            mTv.setText("" + mFileBean.getName());
            final String headerUrl = mFileBean.getPath();
            if (headerUrl == null || headerUrl.equals("")) {
                mShow.setImageResource(R.mipmap.nopic);
            } else {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.loading)
                        .showImageForEmptyUri(R.mipmap.nopic)
                        .showImageOnFail(R.mipmap.nopic)
                        .cacheInMemory(true)
                        .build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + "/" + headerUrl, mShow, options);
                Log.e(TAG, "imagepath:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);

            }
        }


    }


    private void initView() {
        mTv = (TextView) findViewById(R.id.top_tv);
        mShow = (PhotoView) findViewById(R.id.iv_show);
        // Without enable() the PhotoView shows the image but does not respond to pinch zoom.
        mShow.enable();

        // The back control only finishes this activity, returning to whatever started it.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileShow.this.finish();
            }
        });

    }
}
