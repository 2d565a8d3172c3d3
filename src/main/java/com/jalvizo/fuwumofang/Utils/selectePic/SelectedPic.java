/*
 * Collects pictures for a customer follow-up record and sends them in two requests. addPicture
 * stores each picked image as a thumbnail bitmap and a cached JPEG path at the same index in
 * mThumbs and mPaths, and the grid adapter shows entries from both and removes them. Sending
 * uploads the cached files. MyResponseListener answers the upload reply by posting the record with
 * the returned data, then handles the record reply.
 */
package com.jalvizo.fuwumofang.Utils.selectePic;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片跟进记录：选几张图片、写说明，上传图片后给客户（"mCustomerId"，销售机会的记录另带 "salseoppo"）
 * 添加一条带图片的记录，成功后返回调用的界面刷新记录。
 */
public class SelectedPic extends BaseActivity {
    private static final String TAG = "SelectedPic";
    private static final int PICK_PICTURE = 1;
    private String mCustomerId;
    private String mSalseoppo;
    private EditText mComment;
    private GridView mGridView;
    /**
     * mThumbs and mPaths are parallel lists: index i in each is the same picture, and every add or
     * removal changes both.
     */
    private List<Bitmap> mThumbs = new ArrayList<>();
    private List<String> mPaths = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.selected_pic_activity);
        // mSalseoppo stays null when the extra is absent, and it is sent as an empty string later.
        mCustomerId = getIntent().getStringExtra("mCustomerId");
        mSalseoppo = getIntent().getStringExtra("salseoppo");
        mComment = (EditText) findViewById(R.id.selected_pic_et_comment);
        String comment = getIntent().getStringExtra("comment");
        mComment.setText(comment == null ? "" : comment);
        mGridView = (GridView) findViewById(R.id.selected_pic_grid);
        mGridView.setAdapter(new PicAdapter());
        // The dialog is shown in onStart and dismissed in onFinish of each request.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        findViewById(R.id.selected_pic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.selected_pic_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // EXTRA_ALLOW_MULTIPLE lets the picker return several images through ClipData. A
                // picker that returns a single Uri in getData is handled too.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK_PICTURE);
            }
        });
        findViewById(R.id.selected_pic_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPaths.size() == 0) {
                    Toast.makeText(App.getContext(), "请选择图片", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the cached JPEG paths are uploaded, never the original Uris.
                    HttpConnection.upLoads(mPaths.toArray(new String[mPaths.size()]), new MyResponseListener());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // ClipData is checked first because a multi-select result carries its images there; a
        // single image comes back as data.getData().
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                addPicture(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            addPicture(data.getData());
        }
        ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
    }

    /** Each picture is shrunk and saved as a JPEG in the cache, which is what gets uploaded. */
    private void addPicture(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            Bitmap small = CommonUtil.zoomBitmap(bitmap, 800, 800);
            // The millisecond time plus the current count keeps file names distinct when several
            // pictures are saved in the same millisecond during one pick.
            String path = new File(getCacheDir(), "pic" + System.currentTimeMillis() + "_" + mPaths.size() + ".jpg").getAbsolutePath();
            // A picture whose JPEG write fails is left out of both lists, which keeps them
            // aligned.
            if (CommonUtil.compressBiamp(small, path, 80)) {
                mPaths.add(path);
                mThumbs.add(small);
            }
        } catch (Exception e) {
            // A decode or write error only shows a toast. Pictures added earlier in the same pick
            // are kept.
            Log.e(TAG, "pick picture" + e);
            Toast.makeText(App.getContext(), "读取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mThumbs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every position, and convertView is not reused.
            ImageView imageView = (ImageView) View.inflate(App.getContext(), R.layout.selected_pic_item, null);
            imageView.setImageBitmap(mThumbs.get(position));
            // Tapping a picture takes it out again.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the same position from both lists keeps them aligned.
                    // notifyDataSetChanged then rebinds the grid, so later items get their new
                    // positions.
                    mThumbs.remove(position);
                    mPaths.remove(position);
                    notifyDataSetChanged();
                }
            });
            return imageView;
        }
    }

    /**
     * what 105 上传图片, 200 添加记录。
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            mProgressDialog.setMessage("正在发送，请稍候...");
            mProgressDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A null body is dropped without any message.
            if (data == null) {
                return;
            }
            // The session check is a substring test on the raw body and runs before any JSON
            // parsing.
            if (data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            Log.e(TAG, "data" + data);
            if (what == HttpConnection.UPLOADS) {
                UploadsBean bean = new Gson().fromJson(data, UploadsBean.class);
                if ("success".equals(bean.getStatus())) {
                    // On upload success the record request is chained with bean.getData() from the
                    // upload reply and a new listener of this class. Its reply therefore comes
                    // back to this method under the record's what code.
                    HttpConnection.addCustomerQuickRecord(mCustomerId, mComment.getText().toString(), 2, bean.getData(),
                            mSalseoppo == null ? "" : mSalseoppo, new MyResponseListener());
                } else {
                    Toast.makeText(App.getContext(), "" + bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (what == HttpConnection.ADDCUSTOMERQUICKRECORD) {
                // Success here is a substring test on the raw reply, not a parsed status.
                if (data.contains("success")) {
                    Toast.makeText(App.getContext(), "添加记录成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(App.getContext(), "添加记录失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failure of either request shows the same message, and the picked pictures stay in
            // place so the user can send again.
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            mProgressDialog.dismiss();
        }
    }
}
