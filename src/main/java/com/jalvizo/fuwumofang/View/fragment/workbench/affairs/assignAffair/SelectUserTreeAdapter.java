/*
 * List adapter that shows one department's users with a checkbox each and records the ticks in a
 * selection list owned by the caller. The constructor stores the users and that list, then fills
 * isSelected, a position-to-checked map, from users already in the selection, matched by userid.
 * getView binds each row and attaches a checkbox listener that updates both the selection list and
 * isSelected. It works as single choice in mode 50 and as multiple choice in any other mode.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.UserNode;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectUserTreeAdapter extends BaseAdapter  {
    private List<UserNode> mUsersList = new ArrayList<>();
    private List<UserNode> selectedUser;
    /**
     * Static, so one map is shared by every instance. Each new adapter overwrites positions 0 to
     * size-1 and leaves any higher positions from a longer earlier list in place.
     */
    public static Map<Integer,Boolean> isSelected;
    private int isMultiSelecte = 50;  //50为单选，其他值为多选

    /**
     * usersList must not be null, because its size is read right away.
     */
    public SelectUserTreeAdapter(ArrayList<UserNode> usersList, ArrayList<UserNode> selectedUser, int isMultiSelecte) {
        this.isMultiSelecte = isMultiSelecte;
        mUsersList = usersList;
        this.selectedUser = selectedUser;
        initSelected(usersList.size());
    }

    /*
        为数据源的所有条目设置初始选中状态，已选中的人员标记为true
         */
    private void initSelected(int count) {

        if(isSelected == null){
            isSelected = new HashMap<Integer, Boolean>();
        }
        // Each position starts false and turns true if any selected user has the same userid. For
        // users A, B, C with B selected, the map becomes 0 false, 1 true, 2 false.
        for (int i = 0; i < count; i++) {
            isSelected.put(i,false);
            UserNode noteid1 = mUsersList.get(i);
            for (int j = 0; j < selectedUser.size(); j++) {
                if (selectedUser.get(j).userid.equals(noteid1.userid)){
                    isSelected.put(i,true);

                }
            }
        }
    }

    @Override
    public int getCount() {
        return mUsersList==null?0:mUsersList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(App.getContext(), R.layout.affair_user_list_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.username);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.list_user_icon);
            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.root);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserNode bean =mUsersList.get(position);
        // The position is stored on the checkbox so the listener reads the row the box currently
        // shows, even after the view has been recycled.
        viewHolder.mCheckBox.setTag(position);
        viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int pos = (Integer) buttonView.getTag();
                // Multiple choice: a tick adds the user only if no selected user has the same
                // userid, and an untick removes the first match and clears its flag.
                if (isMultiSelecte!=50){
                    boolean hasData = false;
                    //先判断选中中是否有重复
                    for (int i = 0; i < selectedUser.size(); i++) {
                        if (selectedUser!=null){
                            if (selectedUser.get(i).userid.equals(bean.userid)) {
                                hasData = true;
                                break;
                            }
                        }
                    }
                    if (isChecked) {
                        //如果重复则不把他加入选中集合中，否则加入
                        if (!hasData) {
                            selectedUser.add(bean);
                            isSelected.put(pos, true);
                        }
                    } else {
                        for (int i = 0; i < selectedUser.size(); i++) {
                            if (selectedUser!=null){
                                if (selectedUser.get(i).userid.equals(bean.userid)) {
                                    selectedUser.remove(selectedUser.get(i));
                                    isSelected.put(pos, false);
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    // Single choice: an untick removes the user and clears its flag. A tick
                    // replaces the whole selection with this user and resets every flag before
                    // setting this one, then redraws the list. So ticking row 2 while row 0 was
                    // picked leaves just row 2 selected and only flag 2 true.
                    if (!isChecked){
                        for (int i = 0; i < selectedUser.size(); i++) {
                            if (selectedUser!=null){
                                if (selectedUser.get(i).userid.equals(bean.userid)) {
                                    selectedUser.remove(selectedUser.get(i));
                                    break;
                                }
                            }
                        }
                        isSelected.put(pos, false);
                    }else{
                        selectedUser.clear();
                        selectedUser.add(bean);
                        for (int i = 0; i < isSelected.size(); i++) {
                            isSelected.put(i, false);
                        }
                        isSelected.put(pos, true);

                    }
                    // 单选时刷新列表，以取消其他条目的勾选
                    notifyDataSetChanged();
                }
            }
        });
        // The listener is already attached, so restoring the stored state here also runs it when a
        // recycled box changes state. The map holds a value for every position, set in
        // initSelected.
        viewHolder.mCheckBox.setChecked(isSelected.get(position));
        viewHolder.name.setText(""+mUsersList.get(position).username);
        String headerUrl = mUsersList.get(position).avatar_file;
        // A non-empty avatar path is appended to the server's protocol and host; otherwise the
        // default header image is shown.
        if(headerUrl!=null&& !headerUrl.equals("")){
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.normal_header) // 在ImageView加载过程中显示图片
                    .showImageForEmptyUri(R.mipmap.normal_header) // image连接地址为空时
                    .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                    .build(); // 创建配置过得DisplayImageOption对象
            ImageLoader.getInstance().displayImage(HttpConnection.sProtocal+"://"+HttpConnection.mService+ headerUrl, viewHolder.icon, options);

        }else {
            viewHolder.icon.setImageResource(R.mipmap.normal_header);
        }

        return convertView;
    }
    class ViewHolder{
        TextView name;
        ImageView icon;
        CheckBox mCheckBox;
        LinearLayout root;
    }
}
