/*
 * Holds one department entry for searching, and stores the pinyin of the department name when
 * built with the full constructor.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.department;

import com.jalvizo.fuwumofang.Utils.PinYinUtil;

public class DepartSearchBean {
    public String deptid;
    public String deptname;
    public int level;
    public String updeptid;
    public String deptidPinyin;
    public String fatherName;


    public DepartSearchBean() {
    }
    public DepartSearchBean(String deptid, String deptname, int level, String updeptid, String fatherName) {
        this.deptid = deptid;
        this.deptname = deptname;
        this.level = level;
        this.updeptid = updeptid;
        this.fatherName=fatherName;
        // The pinyin is computed once, here; the no-arg constructor leaves it and every other
        // field null or zero.
        this.deptidPinyin= PinYinUtil.getPinyin(deptname);
    }
}
