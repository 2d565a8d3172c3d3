/*
 * Lists the attachments passed in the "file" extra and opens image attachments in FileShow. Each
 * row shows a 1-based index, the file name, and a size computed from getSize. Tapping an entry
 * whose type contains "image" launches FileShow with tag 1 and the bean, while other types show a
 * not-supported toast. The back button closes the screen.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.workorder.FileShow;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;

/**
 * 转派附件item界面
 */
public class AssignAccessory extends BaseActivity {

    private static final String TAG = AssignAccessory.class.getSimpleName();
    private ArrayList<AssignViewBean.DataBean.FileBean> mFiles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏背景色
        StatusBarAndNavigationBarUtils bar = new StatusBarAndNavigationBarUtils(this);
        bar.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.assign_record);
        //接受附件列表集合数据
        Intent intent = getIntent();
        // Unchecked cast of the serialized list; a missing extra gives null, which getCount turns
        // into zero rows, so the click handler is never reached.
        mFiles = (ArrayList<AssignViewBean.DataBean.FileBean>) intent.getSerializableExtra("file");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lv = (ListView) findViewById(R.id.lv);
        TextView top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("附件");
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AssignViewBean.DataBean.FileBean fileBean = mFiles.get(position);
                //跳转到查看文件内容的界面
                if (fileBean.getType().contains("image")) {
                    Intent intent = new Intent(App.getContext(), FileShow.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("fileBean",fileBean);
                    startActivity(intent);
                }else{
                    Toast.makeText(App.getContext(), "暂不支持查看该类型文件！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mFiles == null ? 0 : mFiles.size();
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a new row and ignores convertView.
                View view = View.inflate(App.getContext(), R.layout.accessory_item, null);
                TextView mNameTv = (TextView) view.findViewById(R.id.accessory_name);
                //根据附件列表集合数据，填充数据
                AssignViewBean.DataBean.FileBean fileBean = mFiles.get(position);
                // The size is divided by 8 and then by 1024, and formatted with two decimals in
                // the default locale. For example, position 2 with size 16384 gives 16384/8/1024 =
                // 2.00, displayed as "3  name(2.00KB)".
                mNameTv.setText((position+1)+"  "+fileBean.getName()+"("+String.format("%.2f", (((double) fileBean.getSize()) / 8 / 1024))+"KB)");
                return view;
            }
        });
    }
}
