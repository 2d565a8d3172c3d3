/*
 * Connects the activity's view fields to the views found by id and clears them again. The
 * one-argument constructor uses the window's decor view as the root; the two-argument constructor
 * looks up each id and assigns the matching field, checking its type. unbind sets every field and
 * the stored target to null, and a second call throws IllegalStateException.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvizo.fuwumofang.R;

public class CreateWeeklyGoalActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are set; it becomes null after unbind, which is how a repeat call is
   * detected.
   */
  private CreateWeeklyGoalActivity target;

  @UiThread
  public CreateWeeklyGoalActivity_ViewBinding(CreateWeeklyGoalActivity target) {
    // Uses the decor view so that the lookups search the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateWeeklyGoalActivity_ViewBinding(CreateWeeklyGoalActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error that Butter Knife raises when a required view
    // is missing or has the wrong type.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", LinearLayout.class);
    target.mTaskeditTvTitle = Utils.findRequiredViewAsType(source, R.id.taskedit_tv_title, "field 'mTaskeditTvTitle'", TextView.class);
    target.mTopSwitcher = Utils.findRequiredViewAsType(source, R.id.top_switcher, "field 'mTopSwitcher'", LinearLayout.class);
    target.mTaskeditLlSave = Utils.findRequiredViewAsType(source, R.id.taskedit_ll_save, "field 'mTaskeditLlSave'", TextView.class);
    target.mTaskeditLlDelete = Utils.findRequiredViewAsType(source, R.id.taskedit_ll_delete, "field 'mTaskeditLlDelete'", TextView.class);
    target.mHomepagerTopbar = Utils.findRequiredViewAsType(source, R.id.homepager_topbar, "field 'mHomepagerTopbar'", LinearLayout.class);
    target.mTvTitleUpDown = Utils.findRequiredViewAsType(source, R.id.tv_title_up_down, "field 'mTvTitleUpDown'", TextView.class);
    target.mTvGoalname = Utils.findRequiredViewAsType(source, R.id.tv_goalname, "field 'mTvGoalname'", EditText.class);
    target.mSpinnerMonthGoal = Utils.findRequiredViewAsType(source, R.id.spinner_month_goal, "field 'mSpinnerMonthGoal'", Spinner.class);
    target.mEditDesc = Utils.findRequiredViewAsType(source, R.id.edit_desc, "field 'mEditDesc'", EditText.class);
    target.mEditNote = Utils.findRequiredViewAsType(source, R.id.edit_note, "field 'mEditNote'", EditText.class);
    // This field is a plain View, so no typed cast is needed.
    target.mViewLine2 = Utils.findRequiredView(source, R.id.view_line2, "field 'mViewLine2'");
    target.mTvPmTitleUpDown = Utils.findRequiredViewAsType(source, R.id.tv_pm_title_up_down, "field 'mTvPmTitleUpDown'", TextView.class);
    target.mTvPmGoalname = Utils.findRequiredViewAsType(source, R.id.tv_pm_goalname, "field 'mTvPmGoalname'", EditText.class);
    target.mSpinnerPmMonthGoal = Utils.findRequiredViewAsType(source, R.id.spinner_pm_month_goal, "field 'mSpinnerPmMonthGoal'", Spinner.class);
    target.mEditPmDesc = Utils.findRequiredViewAsType(source, R.id.edit_pm_desc, "field 'mEditPmDesc'", EditText.class);
    target.mEditPmNote = Utils.findRequiredViewAsType(source, R.id.edit_pm_note, "field 'mEditPmNote'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateWeeklyGoalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail at the guard above.
    this.target = null;

    // Dropping these references lets the activity stop holding its views.
    target.mBack = null;
    target.mTaskeditTvTitle = null;
    target.mTopSwitcher = null;
    target.mTaskeditLlSave = null;
    target.mTaskeditLlDelete = null;
    target.mHomepagerTopbar = null;
    target.mTvTitleUpDown = null;
    target.mTvGoalname = null;
    target.mSpinnerMonthGoal = null;
    target.mEditDesc = null;
    target.mEditNote = null;
    target.mViewLine2 = null;
    target.mTvPmTitleUpDown = null;
    target.mTvPmGoalname = null;
    target.mSpinnerPmMonthGoal = null;
    target.mEditPmDesc = null;
    target.mEditPmNote = null;
  }
}
