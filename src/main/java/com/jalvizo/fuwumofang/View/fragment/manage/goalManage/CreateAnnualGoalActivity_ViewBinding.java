/*
 * Binds the views of CreateAnnualGoalActivity's layout to its fields by id and clears those fields
 * again on unbind. A constructor taking only the activity uses the window's decor view as the root
 * for lookups. Each lookup must find its view: findRequiredViewAsType also casts to the field's
 * type, and the quoted field name appears in the error if the view is missing. unbind may run once
 * per binding.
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

public class CreateAnnualGoalActivity_ViewBinding implements Unbinder {
  private CreateAnnualGoalActivity target;

  @UiThread
  public CreateAnnualGoalActivity_ViewBinding(CreateAnnualGoalActivity target) {
    // The decor view is the root of the activity's whole window, so every id set by setContentView
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateAnnualGoalActivity_ViewBinding(CreateAnnualGoalActivity target, View source) {
    // Kept only so unbind can reach the same activity.
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", LinearLayout.class);
    target.mTaskeditTvTitle = Utils.findRequiredViewAsType(source, R.id.taskedit_tv_title, "field 'mTaskeditTvTitle'", TextView.class);
    target.mTopSwitcher = Utils.findRequiredViewAsType(source, R.id.top_switcher, "field 'mTopSwitcher'", LinearLayout.class);
    // Untyped lookup for fields declared as plain View; only their presence is required.
    target.mTaskeditLlSave = Utils.findRequiredView(source, R.id.taskedit_ll_save, "field 'mTaskeditLlSave'");
    target.mTaskeditLlDelete = Utils.findRequiredView(source, R.id.taskedit_ll_delete, "field 'mTaskeditLlDelete'");
    target.mHomepagerTopbar = Utils.findRequiredViewAsType(source, R.id.homepager_topbar, "field 'mHomepagerTopbar'", LinearLayout.class);
    target.mTvGoalname = Utils.findRequiredViewAsType(source, R.id.tv_goalname, "field 'mTvGoalname'", EditText.class);
    target.mSpinnerSelectSuperior = Utils.findRequiredViewAsType(source, R.id.spinner_select_superior, "field 'mSpinnerSelectSuperior'", Spinner.class);
    target.mEditGoalAndTask = Utils.findRequiredViewAsType(source, R.id.edit_goalandtask, "field 'mEditGoalAndTask'", EditText.class);
    target.mSpinnerComplete = Utils.findRequiredViewAsType(source, R.id.spinner_complete, "field 'mSpinnerComplete'", Spinner.class);
    target.mEditDesc = Utils.findRequiredViewAsType(source, R.id.edit_desc, "field 'mEditDesc'", EditText.class);
    target.mTvPredictStarttime = Utils.findRequiredViewAsType(source, R.id.tv_predict_starttime, "field 'mTvPredictStarttime'", TextView.class);
    target.mTvPredictEndtime = Utils.findRequiredViewAsType(source, R.id.tv_predict_endtime, "field 'mTvPredictEndtime'", TextView.class);
    target.mTvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'mTvStarttime'", TextView.class);
    target.mTvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'mTvEndtime'", TextView.class);
    target.line1 = Utils.findRequiredView(source, R.id.view_line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.view_line2, "field 'line2'");
    target.mStartContainer = Utils.findRequiredView(source, R.id.ll_starttime_container, "field 'mStartContainer'");
    target.mEndContainer = Utils.findRequiredView(source, R.id.ll_endtime_container, "field 'mEndContainer'");
    target.mTvTitleUpDown = Utils.findRequiredViewAsType(source, R.id.tv_title_up_down, "field 'mTvTitleUpDown'", TextView.class);
    target.mTvTitleGoalandtask = Utils.findRequiredViewAsType(source, R.id.tv_title_goalandtask, "field 'mTvTitleGoalandtask'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAnnualGoalActivity target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer holds the activity.
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.mBack = null;
    target.mTaskeditTvTitle = null;
    target.mTopSwitcher = null;
    target.mTaskeditLlSave = null;
    target.mTaskeditLlDelete = null;
    target.mHomepagerTopbar = null;
    target.mTvGoalname = null;
    target.mSpinnerSelectSuperior = null;
    target.mEditGoalAndTask = null;
    target.mSpinnerComplete = null;
    target.mEditDesc = null;
    target.mTvPredictStarttime = null;
    target.mTvPredictEndtime = null;
    target.mTvStarttime = null;
    target.mTvEndtime = null;
    target.line1 = null;
    target.line2 = null;
    target.mStartContainer = null;
    target.mEndContainer = null;
    target.mTvTitleUpDown = null;
    target.mTvTitleGoalandtask = null;
  }
}
