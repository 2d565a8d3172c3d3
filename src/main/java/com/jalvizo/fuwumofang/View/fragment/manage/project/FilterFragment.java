/*
 * Builds the filter panel shown inside the project drawer and reports the chosen filter values to
 * an OnFilterResultListener. Which sections appear depends on mCurrentPage, an index from 0 to 3
 * that onEvent sets from a ProjectFilterEvent. Chip clicks and radio-group listeners write into
 * shared fields: mSzTaskStatus, mszTaskAssignee, mnShowParentNode and mnShowEmptyTaskUser. The
 * back and confirm buttons hand these fields to the listener. Picking users opens a child fragment
 * in the same drawer container, and its result comes back through onActivityResult. Because the
 * view is torn down while the child fragment is shown, onDestroyView writes the state into the
 * arguments Bundle and onActivityCreated reads it back.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FilterFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code given to setTargetFragment in showPersonSelect and checked in onActivityResult
     * to recognise the user-selection result.
     */
    public static final int FILTER_SELECTUSER = 1;
    private final String TAG = "FilterFragment";
    private View iv_back;
    private View mTvReset;
    private View mTvSure;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mDrawerContent;
    private RelativeLayout rl_department;
    private LinearLayout mLlSelectPerson;
    private EventBus eventBus;
    private Fragment fragment;
    private TextView department_selected;

    private TextView mTvSelectedUser;
    private String mszAssigneeName;
    private String mszProjectId;
    private OnFilterResultListener onFilterResultListener;
    /**
     * Receives the filter values when the drawer is closed: resultType is 0 from the back button
     * and 1 from the confirm button.
     */
    interface OnFilterResultListener{
        public void onFilterResult(String assigneeId , int showParent , String taskStatus, int showNotEmpty , int resultType);
    }

    public void setOnFilterResultListener(OnFilterResultListener onFilterResultListener) {
        this.onFilterResultListener = onFilterResultListener;
    }

    private LinearLayout mLlSelectTaskRange;
    private LinearLayout mLlSelectTaskStatus;
    private LinearLayout mLlSelectTaskStatusMyTask;
    private LinearLayout mLlSelectParticipant;

    private TextView mTvAllstatus;
    private TextView mTvNotAssign;
    private TextView mTvNotStart;
    private TextView mTvUnderway;
    private TextView mTvCompleted;

    private TextView mTvNotAssignMyTask;
    private TextView mTvNotStartMyTask;
    private TextView mTvUnderwayMyTask;
    private TextView mTvCompletedMyTask;

    /**
     * Project-status chips in a fixed order (all, not assigned, not started, underway, completed);
     * upDateStatus relies on this index order.
     */
    private TextView[] mTvArray;
    /**
     * Selection flags kept parallel to mTvArray. They are copied from the boolean fields when the
     * array is built, so changing those fields later does not change the array, and onClick and
     * the reset paths update both by hand.
     */
    private boolean[] mClickableArray;

    /**
     * My-task chips in the order not assigned, not started, underway, completed, indexed the same
     * way as mClickableArrayMyTask.
     */
    private TextView[] mTvArrayMyTask;
    private boolean[] mClickableArrayMyTask;

    private final int ALLSTATUS = R.id.filter_tv_allstatus;
    private final int NOTASSIGN = R.id.filter_tv_notassign;
    private final int NOTSTART = R.id.filter_tv_notstart;
    private final int UNDERWAY = R.id.filter_tv_underway;
    private final int COMPLETED = R.id.filter_tv_completed;

    private final int NOTASSIGNMYTASK = R.id.filter_tv_notassign_mytasks;
    private final int NOTSTARTMYTASK = R.id.filter_tv_notstart_mytasks;
    private final int UNDERWAYMYTASK = R.id.filter_tv_underway_mytasks;
    private final int COMPLETEDMYTASK = R.id.filter_tv_completed_mytasks;

    private int selelectedStatus = -1;

    private RadioGroup mRgTaskRange;
    private RadioButton mRbTaskAll;
    private RadioButton mRbTaskNoParent;
    private RadioGroup mRgTaskparticipant;
    private RadioButton mRbShowAll;
    private RadioButton mRbShowNotEmpty;

    private View mLLSelectedStatusAssignee;
    private RadioGroup mRgAssigneeStatus;
    private RadioButton mRbAssigneeUnderWay;
    private RadioButton mRbAssigneeUnstart;

    private boolean mbTvAllstatusIsClick = true;
    private boolean mbTvNotAssignIsClick = false;
    private boolean mbTvNotStartIsClick = false;
    private boolean mbTvUnderwayIsClick = false;
    private boolean mbTvCompletedIsClick = false;

    private boolean mbTvNotAssignIsClickMyTask = false;
    private boolean mbTvNotStartIsClickMyTask = true;
    private boolean mbTvUnderwayIsClickMyTask = true;
    private boolean mbTvCompletedIsClickMyTask = true;

    /**
     * 1 while the "all tasks" radio is checked and 0 for the no-parent option; the task-range
     * listener keeps it in step with the radios.
     */
    private int mnShowParentNode = 1 ;
    /**
     * Comma-separated assignee ids passed to the listener; "-1" is the value paired with the
     * all-staff label on every reset path.
     */
    private String mszTaskAssignee = "-1";
    String mszShouwAssignee = "全部人员";
    /**
     * 1 shows every participant and 0 hides empty ones, following the participant radio group.
     */
    private int mnShowEmptyTaskUser = 1;

    /**
     * Comma-separated status codes reported to the listener, rebuilt by upDateStatus or
     * upDateStatusMyTask on each chip click.
     */
    private String mSzTaskStatus = "2";
    /**
     * Selects which filter sections ChangeFilterView shows: 0 my tasks, 1 project status, 2 task
     * groups, 3 tasks of chosen people.
     */
    private int mCurrentPage = 0;
    /**
     * Page seen on the previous event; onEvent compares it with mCurrentPage to decide whether the
     * filters must be reset.
     */
    private int mLastPage = -1;

    /**
     * Status picked in the assignee radio group ("2" underway, "1" not started); the confirm
     * button copies it into mSzTaskStatus on page 3 only.
     */
    private String mSzAssigneeSelectedTaskStatus = "2";
    private boolean[] mArrayFilter = new boolean[]{false,true,true,true};


    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e(TAG,"onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG,"onSaveInstanceState");
        // isSaveState is 1 only after saveStateToArguments has run, so a first creation keeps the
        // defaults that initEvent set. This requires the fragment to have been given arguments.
        if(getArguments().getInt("isSaveState")==1){
            Bundle bundle = getArguments();
            mszProjectId = bundle.getString("mszProjectId");
            mbTvAllstatusIsClick = bundle.getBoolean("mbTvAllstatusIsClick");
            mbTvNotAssignIsClick = bundle.getBoolean("mbTvNotAssignIsClick");
            mbTvNotStartIsClick = bundle.getBoolean("mbTvNotStartIsClick");
            mbTvUnderwayIsClick = bundle.getBoolean("mbTvUnderwayIsClick");
            mbTvCompletedIsClick = bundle.getBoolean("mbTvCompletedIsClick");
            mnShowParentNode = bundle.getInt("mnShowParentNode");
            mnShowEmptyTaskUser = bundle.getInt("mnShowEmptyTaskUser");
            mCurrentPage = bundle.getInt("mCurrentPage");
            // onCreateView has already run by this point, so the views exist and resetData can
            // repaint them from the restored flags.
            resetData();
        }
    }

    /**
     * Brings the widgets in line with the fields. It sets the user label, repaints one chip group
     * (the my-task chips on page 0, the project-status chips on any other page), checks the radios
     * that match mnShowEmptyTaskUser and mnShowParentNode, and finally shows the sections for the
     * page.
     */
    private void resetData() {
        mTvSelectedUser.setText(""+mszShouwAssignee);
        // Both chip groups are painted from the individual boolean fields, not from the arrays, so
        // callers must set those fields first.
        if(mCurrentPage == 0){
            changeViewBg(mTvNotAssignMyTask,mbTvNotAssignIsClickMyTask);
            changeViewBg(mTvNotStartMyTask,mbTvNotStartIsClickMyTask);
            changeViewBg(mTvUnderwayMyTask,mbTvUnderwayIsClickMyTask);
            changeViewBg(mTvCompletedMyTask,mbTvCompletedIsClickMyTask);
        }else
        {
            changeViewBg(mTvAllstatus,mbTvAllstatusIsClick);
            changeViewBg(mTvNotAssign,mbTvNotAssignIsClick);
            changeViewBg(mTvNotStart,mbTvNotStartIsClick);
            changeViewBg(mTvUnderway,mbTvUnderwayIsClick);
            changeViewBg(mTvCompleted,mbTvCompletedIsClick);
        }
        if( mnShowEmptyTaskUser == 1 ){
            mRbShowAll.setChecked(true);
            mRbShowNotEmpty.setChecked(false);
        }else
        {
            mRbShowAll.setChecked(false);
            mRbShowNotEmpty.setChecked(true);
        }

        if(mnShowParentNode == 1){
            mRbTaskNoParent.setChecked(false);
            mRbTaskAll.setChecked(true);
        }else
        {
            mRbTaskNoParent.setChecked(true);
            mRbTaskAll.setChecked(false);
        }
        // Must run last so the section visibility matches mCurrentPage after the values are
        // restored.
        ChangeFilterView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing null as the parent means the layout's root layout params are not applied from a
        // container.
        View view = inflater.inflate(R.layout.fragment_patrol_filter, null);
        initView(view);
        initEvent();
        Log.e(TAG,"onCreateView");
        return view;
    }

    private void initEvent() {
        // The back button still reports the current values, with resultType 0, so the host can
        // tell a dismissal from a confirm.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onFilterResultListener != null)
                {
                    onFilterResultListener.onFilterResult(
                            mszTaskAssignee,
                            mnShowParentNode
                            ,mSzTaskStatus
                            , mnShowEmptyTaskUser,0
                    );
                }
                mDrawerLayout.closeDrawer(mDrawerContent);
            }
        });

        mLlSelectPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPersonSelect();
            }
        });

        //项目状态选择
        mTvAllstatus.setOnClickListener(this);
        mTvNotAssign.setOnClickListener(this);
        mTvNotStart.setOnClickListener(this);
        mTvUnderway.setOnClickListener(this);
        mTvCompleted.setOnClickListener(this);

        //  我的任务
        mTvNotAssignMyTask.setOnClickListener(this);
        mTvNotStartMyTask.setOnClickListener(this);
        mTvUnderwayMyTask.setOnClickListener(this);
        mTvCompletedMyTask.setOnClickListener(this);

        //事务范围选择
        mRgTaskRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.filter_rb_taskall:
                        //全部事务
                        mnShowParentNode = 1 ;
                        mRbTaskAll.setChecked(true);
                        mRbTaskNoParent.setChecked(false);
                        break;
                    case R.id.filter_rb_tasknoparent:
                        //没有父节点事务
                        mnShowParentNode = 0 ;
                        mRbTaskAll.setChecked(false);
                        mRbTaskNoParent.setChecked(true);
                        break;
                }
            }
        });
        // Sets the default after the listener is attached, so the listener sees the change; the
        // explicit assignment keeps the field at 1 either way.
        mRbTaskAll.setChecked(true);
        mnShowParentNode = 1 ;

        // Each case checks its own button and unchecks the other, so exactly one assignee status
        // is selected and mSzAssigneeSelectedTaskStatus matches it.
        mRgAssigneeStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.filterassignee_rb_taskunderway:
                        mSzAssigneeSelectedTaskStatus = "2";
                        mRbAssigneeUnderWay.setChecked(true);
                        mRbAssigneeUnstart.setChecked(false);
                        break;
                    case R.id.filterassignee_rb_taskunstart:
                        mSzAssigneeSelectedTaskStatus = "1";
                        mRbAssigneeUnderWay.setChecked(false);
                        mRbAssigneeUnstart.setChecked(true);
                        break;
                }
            }
        });
        mRbAssigneeUnderWay.setChecked(true);
        mSzAssigneeSelectedTaskStatus = "2";

        //事务组参与人范围
        mRgTaskparticipant.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.filter_rb_showAll:
                        //展示所有
                        mnShowEmptyTaskUser  = 1;
                        break;
                    case R.id.filter_rb_shownotempty:
                        //不显示为空的数据
                        mnShowEmptyTaskUser  = 0;
                        break;
                }
            }
        });
        // Defaults to showing all participants, and mnShowEmptyTaskUser is set to the same value
        // of 1.
        mRbShowAll.setChecked(true);
        mnShowEmptyTaskUser = 1;

        //确定选择筛选项
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onFilterResultListener != null){
                    // On page 3 the status comes from the assignee radio group, not from the
                    // chips, so it replaces mSzTaskStatus before reporting.
                    if(mCurrentPage == 3)
                    {
                        mSzTaskStatus = mSzAssigneeSelectedTaskStatus;
                    }
                    onFilterResultListener.onFilterResult(
                            mszTaskAssignee,
                            mnShowParentNode
                            , mSzTaskStatus
                            , mnShowEmptyTaskUser,1);
                }
                mDrawerLayout.closeDrawer(mDrawerContent);
            }
        });
        // Restores the defaults for the current page and then repaints through resetData.
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //初始化所有筛选数据
                mszShouwAssignee = "全部人员";
                // Pages 2 and 3 keep "2". Page 0 overrides it with "1,2,3", which is what
                // upDateStatusMyTask would build from {false,true,true,true}. Page 1 overrides it
                // with "-1", the code upDateStatus gives the "all" chip at index 0.
                mSzTaskStatus = "2";
                if(mCurrentPage ==0){
                    mSzTaskStatus = "1,2,3";
                    mClickableArrayMyTask = new boolean[]{false,true,true,true};
                    mbTvNotAssignIsClickMyTask = false;
                    mbTvNotStartIsClickMyTask = true;
                    mbTvUnderwayIsClickMyTask = true;
                    mbTvCompletedIsClickMyTask = true;
                }
                // Replaces the array with a new one and sets the matching boolean fields, since
                // resetData paints from the fields.
                if(mCurrentPage ==1){
                    mClickableArray = new boolean[]{true,false,false,false,false};
                    mSzTaskStatus = "-1";
                    mbTvAllstatusIsClick = true;
                    mbTvNotAssignIsClick = false;
                    mbTvNotStartIsClick = false;
                    mbTvUnderwayIsClick = false;
                    mbTvCompletedIsClick = false;
                }
                mszTaskAssignee = "-1";
                mnShowParentNode = 1 ;
                mnShowEmptyTaskUser = 1;
                mRbAssigneeUnderWay.setChecked(true);
                mRbAssigneeUnstart.setChecked(false);

                // Checking the radios inside resetData fires their listeners, which write back the
                // same 1 values set above.
                resetData();
            }
        });
    }

    private void initView( View view) {
        // A private bus that only this fragment and the person-selection fragment registered in
        // showPersonSelect share; onEvent posts to it.
        eventBus = new EventBus();

        iv_back = view.findViewById(R.id.iv_back);
        mTvReset = view.findViewById(R.id.tv_reset);
        mTvSure = view.findViewById(R.id.tv_sure);
        getArguments().getString("departmentName");

        // These views belong to the host activity's layout, so this fragment only works inside an
        // activity that contains the drawer and its content frame.
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.project_drawerlayout);
        mDrawerContent = (FrameLayout) getActivity().findViewById(R.id.project_drawer_content);


        mLlSelectPerson = (LinearLayout) view.findViewById(R.id.filter_ll_select_person);

        mLlSelectTaskRange = (LinearLayout) view.findViewById(R.id.filter_ll_select_taskrange);
        mLlSelectTaskStatus = (LinearLayout) view.findViewById(R.id.filter_ll_select_taskstatus);
        mLlSelectTaskStatusMyTask = (LinearLayout) view.findViewById(R.id.filter_ll_select_taskstatus_mytasks);
        mLlSelectParticipant = (LinearLayout) view.findViewById(R.id.filter_ll_select_taskparticipant);

        mTvSelectedUser = (TextView) view.findViewById(R.id.filter_tv_selecteUser);
        mTvAllstatus = (TextView) view.findViewById(R.id.filter_tv_allstatus);
        mTvNotAssign = (TextView) view.findViewById(R.id.filter_tv_notassign);
        mTvNotStart = (TextView) view.findViewById(R.id.filter_tv_notstart);
        mTvUnderway = (TextView) view.findViewById(R.id.filter_tv_underway);
        mTvCompleted = (TextView) view.findViewById(R.id.filter_tv_completed);
        // Index order must match mClickableArray and the status codes that upDateStatus derives
        // from positions.
        mTvArray = new TextView[]{mTvAllstatus,mTvNotAssign,mTvNotStart,mTvUnderway,mTvCompleted};
        mClickableArray = new boolean[]{mbTvAllstatusIsClick,mbTvNotAssignIsClick,mbTvNotStartIsClick,mbTvUnderwayIsClick,mbTvCompletedIsClick};

        mTvNotAssignMyTask = (TextView) view.findViewById(R.id.filter_tv_notassign_mytasks);
        mTvNotStartMyTask = (TextView) view.findViewById(R.id.filter_tv_notstart_mytasks);
        mTvUnderwayMyTask = (TextView) view.findViewById(R.id.filter_tv_underway_mytasks);
        mTvCompletedMyTask = (TextView) view.findViewById(R.id.filter_tv_completed_mytasks);

        mTvArrayMyTask = new TextView[]{mTvNotAssignMyTask,mTvNotStartMyTask,mTvUnderwayMyTask,mTvCompletedMyTask};
        // With the default fields this gives {false,true,true,true}, so the not-started, underway
        // and completed chips start selected.
        mClickableArrayMyTask = new boolean[]{mbTvNotAssignIsClickMyTask,mbTvNotStartIsClickMyTask,mbTvUnderwayIsClickMyTask,mbTvCompletedIsClickMyTask};

        mRgTaskRange = (RadioGroup) view.findViewById(R.id.filter_rg_taskrange);
        mRbTaskAll = (RadioButton) view.findViewById(R.id.filter_rb_taskall);
        mRbTaskNoParent = (RadioButton) view.findViewById(R.id.filter_rb_tasknoparent);
        mRgTaskparticipant = (RadioGroup) view.findViewById(R.id.filter_rg_taskparticipant);
        mRbShowAll = (RadioButton) view.findViewById(R.id.filter_rb_showAll);
        mRbShowNotEmpty = (RadioButton) view.findViewById(R.id.filter_rb_shownotempty);

        //查看指派给我的任务的状态选择
        mLLSelectedStatusAssignee = view.findViewById(R.id.filterassignee_ll_select_taskrange);
        mRgAssigneeStatus = (RadioGroup) view.findViewById(R.id.filterassignee_rg_taskstatus);
        mRbAssigneeUnderWay = (RadioButton) view.findViewById(R.id.filterassignee_rb_taskunderway);
        mRbAssigneeUnstart = (RadioButton) view.findViewById(R.id.filterassignee_rb_taskunstart);
    }


    /**
     * Swaps this fragment out of the drawer for the user picker. The current project id and
     * assignee ids go along as arguments so the picker can preselect them.
     */
    private void showPersonSelect() {
        fragment = new FilterFragmentSelectPserson();
        // Registering the picker on this fragment's bus lets onEvent forward a reset to it while
        // it exists.
        eventBus.register(fragment);
        Bundle bundle = new Bundle();
        bundle.putString("mszProjectid", mszProjectId);
        bundle.putString("mszTaskAssignee", mszTaskAssignee);

        fragment.setArguments(bundle);

        // The picker's result is returned through onActivityResult with FILTER_SELECTUSER as the
        // request code.
        fragment.setTargetFragment(this,FILTER_SELECTUSER);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);

        // Replacing the drawer content destroys this fragment's view, which triggers
        // saveStateToArguments, and adding to the back stack brings it back with a new view that
        // onActivityCreated restores.
        fragmentTransaction.replace(R.id.project_drawer_content, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Updates the page and project from a ProjectFilterEvent and resets the filters when the page
     * changes or a reset is requested. A null project id marks either a page switch (mnCurrentPage
     * ≥ 0) or a reset request (mnCurrentPage == -100). A non-null project id sets the page
     * directly.
     */
    @Subscribe
    public void onEvent(ProjectFilterEvent projectFilterEvent){

        if(projectFilterEvent.mszProjectId == null){
            mLastPage = mCurrentPage ;
            // With -100 the page stays the same, so the reset is forced by the second test in the
            // condition below rather than by a page change.
            if(projectFilterEvent.mnCurrentPage != -100){
                mCurrentPage = projectFilterEvent.mnCurrentPage;
            }else
            {
                // Forwards the assignee id to the registered picker as a page-0 event, but only
                // after a picker has been created.
                if(fragment!=null){
                    eventBus.post(new ProjectFilterEvent(0,projectFilterEvent.mszAssigneeId));
                }
                mszTaskAssignee = "-1";
                mnShowParentNode = 1 ;
                mnShowEmptyTaskUser = 1;
            }
        }else {
            // This branch does not refresh mLastPage first, so the comparison below uses the page
            // recorded at the end of the previous event.
            mCurrentPage= projectFilterEvent.mnCurrentPage;
        }
        // Taken in both branches, so an event with a null project id also clears mszProjectId.
        mszProjectId = projectFilterEvent.mszProjectId;
        // Example: moving from page 1 to page 3 gives 3 != 1 and resets, while a repeated event
        // for page 3 skips the reset and keeps the user's choices.
        if((mCurrentPage != mLastPage)|| (projectFilterEvent.mnCurrentPage == -100)) {

            mszTaskAssignee = "-1";
            mszShouwAssignee = "全部人员";
            mTvSelectedUser.setText(""+mszShouwAssignee);
            if (mCurrentPage == 0) {
                //初始化我的任务页面筛选
                mszTaskAssignee = projectFilterEvent.mszAssigneeId;
                mSzTaskStatus = "1,2,3";
                // The array is the event's own object, so later chip toggles in onClick write into
                // it; a null array falls back to the default selection.
                mClickableArrayMyTask = projectFilterEvent.mArrayFilter;
                if(mClickableArrayMyTask == null)
                {
                    mClickableArrayMyTask = new boolean[]{false,true,true,true};
                }
                // Iterates over the event array's length, which must not exceed the four my-task
                // chips.
                for (int i = 0; i < mClickableArrayMyTask.length; i++) {
                    changeViewBg(mTvArrayMyTask[i], mClickableArrayMyTask[i]);
                }
            }
            if (mCurrentPage == 1) {
                mSzTaskStatus = "-1";
                mClickableArray = new boolean[]{true, false, false, false, false};
                mbTvAllstatusIsClick = true;
                mbTvNotAssignIsClick = false;
                mbTvNotStartIsClick = false;
                mbTvUnderwayIsClick = false;
                mbTvCompletedIsClick = false;
                for (int i = 0; i < mClickableArray.length; i++) {
                    changeViewBg(mTvArray[i], mClickableArray[i]);
                }
            }
            // Checking these radios fires the task-range listener, which sets mnShowParentNode to
            // 1 before the checks below read it.
            if (mCurrentPage == 2) {
                //重置事务范围
                mRbTaskAll.setChecked(true);
                mRbTaskNoParent.setChecked(false);
            }
            // These checks fire the listeners too, so mnShowParentNode, mnShowEmptyTaskUser and
            // mSzAssigneeSelectedTaskStatus return to 1, 1 and "2".
            if (mCurrentPage == 3){
                //重置事务范围
                mRbTaskAll.setChecked(true);
                mRbTaskNoParent.setChecked(false);
                //重置是否显示所有人的范围
                mRbShowAll.setChecked(true);
                mRbShowNotEmpty.setChecked(false);
                //重置事务的筛选条件
                mRbAssigneeUnderWay.setChecked(true);
                mRbAssigneeUnstart.setChecked(false);
            }

            // Brings the radios back in line with the fields on every reset, including pages 0 and
            // 1 where nothing above touched them.
            if (mnShowEmptyTaskUser == 1) {
                mRbShowAll.setChecked(true);
                mRbShowNotEmpty.setChecked(false);
            } else {
                mRbShowAll.setChecked(false);
                mRbShowNotEmpty.setChecked(true);
            }

            if (mnShowParentNode == 1) {
                mRbTaskNoParent.setChecked(false);
                mRbTaskAll.setChecked(true);
            } else {
                mRbTaskNoParent.setChecked(true);
                mRbTaskAll.setChecked(false);
            }

        }
        // Records the page so the next event can tell whether the page changed.
        mLastPage = mCurrentPage;


        // Runs even without a reset, so an event that repeats the same page still refreshes which
        // sections are visible.
        ChangeFilterView();

    }

    /**
     * Hides all six sections first and then shows the set for mCurrentPage; a page outside 0–3
     * leaves every section hidden.
     */
    private void ChangeFilterView() {
        mLlSelectPerson.setVisibility(View.GONE);
        mLlSelectParticipant.setVisibility(View.GONE);
        mLlSelectTaskRange.setVisibility(View.GONE);
        mLlSelectTaskStatus.setVisibility(View.GONE);
        mLLSelectedStatusAssignee.setVisibility(View.GONE);
        mLlSelectTaskStatusMyTask.setVisibility(View.GONE);

        switch (mCurrentPage)
        {
            case 0:
                //我的任务页面
                mLlSelectPerson.setVisibility(View.GONE);
                mLlSelectParticipant.setVisibility(View.GONE);
                mLlSelectTaskRange.setVisibility(View.GONE);
                mLlSelectTaskStatus.setVisibility(View.GONE);
                mLlSelectTaskStatusMyTask.setVisibility(View.VISIBLE);
                break;
            case 1:
                //项目状态页面
                mLlSelectPerson.setVisibility(View.VISIBLE);
                mLlSelectTaskStatus.setVisibility(View.VISIBLE);
                break;
            case 2:
                //事务组页面
                mLlSelectPerson.setVisibility(View.VISIBLE);
                mLlSelectParticipant.setVisibility(View.VISIBLE);
                mLlSelectTaskRange.setVisibility(View.VISIBLE);
                break;
            case 3:
                //查看以下人员任务页面
                mLlSelectPerson.setVisibility(View.VISIBLE);
                mLlSelectParticipant.setVisibility(View.VISIBLE);
                mLlSelectTaskRange.setVisibility(View.VISIBLE);
                mLlSelectTaskStatus.setVisibility(View.GONE);
                mLLSelectedStatusAssignee.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Paints a status chip as selected or unselected by recolouring its background drawable and
     * text. Any failure, such as a background that is not a GradientDrawable or a null view, is
     * swallowed and the chip keeps its look.
     */
    public void changeViewBg(TextView view , boolean isCheck){
        try {
            GradientDrawable myGrad = (GradientDrawable) view.getBackground();
            // 设置填充样式及颜色
            if(isCheck)
            {
                myGrad.setColor(Color.parseColor("#009760"));
                view.setTextColor(0xFFFFFFFF);
            }else{
                myGrad.setColor(Color.parseColor("#ededed"));
                view.setTextColor(Color.parseColor("#333333"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the clicked status chip, rebuilds mSzTaskStatus from the whole selection and
     * repaints the chip. Page 0 uses the my-task chips and every other page uses the
     * project-status chips.
     */
    @Override
    public void onClick(View v) {
        boolean canClick = false;
        // A click whose id matches no case in the active group leaves canClick false, so the chip
        // is painted unselected and the status string is rebuilt unchanged.
        if(mCurrentPage !=0)
        {
            if(mClickableArray != null)
            {
                switch (v.getId())
                {
                    case ALLSTATUS:
                        // Each case flips its array slot and mirrors the result into the field
                        // that resetData and saveStateToArguments read.
                        mClickableArray[0] = mClickableArray[0] ?false:true;
                        mbTvAllstatusIsClick = mClickableArray[0];
                        canClick = mClickableArray[0];
                        break;
                    case NOTASSIGN:
                        mClickableArray[1] = mClickableArray[1] ?false:true;
                        mbTvNotAssignIsClick = mClickableArray[1];
                        canClick = mClickableArray[1] ;
                        break;
                    case NOTSTART:
                        mClickableArray[2] = mClickableArray[2] ?false:true;
                        mbTvNotStartIsClick = mClickableArray[2];
                        canClick = mClickableArray[2] ;
                        break;
                    case UNDERWAY:
                        mClickableArray[3] = mClickableArray[3] ?false:true;
                        canClick = mClickableArray[3];
                        mbTvUnderwayIsClick = mClickableArray[3];
                        selelectedStatus = 2;
                        break;
                    case COMPLETED:
                        mClickableArray[4] = mClickableArray[4] ?false:true;
                        canClick = mClickableArray[4];
                        mbTvCompletedIsClick = mClickableArray[4];
                        selelectedStatus = 3;
                        break;
                }
                upDateStatus();
                // Paints the clicked view from the new state, so only this chip changes; other
                // chips keep their colours.
                changeViewBg((TextView) v,canClick);
            }
        }else
            if(mClickableArrayMyTask != null)
            {

                switch (v.getId())
                {
                    case NOTASSIGNMYTASK:
                        mClickableArrayMyTask[0] = mClickableArrayMyTask[0] ?false:true;
                        mbTvNotAssignIsClickMyTask = mClickableArrayMyTask[0];
                        canClick = mClickableArrayMyTask[0] ;
                        break;
                    case NOTSTARTMYTASK:
                        mClickableArrayMyTask[1] = mClickableArrayMyTask[1] ?false:true;
                        mbTvNotStartIsClickMyTask = mClickableArrayMyTask[1];
                        canClick = mClickableArrayMyTask[1];
                        break;
                    case UNDERWAYMYTASK:
                        mClickableArrayMyTask[2] = mClickableArrayMyTask[2] ?false:true;
                        mbTvUnderwayIsClickMyTask = mClickableArrayMyTask[2];
                        canClick = mClickableArrayMyTask[2];
                        break;
                    case COMPLETEDMYTASK:
                        mClickableArrayMyTask[3] = mClickableArrayMyTask[3] ?false:true;
                        mbTvCompletedIsClickMyTask = mClickableArrayMyTask[3];
                        canClick = mClickableArrayMyTask[3];
                        break;
                }
                upDateStatusMyTask();
                changeViewBg((TextView) v,canClick);
            }
    }

    /**
     * Joins the positions of selected project-status chips, each shifted down by one. Example:
     * only underway (index 3) and completed (index 4) selected gives "2,3"; "all" plus underway
     * gives "-1,2"; nothing selected gives "".
     */
    private void upDateStatus() {
        mSzTaskStatus = "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mClickableArray.length; i++) {
            if(mClickableArray[i]){
                if (builder.length() > 0)
                {
                    builder.append(",");
                }
                builder.append(""+(i-1));
            }
        }

        mSzTaskStatus = builder.toString();
    }

    /**
     * Joins the unshifted positions of selected my-task chips; the default {false,true,true,true}
     * gives "1,2,3".
     */
    private void upDateStatusMyTask() {
        mSzTaskStatus = "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mClickableArrayMyTask.length; i++) {
            if(mClickableArrayMyTask[i]){
                if (builder.length() > 0)
                {
                    builder.append(",");
                }
                builder.append(""+i);
            }
        }

        mSzTaskStatus = builder.toString();
    }

    /**
     * Applies the users picked in the selection fragment. Results without data or with another
     * request code are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            if(requestCode == FILTER_SELECTUSER){
                mszProjectId = data.getStringExtra("mszProjectid");
                // The project id is taken back from the result, so a missing extra sets
                // mszProjectId to null.
                List<FilterUserListBean.DataBean>  selectedUser =  (List<FilterUserListBean.DataBean> )data.getSerializableExtra("selectedUser");
                Log.e(TAG,"====");

                //接收到选择人员之后赋值处理
                if(selectedUser != null){
                    // One user gives that user's uid and name directly. Any other count, including
                    // an empty list, goes to the join below, and an empty list yields "" for both
                    // strings.
                    if(selectedUser.size() == 1){
                        mszTaskAssignee = selectedUser.get(0).getUid();
                        mszShouwAssignee  = selectedUser.get(0).getUsername();
                    }else
                    {
                        // Builds ids and names in step, with a comma between entries only.
                        // Example: users with uids a and b give "a,b".
                        StringBuilder builder = new StringBuilder();
                        StringBuilder showBuiler = new StringBuilder();
                        for (int i = 0; i <selectedUser.size(); i++) {
                            FilterUserListBean.DataBean dataBean = selectedUser.get(i);
                            builder.append(dataBean.getUid());
                            showBuiler.append(dataBean.getUsername());
                            if (i<selectedUser.size()-1)
                            {
                                builder.append(",");
                                showBuiler.append(",");
                            }
                        }
                        mszTaskAssignee = builder.toString();
                        mszShouwAssignee = showBuiler.toString();
                    }
                }else
                {
                    // With no list only the label goes back to all staff; mszTaskAssignee keeps
                    // its previous value.
                    mszShouwAssignee = "全部人员";
                }
                mTvSelectedUser.setText(mszShouwAssignee);
            }
        }
    }

    /**
     * Runs when showPersonSelect replaces this fragment and on normal teardown. In both cases the
     * filter state is copied into the arguments so the next view can restore it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG,"onDestroyView");
        saveStateToArguments();
    }

    /**
     * Writes into the same Bundle that getArguments returns, so the values survive as long as the
     * fragment instance; the fragment must have been given arguments.
     */
    private void saveStateToArguments() {
        Bundle bundle = getArguments();
        bundle.putString("mszProjectId",mszProjectId);
        bundle.putBoolean("mbTvAllstatusIsClick",mbTvAllstatusIsClick);
        bundle.putBoolean("mbTvNotAssignIsClick",mbTvNotAssignIsClick);
        bundle.putBoolean("mbTvNotStartIsClick",mbTvNotStartIsClick);
        bundle.putBoolean("mbTvUnderwayIsClick",mbTvUnderwayIsClick);
        bundle.putBoolean("mbTvCompletedIsClick",mbTvCompletedIsClick);
        bundle.putInt("mnShowParentNode",mnShowParentNode);
        bundle.putInt("mnShowEmptyTaskUser",mnShowEmptyTaskUser);
        bundle.putString("mszTaskAssignee",mszTaskAssignee);
        // Flag that tells onActivityCreated to restore these values instead of keeping the
        // defaults.
        bundle.putInt("isSaveState",1);

        bundle.putInt("mCurrentPage",mCurrentPage);
    }
}
