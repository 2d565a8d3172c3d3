/*
 * Shows the detail screen for one announcement. onCreate reads the "annId" and "oneself" extras,
 * binds the views, then asks HttpConnection.getNoticeDetail for the record. The success callback
 * parses the JSON reply with Gson into AnnDetailBean and writes the title, role name, cleaned body
 * text, member names, time, category and query names into the bound TextViews. initView has to run
 * before initData because the callback writes into the fields it sets. The back row simply
 * finishes the activity.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class AnnouncementDetail extends BaseActivity {
    private String TAG = "AnnouncementDetail";
    private LinearLayout mBack;
    private String mId;
    private String mOneself;
    private TextView mTitle;
    private TextView mPublisher;
    private TextView mVerfier;
    private TextView mPublishTime;
    private TextView mType;
    private TextView mContent;
    private TextView mMember;
    private TextView mQuery;
    private int currentPager=2;
    /**
     * Holds the last parsed reply; it stays null until a success callback has arrived.
     */
    private AnnDetailBean mAnnDetailBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.announcement_detail);
        Intent intent = getIntent();
        if (intent!=null) {
            mId = intent.getStringExtra("annId");
            mOneself = intent.getStringExtra("oneself");
        }
        // Views are looked up first so the network callback, which may arrive at any time after
        // initData, never finds them unset.
        initView();

        initData();

        initClick();

    }
    private void initData(){
        // The request carries the id and the "oneself" value exactly as read from the intent;
        // either is null if that extra was absent.
        HttpConnection.getNoticeDetail(mId, mOneself, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                // A reply counts as usable only if its raw text contains "success" anywhere. Any
                // other reply, and onFailed, leave the screen with its layout defaults.
                if (data!=null&&data.contains("success")) {
                    Log.e(TAG,"data"+data);

                    Gson gson = new Gson();
                    mAnnDetailBean = gson.fromJson(data, AnnDetailBean.class);
                    AnnDetailBean.DataBean dataBean = mAnnDetailBean.getData();
                    if (dataBean!=null) {
                        String title = dataBean.getTitle();
                        mTitle.setText(""+title);

                        String rolename = dataBean.getRolename();
                        mPublisher.setText("发布人："+rolename);
                        // The publisher and verifier labels both take the same rolename value from
                        // the reply.
                        mVerfier.setText("审核人："+rolename);

                        String content = dataBean.getContent();

                        // Paragraph ends and both line-break forms become CRLF before delHTMLTag
                        // strips the remaining markup, so the text keeps its breaks. The six
                        // leading spaces then indent the first line.
                        content = content.replaceAll("</p>", "\r\n");
                        content = content.replaceAll("<br/>", "\r\n");
                        content = content.replaceAll("<br>", "\r\n");

                        mContent.setText("      "+ StringUtil.delHTMLTag(content));

                        List<AnnDetailBean.DataBean.MemberBean> member = dataBean.getMember();
                        // Names are joined after a four-space lead, each with its own leading
                        // space: members "A" and "B" give five spaces, "A", a space, then "B".
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("    ");
                        for (int i = 0; i <member.size() ; i++) {
                            stringBuilder.append(" "+member.get(i).getName());
                        }
                        mMember.setText(""+ stringBuilder.toString());

                        String createtime = dataBean.getCreatetime();
                        mPublishTime.setText("时间："+createtime);

                        // Category text comes from typename first, then from typeid. Because the
                        // typeid switch runs second, a matching id overrides the name; if neither
                        // matches, mType keeps whatever text the layout gave it.
                        if (dataBean.getTypename()!=null){
                            switch (dataBean.getTypename()){
                                case "calendar_message":
                                    mType.setText("类别：日程");
                                    break;
                                case "workflow_notice":
                                    mType.setText("类别：服务");
                                    break;
                                case "system_message":
                                    mType.setText("类别：系统");
                                    break;
                                default:
                                    break;
                            }
                        }

                        if (dataBean.getTypeid()!=null){
                            switch (dataBean.getTypeid()){
                                case "1":
                                    mType.setText("类别：日程");
                                    break;
                                case "3":
                                    mType.setText("类别：服务");
                                    break;
                                case "2":
                                    mType.setText("类别：系统");
                                    break;
                                default:
                                    break;
                            }
                        }
                        List<AnnDetailBean.DataBean.QueryBean> query = dataBean.getQuery();
                        // Unlike the member list, the query list may be absent; then mQuery keeps
                        // its layout text.
                        if (query!=null) {

                            StringBuilder stringBuilderQuery = new StringBuilder();
                            stringBuilderQuery.append("    ");

                            for (int i = 0; i < query.size(); i++) {
                                stringBuilderQuery.append(" " + query.get(i).getName());

                            }

                            mQuery.setText("" + stringBuilderQuery.toString());
                        }

                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onFinish(int what) {

            }
        });
    }
    private void initClick(){
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Binds every view field used by the response callback and the back click handler.
     */
    private void initView(){
        mBack = (LinearLayout) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mPublisher = (TextView) findViewById(R.id.publisher);
        mVerfier = (TextView) findViewById(R.id.verifier);
        mPublishTime = (TextView) findViewById(R.id.publishtime);
        mType = (TextView) findViewById(R.id.type);
        mContent = (TextView) findViewById(R.id.content);
        mMember = (TextView) findViewById(R.id.member);
        mQuery = (TextView) findViewById(R.id.query);
    }
}
