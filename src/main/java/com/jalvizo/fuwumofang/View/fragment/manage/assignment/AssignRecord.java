/*
 * Shows an assignment's history as a numbered list. onCreate reads the serialized action list from
 * the intent into mAction before initClick attaches the adapter. MyAdapter draws each row straight
 * from mAction by position. Tapping a row opens AssignComment with that entry's comment, but only
 * when the trimmed comment is non-empty.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

public class AssignRecord extends AppCompatActivity{

     private static final String TAG = "AssignRecord";
     private List<AssignViewBean.DataBean.ActionBean> mAction;
     private ListView mListView;
     private ArrayList<AssignViewBean.DataBean.ActionBean> action;
     private AssignViewBean.DataBean mDetailBean;


     @Override
     protected void onCreate(@Nullable Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
          setContentView(R.layout.assign_record);
          initView();
          // Must be assigned before initClick, because the adapter attached there reads mAction
          // for its row count. The extra is cast to ArrayList, so the sender must put an
          // ArrayList.
          mAction = (ArrayList<AssignViewBean.DataBean.ActionBean>) getIntent().getSerializableExtra("action");
          initClick();

     }

     private void initClick() {
          mListView.setAdapter(new MyAdapter());
          findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    finish();
               }
          });
          mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mAction directly, the same list the adapter draws from,
                    // so row and entry always line up.
                    String comment = mAction.get(position).getComment();
                    // Trimmed so that a comment made only of whitespace opens nothing.
                    if (comment != null) comment = comment.trim();
                    Log.e(TAG, "comment" + comment);
                    if (comment != null && !comment.equals("")){
                         Intent intent = new Intent(App.getContext(), AssignComment.class);
                         intent.putExtra("comment", comment);
                         startActivity(intent);
                    }
               }
          });
     }

     private void initView() {
          mListView = (ListView) findViewById(R.id.lv);
          TextView topTv = (TextView) findViewById(R.id.top_tv);
          topTv.setText("任务记录");
     }
     class MyAdapter extends BaseAdapter{

          @Override
          public int getCount() {
               // A missing or empty list yields zero rows.
               return (mAction != null && mAction.size() > 0)? mAction.size():0;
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
               // Rows are recycled through the view tag, so the four TextViews are looked up only
               // when a fresh record_item is inflated.
               ViewHolder viewHolder = null;
               if (convertView == null){
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(App.getContext(), R.layout.record_item,null);
                    viewHolder.assignStep = (TextView)convertView.findViewById(R.id.assign_step);
                    viewHolder.assignStepDesc = (TextView)convertView.findViewById(R.id.assign_step_desc);
                    viewHolder.assignStepTime = (TextView)convertView.findViewById(R.id.assign_step_time);
                    viewHolder.assignComent = (TextView)convertView.findViewById(R.id.assign_step_comment);
                    convertView.setTag(viewHolder);
               }else {
                    viewHolder = (ViewHolder) convertView.getTag();
               }
               AssignViewBean.DataBean.ActionBean actionBean = mAction.get(position);
               // Steps are numbered from 1 by position, so the first action reads 1.
               viewHolder.assignStep.setText(""+(position+1));
               // The info text goes through StringUtil.delHTMLTag before display, while the row's
               // comment is shown as given and untrimmed.
               String info = StringUtil.delHTMLTag(actionBean.getInfo());
               viewHolder.assignStepDesc.setText(""+info);
               // The raw action time is formatted by TimeUtil.timedate with this pattern before
               // display.
               viewHolder.assignStepTime.setText(""+ TimeUtil.timedate(actionBean.getTime(),"yyyy:MM:dd HH:mm"));
               viewHolder.assignComent.setText(""+actionBean.getComment());
               return convertView;
          }
     }

     class ViewHolder{
          TextView assignStep = new TextView(App.getContext());
          TextView assignStepDesc = new TextView(App.getContext());
          TextView assignStepTime = new TextView(App.getContext());
          TextView assignComent = new TextView(App.getContext());
     }
}
