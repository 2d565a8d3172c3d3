/*
 * Shows one article only from the strings in the starting Intent: the title goes into a TextView
 * and the template is rendered in a ScrollWebview. Nothing is fetched here, so the page depends
 * entirely on the extras the opener supplies.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.ui.ScrollWebview;
import com.jalvizo.fuwumofang.net.HttpConnection;

/**
 * 知识详情：标题和正文，正文是列表项带来的 "template"（HTML），其中的相对地址按服务器解析。
 */
public class KnowledgeDetal extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.knowledge_detal_activity);
        findViewById(R.id.knowledge_detal_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.knowledge_detal_title)).setText("" + getIntent().getStringExtra("title"));
        ScrollWebview webview = (ScrollWebview) findViewById(R.id.knowledge_detal_webview);
        // A missing "template" extra becomes an empty string, so the web view loads a blank page
        // instead of receiving null.
        String template = getIntent().getStringExtra("template");
        // The base URL is HttpConnection's protocol and server plus a trailing slash. For example,
        // a relative "img/a.png" in the HTML resolves under that server root. No history URL is
        // kept.
        webview.loadDataWithBaseURL(HttpConnection.sProtocal + "://" + HttpConnection.mService + "/",
                template == null ? "" : template, "text/html", "utf-8", null);
    }
}
