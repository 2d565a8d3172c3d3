/*
 * Drives a screen that creates a new group goal or edits an existing one, depending on the
 * "isEdit" intent extra. onCreate must call getParam before initView and initData, because both
 * read mBisEdit, and initData must create mSelectedDept before its load request is answered. Two
 * picker activities return selected positions and persons through onActivityResult. Each selection
 * is kept two ways: names joined for display, and ids kept as a string with a trailing comma.
 * Save, delete and load requests go through GoalHttpConnection and all share
 * GroupGoalResponseListener, which tells the replies apart by their what code.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.treeview.GoalGroupPersonList;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.treeview.SelectDepartPop;
import com.jalvizo.fuwumofang.View.fragment.manage.goalManage.treeview.SelectPerson;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CreateGroupGoalActivity extends BaseActivity{
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.taskedit_tv_title)
    TextView mTaskeditTvTitle;
    @BindView(R.id.top_switcher)
    LinearLayout mTopSwitcher;
    @BindView(R.id.taskedit_ll_save)
    TextView mTaskeditLlSave;
    @BindView(R.id.taskedit_ll_delete)
    TextView mTaskeditLlDelete;
    @BindView(R.id.homepager_topbar)
    LinearLayout mHomepagerTopbar;
    @BindView(R.id.tv_goalname)
    EditText mTvGoalname;
    @BindView(R.id.tv_goal_person)
    TextView mTvGoalPerson;
    @BindView(R.id.tv_goal_position)
    TextView mTvGoalPosition;
    /**
     * Read only in getParam, initView, the save and delete handlers and initData; it is fixed for
     * the life of the screen.
     */
    private boolean mBisEdit;
    /**
     * Set only in edit mode; it stays null for a new goal, which is why the create branch sends ""
     * instead.
     */
    private String mGoalId;
    private GroupGoalListBean.DataBean mItemData;
    /**
     * Positions currently chosen; it is filled either from the picker result or from the loaded
     * group info, and it is sent back to the position picker each time that picker opens.
     */
    private ArrayList<DepartNode> mSelectedDept;
    /**
     * Comma-terminated position ids, for example "3,7," for ids 3 and 7; it is null until a
     * selection or load sets it.
     */
    private String mSelectedDeptId;
    /**
     * Comma-terminated person uids, built the same way as mSelectedDeptId; it is also passed to
     * the person picker as a string.
     */
    private String mSelectPersons;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       StatusBarAndNavigationBarUtils systemBarTintManager = new StatusBarAndNavigationBarUtils(this);
       systemBarTintManager.setBarColor(R.color.colorPrimary);
       setContentView(R.layout.activity_goual_goal_edit);
       ButterKnife.bind(this);
       getParam();
       initView();
       initClick();
       initData();
    }

    private void initClick() {
        mTvGoalPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is what onActivityResult matches to treat the result as a
                // position selection.
                Intent popBt=new Intent(App.getContext(), SelectDepartPop.class);
                popBt.putExtra("mSelectedDept",mSelectedDept);
                startActivityForResult(popBt,0);
            }
        });
        mTvGoalPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 101 marks the result as a person selection.
                Intent popBt=new Intent(App.getContext(), SelectPerson.class);
                popBt.putExtra("mSelectPersons",mSelectPersons);
                startActivityForResult(popBt,101);
            }
        });
        mTaskeditLlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String goalname = mTvGoalname.getText().toString();
                // The request is blocked only when both persons and positions are empty; having
                // either one is enough to go on.
                if (TextUtils.isEmpty(mSelectPersons)&& TextUtils.isEmpty(mSelectedDeptId)){
                    Toast.makeText(App.getContext(),"您必须选择人员或者职位中的一项",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mBisEdit){
                    // Editing sends the existing id with a final argument of 0, while creating
                    // sends an empty id with 1.
                    GoalHttpConnection.saveGroupGoalInfo(mGoalId,goalname,mSelectPersons,mSelectedDeptId,0,new GroupGoalResponseListener());
                    return;
                }
                GoalHttpConnection.saveGroupGoalInfo("",goalname,mSelectPersons,mSelectedDeptId,1,new GroupGoalResponseListener());
            }
        });
        mTaskeditLlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside edit mode there is nothing on the server to delete, so the button just
                // closes the screen, although initView hides it in that case anyway.
                if (mBisEdit){
                    GoalHttpConnection.deleteGroupGoalInfo(mGoalId,new GroupGoalResponseListener());
                    return;
                }
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        mSelectedDept=new ArrayList<>();
        // Only edit mode with a non-empty id triggers a load; a new goal starts with empty fields.
        if (mBisEdit){
            if (!TextUtils.isEmpty(mGoalId)){
                GoalHttpConnection.getGroupInfo(mGoalId,new GroupGoalResponseListener());
            }
        }
    }

    private void initView() {
        if (mBisEdit){
            mTaskeditLlDelete.setVisibility(View.VISIBLE);
        }else {
            mTaskeditLlDelete.setVisibility(View.GONE);
        }
    }

    public void getParam(){
       Intent intent=getIntent();
       mBisEdit=intent.getBooleanExtra("isEdit",false);
       if (mBisEdit){
           mGoalId = intent.getStringExtra("id");
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data is handled; any other result leaves the previous selection
        // untouched.
        if (requestCode==0&&resultCode==1&&data!=null){
            mSelectedDept.clear();
            // The returned list replaces the field itself, so it becomes the list handed to the
            // next position picker.
            mSelectedDept= (ArrayList)data.getSerializableExtra("selectedUser");
            StringBuilder deptname=new StringBuilder();
            StringBuilder deptid=new StringBuilder();
            // For A(3) and B(7) the display text becomes "A,B" and the id string becomes "3,7,".
            // The names get a separator only between items, while every id gets one after it. An
            // empty list yields empty strings.
            for (int i = 0; i <mSelectedDept.size() ; i++) {
                DepartNode dept = mSelectedDept.get(i);
                deptname.append(dept.getDeptname());
                deptid.append(dept.getDeptid()+",");
                if (i<mSelectedDept.size()-1){
                    deptname.append(",");
                }

            }
            mSelectedDeptId = deptid.toString();
            mTvGoalPosition.setText(deptname.toString());
        }
        if (requestCode==101&&resultCode==1&&data!=null) {

            List<GoalGroupPersonList.DataBean> selectedUser = (List)data.getSerializableExtra("selectedUser");
            // Unlike the position branch, an empty or missing person list keeps the earlier
            // persons instead of clearing them.
            if (selectedUser!=null&&selectedUser.size()>0){
                StringBuilder deptname=new StringBuilder();
                StringBuilder deptid=new StringBuilder();
                for (int i = 0; i <selectedUser.size() ; i++) {
                    GoalGroupPersonList.DataBean user = selectedUser.get(i);
                    deptname.append(user.getRealname());
                    deptid.append(user.getUid()+",");
                    if (i<selectedUser.size()-1){
                        deptname.append(",");
                    }
                }
                mSelectPersons=deptid.toString();
                mTvGoalPerson.setText(deptname.toString());
            }

        }
    }

    /**
     * Shared by the load, save and delete requests; onSucceed branches on the what code that the
     * request was sent with.
     */
    class GroupGoalResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
           String stringResult = response.get();
            if (stringResult!=null){
                // A reply containing the timeout marker sends the user to log in again and skips
                // all parsing.
                if (stringResult.contains(BaseHttpConnection.mszStatusTimeOut)){
                    CommonUtil.relogin();
                    return;
                }
                // group details loaded for editing
                if (what==GoalHttpConnection.GETGROUPINFO){
                    Type type =new TypeToken<GroupInfoDatabean>(){}.getType();
                    GroupInfoDatabean  list = new Gson().fromJson(stringResult,type);
                    if (list!=null){
                        GroupInfoDatabean.DataBean data = list.getData();
                        mTvGoalname.setText(data.getName());
                        // Rebuilds the same name text and trailing-comma uid string that the
                        // person picker would produce, so saving right away resends the stored
                        // persons.
                        if (data.getRealname()!=null){
                            StringBuilder deptname = new StringBuilder();
                            StringBuilder deptid =new StringBuilder();
                            List<GroupInfoDatabean.DataBean.RealnameBean> realname = data.getRealname();
                            for (int i = 0; i <realname.size() ; i++) {
                                deptname.append(realname.get(i).getRealname());
                                deptid.append(realname.get(i).getUid()+",");
                                if (i<realname.size()-1){
                                    deptname.append(",");
                                }
                            }
                            mTvGoalPerson.setText(deptname.toString());
                            mSelectPersons=deptid.toString();
                        }
                        if (data.getDeptname()!=null){
                            StringBuilder deptname = new StringBuilder();
                            StringBuilder deptid =new StringBuilder();
                            List<GroupInfoDatabean.DataBean.DeptnameBean> deptnameBeen = data.getDeptname();
                            for (int i = 0; i <deptnameBeen.size() ; i++) {
                                GroupInfoDatabean.DataBean.DeptnameBean deptnameBean = deptnameBeen.get(i);
                                deptname.append(deptnameBean.getDeptname());
                                deptid.append(deptnameBean.getDeptid()+",");
                                if (i<deptnameBeen.size()-1){
                                    deptname.append(",");
                                }
                                // Also fills mSelectedDept so that the position picker opens with
                                // the loaded positions.
                                mSelectedDept.add(new DepartNode(deptnameBean.getDeptid(),deptnameBean.getDeptname()));
                            }
                            mSelectedDeptId = deptid.toString();
                            mTvGoalPosition.setText(deptname.toString());
                        }


                    }
                }
                // result of a save or delete request
                if (what==GoalHttpConnection.SAVEGROUPINFO||what==GoalHttpConnection.DELETEGROUPINFO){
                    Type type =new TypeToken<OperatorDatabean>(){}.getType();
                    OperatorDatabean list = new Gson().fromJson(stringResult,type);
                    // Only a status of exactly "success" closes the screen. Otherwise the server's
                    // errmsg is shown, or a generic retry message if the reply could not be
                    // parsed.
                    if (list!=null&&list.getStatus().equals("success")){
                        Toast.makeText(App.getContext(),"操作成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        if (list!=null){
                            Toast.makeText(App.getContext(),""+list.getErrmsg(),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(App.getContext(),"操作失败，请稍后重试",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        /**
         * Failed requests end here and produce no message; the screen stays open with whatever it
         * already showed.
         */
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }
}
