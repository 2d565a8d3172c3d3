/*
 * Runs the popups for task actions through one shared full-screen Dialog: the add-task form, the
 * more-operations menu, the progress slider and the status picker; the delete confirmation uses
 * its own AlertDialog. Each show method inflates a fresh content view, wires its buttons and swaps
 * it into mdlgPopup, which initDialog creates once. showSetProgress and showSetStatus call
 * HidePopupDlg first to clear the previous popup's state. Requests go out through
 * ProjectHttpConnection with the caller's response listener. The add form reports through
 * OperateCallback.onAddNewTask when it closes after at least one task was sent, and an assignee
 * chosen in the picker activity reaches the form only through setSelectedAssignee.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.TaskOperate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.manage.project.ProjectMembersBean;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SelectAssignee;
import com.jalvizo.fuwumofang.View.fragment.manage.project.TaskTreeDetail;
import com.jalvizo.fuwumofang.View.ui.CustomSeekBar;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;

public class TaskOperate
{
    /**
     * HidePopupDlg raises onAddNewTask once a task was sent from the add form. onSetStatus is
     * called on the callback passed to showSetProgress, with the slider value, when a task that
     * has not started is switched to processing.
     */
    public interface OperateCallback
    {
        void onAddNewTask();
        void onSetStatus(int nProgress);
    }

    /**
     * Receives onAddNewTask from HidePopupDlg. It may be null, and then that notification is
     * skipped.
     */
    private OperateCallback operateCallback;

    private Context context;
    private Fragment fragment;
    /**
     * Guards the addTask overloads, so a second call while the form is open does nothing. Only
     * HidePopupDlg clears it.
     */
    private boolean mbShown         = false;
    /**
     * Set when a task request is sent from the add form, so the next HidePopupDlg raises
     * onAddNewTask once and then clears it.
     */
    private boolean mbAddTask       = false;
    /**
     * The one Dialog reused by every popup except the delete confirmation. initDialog creates it
     * on first use, and only its content view changes between popups.
     */
    private Dialog  mdlgPopup       = null;

    /**
     * The assignee label of the most recently built add form, kept so setSelectedAssignee can
     * update it.
     */
    private TextView mTxtAssignee = null;
    /**
     * The member chosen in the picker. When set, its uid overrides task_assignee in both save
     * handlers.
     */
    private ProjectMembersBean.DataBean mszSelectedAssignee  = null;


    private TaskTreeDetail activity;
    /**
     * Only Activity and Fragment hosts can launch the assignee picker; with any other object the
     * picker button does nothing.
     */
    private Object object; //将其赋值为Activity或Fragment给其他指定回调

    /**
     * The default assignee id given to the third addTask overload. HidePopupDlg clears it, so
     * later forms start without it.
     */
    private String task_assignee;

    public TaskOperate(OperateCallback callback)
    {
        operateCallback     = callback;
    }

    /**
     * The message is built as header text + szNodePath + end text. szNodePath is only shown; the
     * request sends szTaskID. Nothing is sent unless the positive button is pressed, and the
     * outcome arrives on responseListener.
     */
    public void deleteTask(String szNodePath, final String szTaskID, final Context context, final OnResponseListener<String> responseListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String  szMsg   = context.getText(R.string.msg_delete_task_header) + szNodePath + context.getText(R.string.msg_delete_task_end);
        builder.setMessage(szMsg);
        final AlertDialog alertDialog = builder.create();

        builder.setNegativeButton(R.string.btn_cancel_text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.btn_confirm_text, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ProjectHttpConnection.deleteTask(szTaskID,responseListener);

            }
        });
        builder.show();
    }

    /**
     * szPrarentTask is passed twice, so it serves both as the task id sent with the new-task
     * request and as the id handed to the assignee picker.
     */
    public void addTask(String szProjectID, String szPrarentTask, Context context,Object object, final OnResponseListener<String> listener)
    {
        if (!mbShown)
        {
            mbShown     = true;
            this.object=object;

            // initAddView has to run before mdlgPopup is touched, because on the first call it is
            // what creates the dialog through initDialog.
            View view = initAddView(szProjectID, szPrarentTask,szPrarentTask,context,listener);
            mdlgPopup.setContentView(view);
            mdlgPopup.show();
        }
    }

    public void addTask(String szProjectID, String szTaskId, String szPrarentTask, Context context,Object object, final OnResponseListener<String> listener)
    {
        if (!mbShown)
        {
            mbShown     = true;
            this.object=object;

            // Here szTaskId, not szPrarentTask, is what the request and the picker receive.
            View view = initAddView(szProjectID, szTaskId, szPrarentTask,context,listener);
            mdlgPopup.setContentView(view);
            mdlgPopup.show();
        }
    }

    //传入被指派人
    public void addTask(String szProjectID, String szPrarentTask,String task_assignee,Object object,Context context, final OnResponseListener<String> listener)
    {
        // task_assignee is stored before the form is built, so both save handlers fall back to it
        // when no member was picked. The argument order differs from the other overloads: object
        // comes before context.
        if (!mbShown) {
            mbShown = true;
            this.task_assignee=task_assignee;
            this.object=object;

            View view = initAddView(szProjectID, szPrarentTask,szPrarentTask,context,listener);
            mdlgPopup.setContentView(view);
            mdlgPopup.show();

        }}

    /**
     * Stores the choice even when no form exists yet. A form built later still uses it in its save
     * handlers until a save clears it.
     */
    public void setSelectedAssignee(ProjectMembersBean.DataBean selectedAssignee)
    {
        mszSelectedAssignee = selectedAssignee;
        if(mTxtAssignee != null)
        {
            // Concatenating with "" turns a null username into the text "null" instead of failing.
            mTxtAssignee.setText("" + mszSelectedAssignee.getUsername());
        }

    }

    /**
     * Builds the add form and its handlers, and calls initDialog so callers can use mdlgPopup once
     * it returns. The listeners capture szProjectID, szTaskid and listener, so each form sends its
     * requests for the task it was opened with.
     */
    private View initAddView(String szProjectID, String szTaskid, String szPrarentTask,Context context, final OnResponseListener<String> listener)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.project_add_new_task, null);
        initDialog(context);

        final EditText  edtName = (EditText)view.findViewById(R.id.task_name);
        final EditText  edtDesc = (EditText)view.findViewById(R.id.task_description);

        TextView txtSaveContinue    = (TextView)view.findViewById(R.id.btn_save_continue);
        TextView txtSave            = (TextView)view.findViewById(R.id.btn_save);
        TextView txtCancel          = (TextView)view.findViewById(R.id.btn_cancel);
        mTxtAssignee                = (TextView)view.findViewById(R.id.task_assignee);
        View selectAssignee          = view.findViewById(R.id.selectassignee_iv);

        selectAssignee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(object!=null){
                // The extras tag=1, the task id and an empty team go to SelectAssignee. The result
                // comes back to the host's onActivityResult under request code 3.
                Intent intent=new Intent(App.getContext(), SelectAssignee.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("mSzTaskId",szTaskid+"");
                    intent.putExtra("mszTaskTeam","");

                if (object instanceof Activity) {
                    ((Activity) object).startActivityForResult(intent, 3);
                }
                if (object instanceof Fragment) {
                    ((Fragment) object).startActivityForResult(intent, 3);
                }
               }
            }
        });

        txtSaveContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                String  szName  = edtName.getText().toString().trim();
                String  taskDesc = edtDesc.getText().toString().trim();
                // Assignee precedence: the picked member's uid, then task_assignee, then the empty
                // string.
                String  szAssignid = task_assignee == null ? "" : task_assignee;

                if(mszSelectedAssignee != null)
                {
                    szAssignid  = mszSelectedAssignee.getUid();
                }

                // A name of only spaces trims to empty. The field is then cleared and a toast
                // shown, and nothing is sent.
                if(szName == null || szName.isEmpty())
                {
                    edtName.setText("");
                    Toast.makeText(context, context.getText(R.string.err_msg_task_name_is_empty), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The form stays open and is emptied for the next entry. mszSelectedAssignee
                    // is kept, so consecutive tasks share the picked assignee.
                    ProjectHttpConnection.addTask(szProjectID,szTaskid,szName,taskDesc,szAssignid,listener);
                    edtName.setText("");
                    edtDesc.setText("");

                    // onAddNewTask waits until the form closes, so several tasks added in one
                    // session give a single notification.
                    mbAddTask   = true;
                }
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)   //确认添加按钮
            {
                String  szName  = edtName.getText().toString().trim();
                String  taskDesc = edtDesc.getText().toString().trim();
                String  szAssignid = task_assignee == null ? "" : task_assignee;

                if(mszSelectedAssignee != null)
                {
                    szAssignid  = mszSelectedAssignee.getUid();
                }
                // Cleared before the name check. The next save then falls back to task_assignee
                // unless a member is picked again.
                mszSelectedAssignee = null;
                if(szName == null || szName.isEmpty())
                {
                    edtName.setText("");
                    Toast.makeText(context, context.getText(R.string.err_msg_task_name_is_empty), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ProjectHttpConnection.addTask(szProjectID, szTaskid, szName, taskDesc, szAssignid, listener);
                    // The flag is set before HidePopupDlg so that call raises onAddNewTask right
                    // away.
                    mbAddTask = true;
                    HidePopupDlg();
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Cancel still raises onAddNewTask if save-and-continue sent tasks earlier in this
                // session.
                HidePopupDlg();
            }
        });

        return view;
    }

    /**
     * Closes whichever popup is open, forgets an assignee passed to addTask and lets addTask open
     * again. onAddNewTask fires only if a task was sent since the last close, and then the flag
     * is reset.
     */
    public void HidePopupDlg()
    {
        if(mdlgPopup != null) mdlgPopup.cancel();
        mbShown = false;
        task_assignee = null;
        if(operateCallback != null && mbAddTask)
        {
            operateCallback.onAddNewTask();
            mbAddTask   = false;
        }
    }

    private void initDialog(Context context)
    {
        // Only the first context is used. Later calls, even with another context, reuse this
        // dialog.
        if(mdlgPopup == null)
        {
            mdlgPopup   = new Dialog(context, R.style.fullDialog);
            mdlgPopup.requestWindowFeature( Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT , WindowManager.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
            mdlgPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Back presses and outside touches cancel the dialog without going through
                    // HidePopupDlg. This listener routes them there, so mbShown, task_assignee and
                    // a pending notification are still handled.
                    if(!mdlgPopup.isShowing()) HidePopupDlg();
                }
            });
        }
    }

    /**
     * A menu with five task actions that all share clickListener, so the listener tells them apart
     * by view id. showAddSub and showDelete hide those two rows. Unlike the set methods, it does
     * not call HidePopupDlg first, and unlike addTask it does not set mbShown.
     */
    public void showMoreOperate(Context context, View.OnClickListener clickListener, boolean showAddSub, boolean showDelete)
    {
        initDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.popup_task_operate, null);

        LinearLayout llAddTask          = (LinearLayout)view.findViewById(R.id.task_add_subtask);
        LinearLayout llDeleteTask       = (LinearLayout)view.findViewById(R.id.task_delete);
        LinearLayout llAssignee         = (LinearLayout)view.findViewById(R.id.task_assignee_to);
        LinearLayout llSetStatus        = (LinearLayout)view.findViewById(R.id.task_set_status);
        LinearLayout llSetProgress      = (LinearLayout)view.findViewById(R.id.task_set_progress);
        LinearLayout llCancel           = (LinearLayout)view.findViewById(R.id.btn_cancel);

        if(!showAddSub)
        {
            llAddTask.setVisibility(View.GONE);
        }
        if(!showDelete)
        {
            llDeleteTask.setVisibility(View.GONE);
        }

        // Taps landing on the root view itself close the menu.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HidePopupDlg();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                HidePopupDlg();
            }
        });

        llAddTask.setOnClickListener(clickListener);
        llDeleteTask.setOnClickListener(clickListener);
        llAssignee.setOnClickListener(clickListener);
        llSetStatus.setOnClickListener(clickListener);
        llSetProgress.setOnClickListener(clickListener);

        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * Index-based version. Entries 0 to 4 map to add subtask, delete, assignee, status and
     * progress; for {true,false,true,true,true} only delete is hidden.
     */
    public void showMoreOperate(Context context, View.OnClickListener clickListener, boolean[] canshowViews)
    {
        initDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.popup_task_operate, null);

        LinearLayout llAddTask          = (LinearLayout)view.findViewById(R.id.task_add_subtask);
        LinearLayout llDeleteTask       = (LinearLayout)view.findViewById(R.id.task_delete);
        LinearLayout llAssignee         = (LinearLayout)view.findViewById(R.id.task_assignee_to);
        LinearLayout llSetStatus        = (LinearLayout)view.findViewById(R.id.task_set_status);
        LinearLayout llSetProgress      = (LinearLayout)view.findViewById(R.id.task_set_progress);

        LinearLayout  canshowViewArray[] = { llAddTask,llDeleteTask,llAssignee,llSetStatus,llSetProgress};

        LinearLayout llCancel           = (LinearLayout)view.findViewById(R.id.btn_cancel);

        // A null array, or one with fewer than five entries, returns before any content is set, so
        // no menu is shown.
        if(canshowViews != null && canshowViews.length >= 5)
        {
            for(int i=0; i<canshowViews.length; i++)
            {
                if(!canshowViews[i])
                    canshowViewArray[i].setVisibility(View.GONE);
            }
        }
        else
        {
            return;
        }

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HidePopupDlg();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                HidePopupDlg();
            }
        });

        llAddTask.setOnClickListener(clickListener);
        llDeleteTask.setOnClickListener(clickListener);
        llAssignee.setOnClickListener(clickListener);
        llSetStatus.setOnClickListener(clickListener);
        llSetProgress.setOnClickListener(clickListener);

        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * A slider popup preset to nProgress. bStarted decides what confirm sends. A started task gets
     * the slider value through setTaskRrogress. A task not yet started is only switched to
     * processing, and the slider value goes to callback.onSetStatus instead.
     */
    public void showSetProgress(final String szTaskID, final int nProgress, final boolean bStarted, final Context context, final OperateCallback callback, final OnResponseListener<String> listener)
    {
        // Clears the previous popup's state first. This can raise onAddNewTask if the add form had
        // sent tasks.
        HidePopupDlg();

        initDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.popup_set_task_progress, null);

        TextView txtCancel          = (TextView)view.findViewById(R.id.btn_cancel);
        TextView txtConfirm         = (TextView)view.findViewById(R.id.btn_confirm);

        final CustomSeekBar seekBar = (CustomSeekBar)view.findViewById(R.id.taskinfo_seekbar_progress);
        final TextView      tvProgress= (TextView)view.findViewById(R.id.taskinfo_tv_progress);

        seekBar.setProgress(nProgress);
        // Label text such as 40% for nProgress 40. The listener below rewrites it on every slider
        // change.
        tvProgress.setText(""+nProgress+"%");

        seekBar.setSupportDrag(true);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                tvProgress.setText(""+progress+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        txtConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HidePopupDlg();

                int nProgress   = seekBar.getProgress();
                if(!bStarted)       //如果未开始则先修改状态为进行中
                {
                    ProjectHttpConnection.setTaskStatus(szTaskID,
                            context.getResources().getInteger(R.integer.project_tssk_processing), listener);

                    // The chosen progress is not sent with the status change. The callback
                    // parameter receives it, not operateCallback.
                    callback.onSetStatus(nProgress);
                }
                else
                {
                    ProjectHttpConnection.setTaskRrogress(szTaskID, nProgress, listener);
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HidePopupDlg();
            }
        });

        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * Status picker. nStatus 0 to 3 puts a check on the right of not assigned, not started,
     * processing or completed; for example 2 checks processing, and any other value checks none.
     * The four rows only call clickListener, so closing the popup after a choice is left to it.
     */
    public void showSetStatus(String szTaskID, int nStatus, Context context, View.OnClickListener clickListener)
    {
        HidePopupDlg();

        initDialog(context);

        View view = LayoutInflater.from(context).inflate(R.layout.popup_task_status, null);

        TextView txtCancel          = (TextView)view.findViewById(R.id.btn_cancel);

        TextView txtNotAssignee     = (TextView)view.findViewById(R.id.task_not_assignee);
        TextView txtNotStart        = (TextView)view.findViewById(R.id.task_not_start);
        TextView txtProcessing      = (TextView)view.findViewById(R.id.task_processing);
        TextView txtComplete        = (TextView)view.findViewById(R.id.task_completed);

        // Clears any drawable the layout gives the not-started row, so that row shows a check only
        // when nStatus is 1.
        txtNotStart.setCompoundDrawables(null, null, null, null);

        Resources resources     = context.getResources();
        Drawable  checkDrawable = resources.getDrawable(R.mipmap.trans_check);
        switch (nStatus)
        {
            case 0:
                txtNotAssignee.setCompoundDrawablesWithIntrinsicBounds(null,null, checkDrawable, null);
                break;
            case 1:
                txtNotStart.setCompoundDrawablesWithIntrinsicBounds(null,null, checkDrawable, null);
                break;
            case 2:
                txtProcessing.setCompoundDrawablesWithIntrinsicBounds(null,null, checkDrawable, null);
                break;
            case 3:
                txtComplete.setCompoundDrawablesWithIntrinsicBounds(null,null, checkDrawable, null);
                break;
            default:
                break;
        }

        // Taps landing on the root view itself close the picker.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HidePopupDlg();
            }
        });

        txtNotAssignee.setOnClickListener(clickListener);
        txtNotStart.setOnClickListener(clickListener);
        txtProcessing.setOnClickListener(clickListener);
        txtComplete.setOnClickListener(clickListener);
        txtCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HidePopupDlg();
            }
        });

        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }
}
