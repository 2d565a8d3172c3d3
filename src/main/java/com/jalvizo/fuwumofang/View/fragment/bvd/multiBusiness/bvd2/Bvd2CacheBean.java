/*
 * Serializable holder for one dashboard selection and the label being viewed: completion state,
 * date range and its display text, the department JSON and its display text, ids, sumtype,
 * grouping values and names.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import java.io.Serializable;

/**
 * 对仪表盘的业务选择状态进行缓存
 */

public class Bvd2CacheBean implements Serializable {


    public int selectedState;
    public String startTime;
    public String endTime;

    public int groupparam;
    public String departJson;
    public String departShowStr;
    public String showDateLab;
    public String id;
    public int sumtype;
    public int gettype;
    public int groupType;
    public String mCurrId;
    public String labname;
    public String currName;

    /**
     * The argument order differs from the field order: showDateLab comes fourth, before
     * departJson, and groupparam comes after sumtype. Passing values by field order would silently
     * store them in the wrong fields wherever the types match.
     */
    public Bvd2CacheBean(int selectedState, String startTime, String endTime, String showDateLab, String departJson, String departShowStr, String id, int sumtype, int groupparam, int gettype, int groupType, String mCurrId, String labname, String currName) {
        this.selectedState = selectedState;
        this.startTime = startTime;
        this.endTime = endTime;
        this.showDateLab = showDateLab;
        this.departJson = departJson;
        this.departShowStr = departShowStr;
        this.id = id;
        this.sumtype = sumtype;
        this.groupparam = groupparam;
        this.gettype = gettype;
        this.groupType = groupType;
        this.mCurrId = mCurrId;
        this.labname = labname;
        this.currName = currName;
    }

    /**
     * Leaves every int at 0 and every String at null.
     */
    public Bvd2CacheBean() {
    }
}
