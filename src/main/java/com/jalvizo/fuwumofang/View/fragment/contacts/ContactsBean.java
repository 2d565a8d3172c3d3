/*
 * Holds one contact's display and contact details and defines the list order: contacts with
 * isFoucs 1 come before those with 0, and otherwise contacts are ordered by their upper-case
 * pinyin. Every constructor derives the pinyin from the name through PinYinUtil, three of them
 * storing an empty string when it returns null. Implementing Serializable lets instances travel as
 * Intent extras, as SearchActivity does for the detail screen.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts;

import android.util.Log;

import com.jalvizo.fuwumofang.Utils.PinYinUtil;

import java.io.Serializable;

public class ContactsBean implements Comparable<ContactsBean>, Serializable {

    public String username;
    public String uid;
    public String posname;
    public String depname;
    public String iconUrl;
    public String pinyin;
    public String departPinyin;
    /**
     * 1 marks a focused contact, which sorts first and gets a star in the adapters; 0 means not
     * focused.
     */
    public int isFoucs;
    public String phoneNum;
    public String landline;
    public String email;
    public String address;
    /**
     * Status code shown by ContactsAdapter: 1 on duty, 2 busy, anything else off duty.
     */
    public int currentstat;

    public ContactsBean(String name, String uid, String posname, String depname, String iconUrl, int isFoucs, String phoneNum) {
        this.username = name;
        this.depname = depname;
        this.uid = uid;
        this.posname = posname;
        this.iconUrl = iconUrl;
        this.isFoucs = isFoucs;
        this.phoneNum = phoneNum;

        // Upper-casing keeps the adapter's A to Z initial check and the compareTo ordering
        // consistent between names.
        if (PinYinUtil.getPinyin(name) != null) {
            this.pinyin = PinYinUtil.getPinyin(name).toUpperCase();

        } else {
            this.pinyin = "";
        }

    }

    public ContactsBean(String name, String uid, String posname, String depname, String iconUrl, int isFoucs, String phoneNum, String landline, String email, String address, int currentstat) {
        this.username = name;
        this.depname = depname;
        this.uid = uid;
        this.posname = posname;
        this.iconUrl = iconUrl;
        this.isFoucs = isFoucs;
        this.phoneNum = phoneNum;
        this.landline = landline;
        this.email = email;
        this.address = address;
        this.currentstat = currentstat;
        this.pinyin = PinYinUtil.getPinyin(name).toUpperCase();


    }

    public ContactsBean(String name, String uid, String posname, String depname, String iconUrl, int isFoucs, String phoneNum, int currentstat) {
        this.username = name;
        this.depname = depname;
        this.uid = uid;
        this.posname = posname;
        this.iconUrl = iconUrl;
        this.isFoucs = isFoucs;
        this.phoneNum = phoneNum;

        this.currentstat = currentstat;
        if (PinYinUtil.getPinyin(name) != null) {
            this.pinyin = PinYinUtil.getPinyin(name).toUpperCase();

        } else {
            this.pinyin = "";
        }

    }

    /**
     * The trailing mail argument is stored in email.
     */
    public ContactsBean(String name, String uid, String posname, String depname, String iconUrl, int isFoucs, String phoneNum, int currentstat, String mail) {
        this.username = name;
        this.depname = depname;
        this.uid = uid;
        this.posname = posname;
        this.iconUrl = iconUrl;
        this.isFoucs = isFoucs;
        this.phoneNum = phoneNum;

        this.currentstat = currentstat;
        if (PinYinUtil.getPinyin(name) != null) {
            this.pinyin = PinYinUtil.getPinyin(name).toUpperCase();

        } else {
            this.pinyin = "";
        }
        this.email = mail;

    }

    @Override
    public int compareTo(ContactsBean bean) {
        int letter = 1;
        Log.e("compare", this.isFoucs + ":" + bean.isFoucs);
        if (this.isFoucs == 0 && bean.isFoucs == 1) {
            letter = 1;

        } else if (this.isFoucs == 1 && bean.isFoucs == 0) {
            letter = -1;
        } else {
            String name = this.pinyin;
            String anthorName = bean.pinyin;
            Log.e("compare", name + "+" + anthorName + ":" + pinyin.compareTo(anthorName));
            // String comparison is case-sensitive, which works here because pinyin is stored upper
            // case; ("LI", "LIU") gives a negative result.
            letter = pinyin.compareTo(anthorName);
        }

        return letter;
    }

    @Override
    public String toString() {
        // Only a subset of fields is printed; landline, email, address, currentstat and
        // departPinyin are left out.
        return "ContactsBean{" +
                "username='" + username + '\'' +
                ", uid='" + uid + '\'' +
                ", posname='" + posname + '\'' +
                ", depname='" + depname + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", isFoucs=" + isFoucs +
                ", phoneNum='" + phoneNum + '\'' +
                '}';
    }
}
