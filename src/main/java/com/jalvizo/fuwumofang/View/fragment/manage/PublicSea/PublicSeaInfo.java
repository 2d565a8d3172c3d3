/*
 * Shows one public-sea pool. It reads the pool id and name from the launching intent and puts the
 * name in the header. It then hosts a PulicSeaPager fragment that receives the id as its
 * "publicseaId" argument, and the back view finishes the activity.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.PublicSea;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;

public class PublicSeaInfo extends BaseActivity {

    private LinearLayout mBackBtn;
    private Fragment mFragment;
    private String mPSId;
    private String mPSName;
    private TextView mPublicSeaName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**********设置状态栏颜色 开始*****************/
        StatusBarAndNavigationBarUtils mbar = new StatusBarAndNavigationBarUtils(this);
        mbar.setBarColor(R.color.colorPrimary);
        /**********设置状态栏颜色 结束*****************/

        setContentView(R.layout.activity_public_sea_info);
        // These extra keys match the ones PublicSeaMain puts on the intent; either value is null
        // when its extra is absent.
        mPSId = getIntent().getStringExtra("publicseaId");
        mPSName = getIntent().getStringExtra("publicseaName");
        // InitView must follow the extras read above, since it shows mPSName and hands mPSId to
        // the fragment, and InitClick must follow InitView, which assigns mBackBtn.
        InitView();
        InitClick();
        InitData();
    }


    private void InitView() {
        mBackBtn = (LinearLayout) findViewById(R.id.back);
        mPublicSeaName = (TextView) findViewById(R.id.public_sea_name);
        mPublicSeaName.setText(mPSName);

        Bundle bundle = new Bundle();
        bundle.putString("publicseaId",mPSId);
        mFragment = new PulicSeaPager() ;
        mFragment.setArguments(bundle);

        FragmentManager manager = getSupportFragmentManager();
        // replace swaps out whatever fragment already sits in assign_container, and commit
        // schedules the transaction rather than running it at once.
        manager.beginTransaction().replace(R.id.assign_container,mFragment,null).commit();
    }


    private void InitData() {

    }

    private void InitClick() {
        if (mBackBtn != null){
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


}
