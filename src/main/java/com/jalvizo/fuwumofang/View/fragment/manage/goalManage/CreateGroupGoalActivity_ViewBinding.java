/*
 * ButterKnife binding for CreateGroupGoalActivity that fills the activity's annotated view fields
 * from its layout and later sets them back to null. A binding is meant to be unbound only once.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvizo.fuwumofang.R;

public class CreateGroupGoalActivity_ViewBinding implements Unbinder {
  private CreateGroupGoalActivity target;

  @UiThread
  public CreateGroupGoalActivity_ViewBinding(CreateGroupGoalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroupGoalActivity_ViewBinding(CreateGroupGoalActivity target, View source) {
    this.target = target;

    // Each required lookup finds the view by id and casts it to the field's type. It throws,
    // naming the field, if the view is missing.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", LinearLayout.class);
    target.mTaskeditTvTitle = Utils.findRequiredViewAsType(source, R.id.taskedit_tv_title, "field 'mTaskeditTvTitle'", TextView.class);
    target.mTopSwitcher = Utils.findRequiredViewAsType(source, R.id.top_switcher, "field 'mTopSwitcher'", LinearLayout.class);
    target.mTaskeditLlSave = Utils.findRequiredViewAsType(source, R.id.taskedit_ll_save, "field 'mTaskeditLlSave'", TextView.class);
    target.mTaskeditLlDelete = Utils.findRequiredViewAsType(source, R.id.taskedit_ll_delete, "field 'mTaskeditLlDelete'", TextView.class);
    target.mHomepagerTopbar = Utils.findRequiredViewAsType(source, R.id.homepager_topbar, "field 'mHomepagerTopbar'", LinearLayout.class);
    target.mTvGoalname = Utils.findRequiredViewAsType(source, R.id.tv_goalname, "field 'mTvGoalname'", EditText.class);
    target.mTvGoalPerson = Utils.findRequiredViewAsType(source, R.id.tv_goal_person, "field 'mTvGoalPerson'", TextView.class);
    target.mTvGoalPosition = Utils.findRequiredViewAsType(source, R.id.tv_goal_position, "field 'mTvGoalPosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupGoalActivity target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views after unbinding.
    target.mBack = null;
    target.mTaskeditTvTitle = null;
    target.mTopSwitcher = null;
    target.mTaskeditLlSave = null;
    target.mTaskeditLlDelete = null;
    target.mHomepagerTopbar = null;
    target.mTvGoalname = null;
    target.mTvGoalPerson = null;
    target.mTvGoalPosition = null;
  }
}
