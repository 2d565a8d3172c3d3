/*
 * Serializable holder that carries the list of selected contacts as an Intent extra from
 * SelectUser back to the screen that started it.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.selectUser;

import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用来包装用户
 */

public class UserContainer implements Serializable{

   ArrayList<ContactsBean> selectedUser ;

    public UserContainer(ArrayList<ContactsBean> selectedUser) {
        this.selectedUser = selectedUser;
    }

    public void setSelectedUser(ArrayList<ContactsBean> selectedUser) {
        this.selectedUser = selectedUser;

    }

    public ArrayList<ContactsBean> getSelectedUser() {
        return selectedUser;
    }
}
