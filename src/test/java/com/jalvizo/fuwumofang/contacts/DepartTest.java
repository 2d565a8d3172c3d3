/*
 * Checks the department screen reached from the colleague list. It covers the department rows, the
 * member list a department opens, and department search by pinyin or characters. The open helper
 * starts from ContactListTest.open and builds Depart from the intent the department button
 * started. Each test then builds the next screen from the intent its previous click launched.
 */
package com.jalvizo.fuwumofang.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactListNew;
import com.jalvizo.fuwumofang.View.fragment.contacts.department.Depart;
import com.jalvizo.fuwumofang.View.fragment.contacts.department.DepartUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.department.DepartmentSerach;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.jalvizo.fuwumofang.contacts.ContactListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DepartTest {

    private static Depart open() throws Exception {
        ContactListNew screen = ContactListTest.open();
        screen.findViewById(R.id.contacts_depart).performClick();
        return Robolectric.buildActivity(Depart.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    @Test
    public void departmentsAndTheirMembers() throws Exception {
        Depart depart = open();
        ListView departs = depart.findViewById(R.id.depart_listview);
        // Two department rows are listed. Only the first row shows the top-level heading view; the
        // second row hides it as GONE.
        assertEquals("销售部 服务部", rows(departs, R.id.item_depart_depart_name));
        TextView header = departs.getChildAt(0).findViewById(R.id.item_first_depart);
        assertEquals("总经办", header.getText().toString());
        assertEquals(View.GONE, departs.getChildAt(1).findViewById(R.id.item_first_depart).getVisibility());

        // Clicking row 1 opens DepartUser with that department's name in its title.
        departs.performItemClick(departs.getChildAt(1), 1, 0);
        DepartUser users = Robolectric.buildActivity(DepartUser.class, shadowOf(depart).getNextStartedActivity()).setup().get();
        assertEquals("服务部", ((TextView) users.findViewById(R.id.topbar_departmentuser)).getText().toString());
        final ListView members = users.findViewById(R.id.departmentuser_listview);
        StubSession.waitFor(() -> members.getAdapter() != null);
        // Members are listed with the followed colleague first.
        assertEquals("赵六* 吴悦 周杰", rows(members, R.id.contact_list_item_name));
        // The rows helper appends a star from the row's star view whichever column it reads, so
        // stars are stripped before positions are compared.
        assertEquals("服务部 售后一组 售后一组", rows(members, R.id.contact_list_pos).replace("*", ""));
    }

    @Test
    public void departmentSearchByNameOrPinyin() throws Exception {
        Depart depart = open();
        depart.findViewById(R.id.depart_et_search).performClick();
        DepartmentSerach search = Robolectric.buildActivity(DepartmentSerach.class, shadowOf(depart).getNextStartedActivity()).setup().get();
        EditText text = search.findViewById(R.id.department_et_search);
        ListView found = search.findViewById(R.id.depart_lv_search);
        text.setText("xiao");
        assertEquals("销售部", rows(found, R.id.item_depart_search_name));
        text.setText("服务");
        assertEquals("服务部", rows(found, R.id.item_depart_search_name));
        found.performItemClick(found.getChildAt(0), 0, 0);
        // Clicking the single result starts the member screen with deptid 3 for the matched
        // department.
        assertEquals("3", shadowOf(search).getNextStartedActivity().getStringExtra("deptid"));
        // A query matching no department shows the empty view.
        text.setText("财务");
        assertEquals(View.VISIBLE, search.findViewById(R.id.depart_lv_empty).getVisibility());
    }
}
