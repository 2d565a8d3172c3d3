/*
 * Connects GroupGoalDetailActivity's annotated view fields to the views with matching ids, and
 * clears them again on unbind. The one-argument constructor looks views up in the activity's whole
 * window, and the two-argument one does the lookups. unbind nulls the same fields once and rejects
 * a second call.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvizo.fuwumofang.R;
import com.shizhefei.view.indicator.FixedIndicatorView;

public class GroupGoalDetailActivity_ViewBinding implements Unbinder {
  private GroupGoalDetailActivity target;

  @UiThread
  public GroupGoalDetailActivity_ViewBinding(GroupGoalDetailActivity target) {
    // The decor view covers all window content, so this works only after setContentView; onCreate
    // calls ButterKnife.bind after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupGoalDetailActivity_ViewBinding(GroupGoalDetailActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name is used in
    // the error raised when it does not.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", LinearLayout.class);
    target.mTopTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'mTopTv'", TextView.class);
    target.mTopSwitcher = Utils.findRequiredViewAsType(source, R.id.top_switcher, "field 'mTopSwitcher'", RelativeLayout.class);
    target.mTvCreateGoal = Utils.findRequiredViewAsType(source, R.id.tv_create_goal, "field 'mTvCreateGoal'", TextView.class);
    target.mLlCreateGoal = Utils.findRequiredViewAsType(source, R.id.ll_create_goal, "field 'mLlCreateGoal'", LinearLayout.class);
    target.mLlTime = Utils.findRequiredViewAsType(source, R.id.ll_time, "field 'mLlTime'", LinearLayout.class);
    target.mLlAddTask = Utils.findRequiredViewAsType(source, R.id.ll_add_task, "field 'mLlAddTask'", LinearLayout.class);
    target.mHomepagerTopbar = Utils.findRequiredViewAsType(source, R.id.homepager_topbar, "field 'mHomepagerTopbar'", LinearLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", FixedIndicatorView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupGoalDetailActivity target = this.target;
    // Clearing target before the fields makes any second unbind hit this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eleven fields the constructor set, releasing the activity's view references.
    target.mBack = null;
    target.mTopTv = null;
    target.mTopSwitcher = null;
    target.mTvCreateGoal = null;
    target.mLlCreateGoal = null;
    target.mLlTime = null;
    target.mLlAddTask = null;
    target.mHomepagerTopbar = null;
    target.mIndicator = null;
    target.mViewpager = null;
    target.mRoot = null;
  }
}
