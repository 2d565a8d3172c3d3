/*
 * Collects a comment and a new end time for an assignment and sends them with
 * HttpConnection.agreeDelay, or sends only the comment with HttpConnection.notAgreeDelay.
 * initContent loads the layout, turns the endTime intent extra into yyyy-MM-dd HH:mm form in
 * mOldEndTime, and binds the views. Tapping the delay label opens a popup date-time wheel that
 * starts at that old end time. Confirming the popup stores the chosen value in newEndTime and
 * shows it on the label, and sure() will not send until that has happened. Both requests report
 * through MyResponseListent, which closes the screen only when the server answers success.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.ui.newwheelview.DateUtils;
import com.jalvizo.fuwumofang.View.ui.newwheelview.JudgeDate;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelMain;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AssignManageDelay extends AssignBaseActivity{
     private TextView mTitle;
     private TextView mTopTv;
     private LinearLayout mBack;
     private Button mNotAgree;
     private EditText mExtension_info;
     private WheelMain wheelMainDate ;
     private Button mSure;
     private TextView mDelayTime;
     private Button mUnSure;
     /**
      * End time from the intent in yyyy-MM-dd HH:mm form. It stays null when no endTime extra was
      * passed, and the picker then starts from the calendar's time instead.
      */
     private String mOldEndTime;
     /**
      * Set only by the popup's confirm button. Null means no time has been chosen yet, and sure()
      * refuses to send while it is null.
      */
     private String newEndTime;
     /**
      * Used only to check that the picker's opening value parses as a date. A parse failure clears
      * newEndTime.
      */
     private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
     @Override
     protected void initContent() {
          setContentView(R.layout.assign_manage_delay);

          // The raw extra is reformatted by TimeUtil.timedate. The picker later splits this exact
          // pattern on spaces, dashes and colons, so it must keep five numeric parts.
          String endTime = getIntent().getStringExtra("endTime");
          if (endTime != null){

               mOldEndTime = TimeUtil.timedate(endTime,"yyyy-MM-dd HH:mm");
          }
          initView();
     }

     private void initView() {
          int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
          mExtension_info = (EditText) findViewById(R.id.extension_info);
          RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
          mBack = (LinearLayout) findViewById(R.id.back);
          mTopTv = (TextView) findViewById(R.id.top_tv);
          mNotAgree = (Button) findViewById(R.id.notAgree);
          mTitle = (TextView) findViewById(R.id.title);
          // The container gets half the screen height, so a 1920-pixel screen yields a 960-pixel
          // area.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,screenHeight/2);
          container.setLayoutParams(layoutParams);
          mSure = (Button) findViewById(R.id.sure);
          mUnSure = (Button) findViewById(R.id.unsure);
          mDelayTime = (TextView) findViewById(R.id.delayTime);
          mDelayTime.setText(""+mOldEndTime);
     }

     @Override
     protected void initClick() {
          mSure.setOnClickListener(this);
          mUnSure.setOnClickListener(this);
          mBack.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                         finish();
               }
          });
          mNotAgree.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    String comment = mExtension_info.getText().toString();
                    // Refusing needs only a non-empty comment; no new end time is sent with it.
                    if (comment != null && !comment.equals("")){
                         HttpConnection.notAgreeDelay(mTId,comment,new MyResponseListent());
                    }else {
                         Toast.makeText(App.getContext(),"请输入您的处理意见",Toast.LENGTH_SHORT).show();
                    }
               }
          });
          mDelayTime.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    showBottoPopupWindow(v,0);
               }
          });
     }
     /**
      * Shared handler for both the agree and the refuse requests. The raw text is checked for
      * SessionTimeOut before JSON parsing, so an expired session triggers relogin and returns
      * without reading any DelayBean.
      */
     class MyResponseListent implements OnResponseListener<String>{

          @Override
          public void onStart(int what) {

          }

          @Override
          public void onSucceed(int what, Response<String> response) {
               String data = response.get();
               if (data != null){
                    if (data.contains("SessionTimeOut")){
                         CommonUtil.relogin();
                         return;
                    }
                    DelayBean delayBean = new Gson().fromJson(data, DelayBean.class);
                    // Both branches show the server's errmsg. Only success closes the screen, so
                    // any other status leaves the form filled in for another try.
                    if (delayBean.getStatus().equals("success")){
                         Toast.makeText(App.getContext(), ""+delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                         finish();
                    }else {
                         Toast.makeText(App.getContext(), ""+delayBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
               }
               Log.e(TAG, "data" + data) ;
          }

          @Override
          public void onFailed(int what, Response<String> response) {

          }

          @Override
          public void onFinish(int what) {

          }
     }

     @Override
     protected void sure() {
          // The comment is checked before the time, so when both are missing the user is asked for
          // the comment first.
          String comment = mExtension_info.getText().toString();
          if (comment!= null && !comment.equals("")){
               if (newEndTime == null) {
                    Toast.makeText(App.getContext(), "请选择延期时间", Toast.LENGTH_SHORT).show();
               }else {
                    HttpConnection.agreeDelay(mTId,comment,newEndTime,new MyResponseListent());
               }
          }else {
               Toast.makeText(App.getContext(), "请输入您的处理意见", Toast.LENGTH_SHORT).show();
          }
     }
     /**
      * Builds a full-width popup holding a WheelMain date-time wheel. The start value is
      * mOldEndTime or, when that is null, the calendar's value formatted the same way. That string
      * is split into year, month, day, hour and minute and fed to the wheel. The confirm button
      * then copies the wheel's value into newEndTime and onto the label.
      */
     public void showBottoPopupWindow(View v, int flag) {

          WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
          Display display = windowManager.getDefaultDisplay();
          DisplayMetrics outMetrics = new DisplayMetrics();
          display.getMetrics(outMetrics);
          // The width comes from the display metrics so the popup spans the screen, and its height
          // wraps the wheel content.
          int width = outMetrics.widthPixels;

          int height = WindowManager.LayoutParams.WRAP_CONTENT;

          View menuView = View.inflate(App.getContext(), R.layout.show_popup_window, null);

          final PopupWindow mPopupWindow = new PopupWindow(menuView, width, height);
          wheelMainDate = new WheelMain(menuView, true);
          wheelMainDate.screenheight = ScreenUtils.getScreenHeight(App.getContext());
          String time = DateUtils.currentMonth().toString();
          Log.e(TAG, "time==============" + time);
          Calendar calendar = Calendar.getInstance();
          if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
               try {
                    calendar.setTime(new Date(time));
               } catch (Exception e2) {
                    e2.printStackTrace();
               }
          }
          String oldEndTime = mOldEndTime != null ? mOldEndTime : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
          // Replacing the space and the colon with dashes lets one split yield five fields, so a
          // value shaped A-B-C D:E becomes [A, B, C, D, E]. Fewer than five numeric fields makes
          // the parses below throw.
          String[]black = oldEndTime.replace(" ","-").replace(":","-").split("-");
          calendar.set(Calendar.YEAR, Integer.parseInt(black[0]));
          // Calendar months are zero-based, so a text month of 05 becomes 4.
          calendar.set(Calendar.MONTH, Integer.parseInt(black[1])-1);
          calendar.set(Calendar.DATE, Integer.parseInt(black[2]));
          calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(black[3]));
          calendar.set(Calendar.MINUTE, Integer.parseInt(black[4]));


          int year = calendar.get(Calendar.YEAR);
          int month = calendar.get(Calendar.MONTH);
          int day = calendar.get(Calendar.DATE);
          int hour = calendar.get(Calendar.HOUR_OF_DAY);
          int minute = calendar.get(Calendar.MINUTE);
          Log.e(TAG, "+++++++++++=" + year + ":" + month + ":" + day + ":" + hour + ":" + minute);
          wheelMainDate.initDateTimePicker(year, month, day, hour, minute);


          wheelMainDate.initDateTimePicker(Integer.parseInt(black[0]), Integer.parseInt(black[1])-1,
                  Integer.parseInt(black[2]), Integer.parseInt(black[3]), Integer.parseInt(black[4]));
          // Captured once when the popup opens, before the user turns the wheels. The confirm
          // handler parses this value, not the newly chosen one.
          final String currentTime = wheelMainDate.getTime().toString();
          mPopupWindow.setAnimationStyle(R.style.AnimationPreview);


          mPopupWindow.setTouchable(true);
          mPopupWindow.setFocusable(true);


          mPopupWindow.setBackgroundDrawable(new BitmapDrawable());


          mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);


          TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
          TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
          TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
          tv_pop_title.setText("选择延期时间");
          tv_cancle.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                    mPopupWindow.dismiss();
               }
          });
          tv_ensure.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View arg0) {
                    // The wheel's current text is reformatted to yyyy-MM-dd HH:mm by
                    // DateUtils.formateStringH, then stored and shown. If the opening value fails
                    // to parse, newEndTime is cleared instead and the label keeps its previous
                    // text.
                    String beginTime = wheelMainDate.getTime().toString();
                    try {
                         dateFormat.parse(currentTime);

                         newEndTime = DateUtils.formateStringH(beginTime, "yyyy-MM-dd HH:mm");

                         mDelayTime.setText("" + newEndTime);

                    } catch (ParseException e) {
                         newEndTime = null;
                         e.printStackTrace();
                    }
                    // The popup closes whether or not a time was accepted.
                    mPopupWindow.dismiss();
               }
          });
     }
}
