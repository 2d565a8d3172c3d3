/*
 * Shows the comments of one task, chosen by the "tid" intent extra, and lets the user add a
 * comment, reply to someone else's comment or delete their own. onCreate builds the views and then
 * requests the comment list. Every request reports to one shared MyResponseListener, which reads
 * the request's what code to choose a progress message and how to handle the reply. A successful
 * add or delete requests the list again, and the list reply rebuilds all comment rows. The tag and
 * mComBean fields carry reply state from a row's reply dialog to the submit button.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 功能 任务的详细评论页面
 */

public class AssignDetailComment extends BaseActivity {
    private static final String TAG = "AssignDetailComment";
    /**
     * Task id taken from the intent, 0 when the extra is absent; it is sent with every list and
     * add request.
     */
    private int    mTid;
    private EditText   mText;
    private Button     mSubmit;
    private ScrollView mScrollview;
    private ListView   mListView;
    /**
     * Set to 1 when the next submit is a reply to mComBean's creator; set back to 0 after any
     * non-empty submit.
     */
    private int tag = 0;

    //用于网络请求
    private MyResponseListener           mMyResponseListener;
    private ProgressDialog               mProgressDialog;
    /**
     * The list from the latest successful load, passed straight to showCommnet.
     */
    private List<AssignCommentBean.DataBean> mComments;
    private ImageView                        mCreateComment;
    private AssignCommentBean mAssignCommentBean;
    private LinearLayout      mContainer;
    /**
     * Items for the delete dialog; each row of the user's own comments reassigns it to the same
     * single-item array.
     */
    private String[] mStrings;
    /**
     * The comment being replied to, read by the submit button only while tag is 1.
     */
    private AssignCommentBean.DataBean mComBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils utils = new StatusBarAndNavigationBarUtils(this);
        utils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.assign_detail_comment);
        // getIntExtra returns the default 0 when the caller put no "tid" extra.
        mTid = getIntent().getIntExtra("tid", 0);
        // initView must run before initData, because initData passes mMyResponseListener, which is
        // only created in initView; in the other order the list request would get a null listener.
        initView();
        initData();
        initClick();
    }

    /**
     * Submit sends the trimmed text; for a reply the responder id is the replied comment creator's
     * uid, which parseInt needs to be a decimal integer string, and 0 marks a plain comment.
     */
    private void initClick() {
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mText.getText().toString().trim();
                if (text!=null&&!text.equals("")){
                    if(tag==1){
                        //标记是回复别人答复的评论
                        HttpConnection.submitComment(mTid,Integer.parseInt(mComBean.getCreator().getUid()),text,mMyResponseListener);
                    }else{
                        HttpConnection.submitComment(mTid,0,text,mMyResponseListener);
                    }
                     // Reply mode is cleared as soon as the request is queued, whatever its
                     // outcome, so to reply again after a failure the user must pick Reply from
                     // the row again.
                     tag = 0;
                }else{
                    // Empty or whitespace-only input only shows a toast and leaves tag unchanged.
                    Toast.makeText(App.getContext(),"内容不能为空",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    //网络请求的数据
    private void initData() {
        // The reply arrives in MyResponseListener under HttpConnection.COMMENTLIST.
        HttpConnection.getAssignComent(mTid,mMyResponseListener);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mScrollview = (ScrollView) findViewById(R.id.scrollview);
        mContainer = (LinearLayout) findViewById(R.id.show_container);
        mText = (EditText) findViewById(R.id.comment_text);
        mSubmit = (Button) findViewById(R.id.submit);
        mMyResponseListener = new MyResponseListener();
        // One dialog is reused by all three requests; it cannot be closed by tapping outside, so
        // only the listener's code dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Shared by the list, add and delete requests; each callback branches on the what code to tell
     * them apart.
     */
    class MyResponseListener implements OnResponseListener<String>{
        @Override
        public void onStart(int what) {
            // Each known request code shows the spinner with its own message; any other code shows
            // nothing.
            if (what == HttpConnection.COMMENTLIST) {
                mProgressDialog.setMessage("努力加载中，请稍候...");
                mProgressDialog.show();
            }
            if (what == HttpConnection.ADDCOMENT) {
                mProgressDialog.setMessage("正在创建评论，请稍候...");
                mProgressDialog.show();
            }
            if (what == HttpConnection.DELASSIGNCOMENT) {
                mProgressDialog.setMessage("正在删除评论，请稍候...");
                mProgressDialog.show();
            }

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A null body is ignored; a body containing "SessionTimeOut" triggers a relogin and
            // skips all per-request handling.
            if (data!=null){
                if (data.contains("SessionTimeOut")){
                    CommonUtil.relogin();
                } else {
                    // Code 47 is the comment load; its success is the only reply that dismisses the
                    // progress dialog without a delay.
                    if (what == HttpConnection.COMMENTLIST) {
                        mAssignCommentBean = new Gson().fromJson(data, AssignCommentBean.class);
                        // A null parse result takes the failure branch, which shows an error
                        // message and dismisses it after 1000 ms.
                        if (mAssignCommentBean != null) {
                            mProgressDialog.dismiss();
                            mComments = mAssignCommentBean.getData();
                            //展示评论
                            showCommnet(mComments);
                        } else {
                            mProgressDialog.setMessage("获取评论失败，请稍后再试.");
                            mProgressDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mProgressDialog.dismiss();
                                }
                            }, 1000);
                        }
                    }
                    if (what == HttpConnection.ADDCOMENT) {
                        // Success is a substring test on the raw body, not a parsed status field.
                        if (data.contains("success")) {
                            //提示评论成功
                            mProgressDialog.setMessage("创建评论成功");
                            // The dialog stays open with the success text; initData then starts
                            // the list request, whose onStart swaps in the loading message and
                            // whose successful parse dismisses the dialog.
                            mProgressDialog.show();
                            //提交成功之后重新请求数据
                            initData();
                            //清空文本框中的内容
                            mText.setText("");
                        } else {
                            mProgressDialog.setMessage("创建评论失败，请稍后再试.");
                            mProgressDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mProgressDialog.dismiss();
                                }
                            }, 1000);
                        }
                    }
                    // The delete reply is handled like the add reply, but the input box is not
                    // cleared.
                    if (what==HttpConnection.DELASSIGNCOMENT){
                        //删除评论
                        if (data.contains("success")) {
                            //提示删除评论成功
                            mProgressDialog.setMessage("删除评论成功");
                            mProgressDialog.show();
                            //重新请求数据显示评论
                            initData();
                        } else {
                            mProgressDialog.setMessage("删除评论失败，请稍后再试.");
                            mProgressDialog.show();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mProgressDialog.dismiss();
                                }
                            }, 1000);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Runs for a failure of any of the three requests, so the dialog never stays open
            // after a network error.
            mProgressDialog.dismiss();
            Toast.makeText(App.getContext(), "网络请求失败，请稍后再试.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {

        }
    }
    //展示回复的数据
    private void showCommnet(List<AssignCommentBean.DataBean> comments) {
        //清除容器中的数据，重新添加
        mContainer.removeAllViews();
        //用于对比当前用户的uid和创建评论的uid ，如果是自己创建的就可以删除，如果是别人，就不能删除
        final String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");
        // A null or empty list leaves the container empty and skips the scroll back to the top.
        if (comments!=null&&comments.size()>0){
            for (int i = 0; i < comments.size(); i++) {
                // Each comment gets a freshly inflated row, added to the container in list order.
                View view = View.inflate(App.getContext(), R.layout.assign_comment_item, null);
                ImageView userIcon = (ImageView) view.findViewById(R.id.assign_user_icon);
                TextView user = (TextView) view.findViewById(R.id.assign_user);
                TextView comment = (TextView) view.findViewById(R.id.assign_comment_tv);
                TextView commTime = (TextView) view.findViewById(R.id.assign_comment_time);
                final AssignCommentBean.DataBean dataBean = comments.get(i);
                Log.e(TAG, "dataBean" + dataBean.getId());
                String headerUrl = dataBean.getCreator().getOther_info();
                Log.e(TAG, "headerUrl:" + headerUrl);
                // The row keeps its DataBean as the view tag so the reply dialog can read it back
                // from the clicked view.
                view.setTag(dataBean);
                if (headerUrl != null && !headerUrl.equals("")) {
                    // The placeholder avatar shows while loading and for an empty URI, and loaded
                    // images are cached in memory.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.normal_header)
                            .showImageForEmptyUri(R.mipmap.normal_header)
                            .cacheInMemory(true)
                            .build();
                    ImageLoader.getInstance().displayImage(HttpConnection.sProtocal+"://"+HttpConnection.mService+headerUrl, userIcon, options);
                    Log.e(TAG, "headerUrl:" +HttpConnection.sProtocal+"://"+HttpConnection.mService+headerUrl);
                } else {
                    userIcon.setImageResource(R.mipmap.normal_header);
                }
                if (dataBean.getResponder()!=null) {
                    // With a responder the row shows "creator@responder"; otherwise it shows only
                    // the creator's name.
                    user.setText(dataBean.getCreator().getName() + "@" + dataBean.getResponder().getName());
                }else{
                    user.setText(""+dataBean.getCreator().getName());
                }
                    comment.setText("" + dataBean.getComment());
                commTime.setText("" + TimeUtil.timedate(dataBean.getTime()));
                Log.e(TAG, "uid" + uid + "::" + dataBean.getCreator().getUid());
                //如果是创建人的评论，就删除，别人的就回复
                if (uid.equals(dataBean.getCreator().getUid() + "")) {
                    // The stored uid is compared with the creator uid as strings; a match makes
                    // the row open a delete dialog, any other row opens a reply dialog.
                    mStrings = new String[]{"删除"};
                    Log.e(TAG, "删除");
                    //当前的uid和评论创建人的uid相同的时候，可以删除
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking the single item sends a delete for this row's comment id,
                            // and its reply comes back under DELASSIGNCOMENT.
                            new AlertDialog.Builder(AssignDetailComment.this)
                                    .setItems(mStrings, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //点击之后删除这一条评论
                                            HttpConnection.delAssignComent(dataBean.getId(),mMyResponseListener);
                                        }
                                    }).show();
                        }
                    });
                }else{
                    //别人发布的评论
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Log.e(TAG, "回复");
                            //显示回复按钮，选择后准备回复这条评论
                            new AlertDialog.Builder(AssignDetailComment.this)
                                    .setItems(new String[]{"回复"}, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //点击之后可以进行回复对应的评论
                                            Log.e(TAG, "点击");
                                            // Posting defers the scroll, focus and keyboard steps
                                            // until the dialog's click handling has returned.
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //滚动到底部
                                                    mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
                                                    mText.setFocusable(true);
                                                    mText.setFocusableInTouchMode(true);
                                                    InputMethodManager imm =
                                                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    // SHOW_FORCED toggles the soft keyboard open for the
                                                    // now-focusable input box.
                                                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

                                                    //标记是回复评论
                                                    tag = 1;
                                                    // v is the clicked row, so its tag is that row's
                                                    // DataBean, which the next submit uses as the reply
                                                    // target.
                                                    mComBean = (AssignCommentBean.DataBean) v.getTag();
                                                }
                                            });
                                        }
                                    }).show();
                        }
                    });
                }

                mContainer.addView(view);
            }
            // After a rebuild the list scrolls back to the top.
            mScrollview.smoothScrollTo(0,0);

        }

    }

    /**
     * Reads the stored uid and, only when a uid is stored and the trimmed input is empty, shows
     * the empty-content toast; otherwise it does nothing visible.
     */
    public void responseC(AssignCommentBean.DataBean dataBean) {
        String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");
        String id = dataBean.getId();
        Log.e(TAG, "uid" + uid + "id:" + id);
        if (!uid.equals("")) {
            String s = mText.getText().toString().trim();
            if (s != null && !s.equals("")) {
            } else {
                //提示输入的内容不能为空
                Toast.makeText(App.getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
