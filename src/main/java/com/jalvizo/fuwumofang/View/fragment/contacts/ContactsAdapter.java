/*
 * Supplies rows for a contacts list, each showing name, department, avatar, an on-duty badge and a
 * letter or star group header, with optional checkbox selection. When built with a flag of 1,
 * checkbox state is read from the static isSelected map keyed by list position, which initSelected
 * seeds by matching uid against the caller's selectedUser list. Checkbox toggles then edit
 * selectedUser and isSelected together. A receiver type of 50 switches to single-choice mode,
 * where checking one row unchecks all others and redraws the list. Each getView call also hands
 * the current selectedUser list to the registered OnUserSelectedListener, if any.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private ViewHolder mViewHolder;
    private List<ContactsBean> friends = new ArrayList<>();
    private String TAG = "ContactsAdapter";
    /**
     * Stays -1 with the one-argument constructor; only the value 1 enables the checkbox branch in
     * getView.
     */
    private int flag = -1;
    private OnUserSelectedListener listener;
    /**
     * The caller's list, edited in place by the checkbox listener, so the caller sees selections
     * without a copy. It is never set by the one-argument constructor.
     */
    private List<ContactsBean> selectedUser;
    public static List<Integer> hasSelected = new ArrayList<>();
    /**
     * Position-to-checked map, static and so shared by every adapter instance; it is created
     * lazily in initSelected and must exist before a row with flag 1 is bound.
     */
    public static Map<Integer, Boolean> isSelected;


    /**
     * Leaves flag at -1 and selectedUser unset, so getView skips all checkbox handling and
     * isSelected is not touched.
     */
    public ContactsAdapter(List<ContactsBean> friends) {
        this.friends = friends;
    }

    /**
     * select_receiver keeps its default 0 here, which means multi-choice mode. initSelected runs
     * last because it reads both friends and selectedUser.
     */
    public ContactsAdapter(List<ContactsBean> friends, int flag, List<ContactsBean> selectedUser) {
        this.friends = friends;
        this.selectedUser = selectedUser;
        this.flag = flag;
        initSelected(this.friends.size());

    }

    /**
     * The value 50 selects single-choice mode in the checkbox listener; any other value gives
     * multi-choice.
     */
    private int select_receiver;

    public ContactsAdapter(List<ContactsBean> mUserInfo, int select_type, List<ContactsBean> selectedList, int type) {
        this.friends = mUserInfo;
        this.selectedUser = selectedList;
        this.flag = select_type;
        this.select_receiver = type;
        initSelected(this.friends.size());
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so click handlers must index their own copy of the contact
        // list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup mParent) {
        mViewHolder = null;
        // Inflates and looks up the child views only for a new row; recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(App.getContext(), R.layout.contacts_item_layout, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.contact_list_item_name);
            mViewHolder.firstLetter = (TextView) convertView.findViewById(R.id.item_first_letter);
            mViewHolder.pos = (TextView) convertView.findViewById(R.id.contact_list_pos);
            mViewHolder.icon = (ImageView) convertView.findViewById(R.id.contacts_list_user_icon);
            mViewHolder.start = (ImageView) convertView.findViewById(R.id.contacts_list_user_start);
            mViewHolder.topStart = (ImageView) convertView.findViewById(R.id.item_first_start);
            mViewHolder.container = (FrameLayout) convertView.findViewById(R.id.container);
            mViewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.select_checkbox);
            mViewHolder.userState = (TextView) convertView.findViewById(R.id.user_state);
            mViewHolder.selected_con = (LinearLayout) convertView.findViewById(R.id.selected_con);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();

        }
        // Declared final so the checkbox listener created below can read the contact of this
        // binding.
        final ContactsBean bean = friends.get(position);

        if (flag == 1) {
            mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // 设置tag,记录checkBox的位置
            mViewHolder.mCheckBox.setTag(position);

            if (mViewHolder.mCheckBox != null) {
                // A new listener replaces the previous one on every bind. It is attached before
                // setChecked below, so restoring a recycled checkbox whose old state differs calls
                // this listener with the row's stored value.
                mViewHolder.mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The tag was set to this row's position just above, so pos matches the
                        // key used in isSelected.
                        int pos = (int) buttonView.getTag();
                        Log.e(TAG, "onCheckedChanged" + isChecked + "::::::::::::::::::" + position + ":::" + bean.username + "");

                        // Multi-choice path: the first loop sets tag when the contact's uid is
                        // already selected, so checking it again adds no duplicate; for example
                        // selectedUser [A, B] and checking B leaves the list unchanged.
                        if (select_receiver != 50) {
                            boolean tag = false;
                            int i = 0;
                            for (i = 0; i < selectedUser.size(); i++) {

                                if (selectedUser != null) {
                                    if (selectedUser.get(i).uid.equals(bean.uid)) {
                                        tag = true;
                                        break;
                                    }
                                }
                            }

                            if (isChecked) {
                                if (!tag) {
                                    selectedUser.add(bean);
                                    isSelected.put(pos, true);

                                }
                            } else {
                                // Removes only the first entry with the same uid and then marks
                                // this position unchecked.
                                for (i = 0; i < selectedUser.size(); i++) {
                                    if (selectedUser != null) {
                                        if (selectedUser.get(i).uid.equals(bean.uid)) {

                                            selectedUser.remove(selectedUser.get(i));
                                            isSelected.put(pos, false);

                                            break;
                                        }

                                    }
                                }

                            }

                        } else {

                            // Single-choice uncheck removes the contact by uid and clears its map
                            // entry.
                            if (!isChecked) {
                                Log.e(TAG, "========" + isChecked + pos);
                                // 移除操作
                                for (int i = 0; i < selectedUser.size(); i++) {
                                    if (selectedUser != null) {
                                        if (selectedUser.get(i).uid.equals(bean.uid)) {
                                            selectedUser.remove(selectedUser.get(i));
                                            break;
                                        }
                                    }
                                }
                                isSelected.put(pos, false);

                            } else {
                                // 先清空再添加
                                selectedUser.clear();
                                selectedUser.add(bean);

                                // Resets keys 0 to size-1 before marking the new row; for three
                                // rows and checking row 2 the map becomes {0:false, 1:false,
                                // 2:true} and selectedUser holds only that contact.
                                for (int i = 0; i < isSelected.size(); i++) {
                                    isSelected.put(i, false);
                                }
                                isSelected.put(pos, true);

                            }
                            // Redraws the list so every other visible checkbox picks up its
                            // cleared state; multi-choice skips this because only the tapped box
                            // changes.
                            notifyDataSetChanged();
                        }
                    }
                });

            }

            // 根据isSelected来设置checkBox的选中状况
            mViewHolder.mCheckBox.setChecked(isSelected.get(position));

        }
        // 0:离岗，1:在岗，2:忙碌
        int currentstat = bean.currentstat;
        Log.e(TAG, "currentstat:" + currentstat);
        if (currentstat == 1) {
            mViewHolder.userState.setText("在岗");
            mViewHolder.userState.setBackgroundResource(R.drawable.shape_assign_bg_7);
        } else if (currentstat == 2) {
            mViewHolder.userState.setText("忙碌");
            mViewHolder.userState.setBackgroundResource(R.drawable.shape_assign_bg_6);
        } else {
            // Any status other than 1 or 2 is shown as off duty, not only 0.
            mViewHolder.userState.setText("离岗");
            mViewHolder.userState.setBackgroundResource(R.drawable.shape_assign_bg_12);
        }

        // Shows the header by default because recycled rows may carry a hidden one; the block
        // below hides it when this row continues the previous row's group.
        mViewHolder.container.setVisibility(View.VISIBLE);
        String name = "";
        // The group letter is the first character of the pinyin, which ContactsBean stores in
        // upper case.
        if (!"".equals(bean.pinyin)) {
            name = bean.pinyin.substring(0, 1);
        }
        int isFoucs = bean.isFoucs;

        // Focused contacts show the star header image in place of a letter.
        if (bean.isFoucs == 1) {
            mViewHolder.firstLetter.setText("#");
            mViewHolder.firstLetter.setText("*");
            mViewHolder.topStart.setVisibility(View.VISIBLE);
            mViewHolder.firstLetter.setVisibility(View.GONE);

        } else {
            mViewHolder.topStart.setVisibility(View.GONE);
            mViewHolder.firstLetter.setVisibility(View.VISIBLE);
            // Non-Latin first characters and empty pinyin are grouped under "#"; for example
            // "ZHANG" gives "Z" and "3D" gives "#".
            if (name.length() > 0) {
                char c = name.charAt(0);
                if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                    name = "#";
                }
            } else {
                name = "#";
            }
            mViewHolder.firstLetter.setText(name + "");
        }

        // Compares with the previous row's initial, computed the same way, so groups only form
        // when equal initials sit next to each other in friends.
        if (position > 0) {

            int anthorIsFoucs = friends.get(position - 1).isFoucs;
            String anthorName = friends.get(position - 1).pinyin;
            String letter = "#";
            if (anthorName != null && !anthorName.isEmpty()) {
                letter = anthorName.substring(0, 1);
                char c = anthorName.charAt(0);
                if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                    letter = "#";
                }
            }

            // Same letter hides the header, as with "LI" followed by "LIU"; it reappears if one
            // row is focused and the other not, marking the border between the star group and
            // letters.
            if (name.equals(letter)) {
                mViewHolder.container.setVisibility(View.GONE);
                if (anthorIsFoucs != isFoucs) {
                    mViewHolder.container.setVisibility(View.VISIBLE);
                }
            } else {
                // Two focused rows with different letters stay under the single star header at the
                // top.
                if (anthorIsFoucs == isFoucs && anthorIsFoucs == 1 && isFoucs == 1) {
                    mViewHolder.container.setVisibility(View.GONE);
                }
            }
        }

        if (bean.isFoucs == 0) {
            mViewHolder.start.setVisibility(View.GONE);
        } else {
            mViewHolder.start.setVisibility(View.VISIBLE);
        }

        // String concatenation prints "null" rather than failing when username or depname is null.
        mViewHolder.name.setText("" + bean.username);
        String s = bean.depname;

        mViewHolder.pos.setText("" + s);

        if (bean.iconUrl != null) {
            DisplayImageOptions option = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.normal_header)
                    .showImageForEmptyUri(R.mipmap.normal_header)
                    .cacheInMemory(true)
                    .build();
            // The avatar URL is built from the server protocol and host in HttpConnection plus the
            // contact's relative icon path; the default header shows while loading.
            ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + bean.iconUrl, mViewHolder.icon, option);
        } else {
            // Cancels any pending load on this recycled ImageView so an earlier row's avatar
            // cannot arrive after the default image is set.
            ImageLoader.getInstance().cancelDisplayTask(mViewHolder.icon);
            mViewHolder.icon.setImageResource(R.mipmap.normal_header);
        }

        if (listener != null) {
            // Fires on every row bind, not just on checkbox changes, so the listener receives the
            // same list many times per scroll.
            listener.onUserSelected(selectedUser);
        }

        return convertView;
    }

    /**
     * The fields start as throwaway views and are replaced by the inflated ones in getView before
     * use.
     */
    class ViewHolder {
        TextView firstLetter = new TextView(App.getContext());

        TextView name = new TextView(App.getContext());

        TextView pos = new TextView(App.getContext());

        ImageView icon = new ImageView(App.getContext());

        ImageView start = new ImageView(App.getContext());
        ImageView topStart = new ImageView(App.getContext());

        FrameLayout container = new FrameLayout(App.getContext());

        CheckBox mCheckBox = new CheckBox(App.getContext());

        TextView userState = new TextView(App.getContext());

        LinearLayout selected_con = new LinearLayout(App.getContext());

    }

    /**
     * Marks each position 0 to size-1 unchecked, then checked where its uid matches any selected
     * entry; for friends [A, B, C] and selected [C] the map becomes {0:false, 1:false, 2:true}.
     * Keys at or above size from an earlier, longer list are left untouched.
     */
    private void initSelected(int size) {
        if (isSelected == null) {
            isSelected = new HashMap<Integer, Boolean>();
        }
        for (int i = 0; i < size; i++) {
            isSelected.put(i, false);
            ContactsBean bean = friends.get(i);
            for (int j = 0; j < selectedUser.size(); j++) {

                if (selectedUser.get(j).uid.equals(bean.uid)) {
                    isSelected.put(i, true);

                }
            }
        }
    }

    public void setOnUserSelectedListener(OnUserSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter's live selectedUser list, not a copy.
     */
    public interface OnUserSelectedListener {
        void onUserSelected(List<ContactsBean> list);
    }
}
