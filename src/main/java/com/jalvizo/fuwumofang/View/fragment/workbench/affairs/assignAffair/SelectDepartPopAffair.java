/*
 * Shows a department tree so the user can pick one department, and returns that pick to the screen
 * that started this one for a result. onCreate reads the department list from the "mDepartNodes"
 * extra, then finds the views, builds the tree adapter and wires the buttons, in that order,
 * because the later steps use the views found first. A pick comes back with result code 1 and the
 * chosen DepartNode under "node"; a tree click on a non-isBvd node also adds its user list and
 * name. The cancel button returns code 2 with no data.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.UserNode;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartPopAffair extends BaseActivity {
    private static final String TAG = "SelectDepartPop";
    private ListView mListView;
    private AffairSimpleTreeAdapter mSimpleTreeAdapter;
    private DepartNode mNode;
    private ArrayList<UserNode> mUsers;
    private ArrayList<DepartNode> mDepartNodes;
    private Button mUnsure;
    private Button mSure;
    /**
     * Handed to the tree adapter, which holds this same list; the confirm button only ever reads
     * its first entry.
     */
    private List<DepartNode> selectedUser = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_departpop);
        Intent intent = getIntent();
        mDepartNodes = (ArrayList<DepartNode>) intent.getSerializableExtra("mDepartNodes");
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing in the shared selection the tap is ignored and the screen stays
                // open.
                if (selectedUser.isEmpty()) {
                    return;
                }
                DepartNode nodedepart = selectedUser.get(0);
                Intent intent = new Intent();
                intent.putExtra("node",nodedepart);
                setResult(1,intent);
                finish();
            }
        });

        mUnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 tells the caller nothing was chosen; the caller only acts on code
                // 1.
                Intent intent = new Intent();
                setResult(2,intent);
                finish();
                finish();
            }
        });
    }

    private void initData() {
        if (mDepartNodes!=null){
            try {
                // Built only when the extra was present. If construction throws, the exception is
                // printed and mSimpleTreeAdapter is still null when it is set on the list below.
                mSimpleTreeAdapter = new AffairSimpleTreeAdapter(mListView, App.getContext(), mDepartNodes, selectedUser,10,1);
                mSimpleTreeAdapter.setOnTreeNodeClickListener(new AffairTreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(DepartNode node, int position) {
                            mNode = node;
                            // A node with isBvd false is returned with its users and name, but
                            // only if its user list exists. Otherwise a toast saying the
                            // department has no staff asks for another choice, and the screen
                            // stays open.
                            if (!mNode.isBvd) {
                                mUsers= (ArrayList<UserNode>) mNode.getUsers();
                                if (mUsers!=null){
                                    Intent intent = new Intent();
                                    intent.putExtra("usersList",mUsers);
                                    intent.putExtra("departName",mNode.deptname);
                                    intent.putExtra("node",mNode);
                                    setResult(1,intent);
                                    finish();
                                }else{
                                    Toast.makeText(App.getContext(), "该部门下暂无人员，请重新选择", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                // A node with isBvd true is returned only when isbCanChoiceRoot
                                // allows it; otherwise the click does nothing.
                                if (mNode.isbCanChoiceRoot()){
                                    Intent intent = new Intent();
                                    intent.putExtra("node",mNode);
                                    setResult(1,intent);
                                    finish();
                                }
                            }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            mListView.setAdapter(mSimpleTreeAdapter);
        }
    }

    private void initView() {

        mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = (Button) findViewById(R.id.sure);
        mUnsure = (Button) findViewById(R.id.unsure);
    }

}
