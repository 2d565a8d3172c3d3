package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner;

/**
 * One spinner choice, as the order package's, made also from its text and key.
 */
public class CustemObject extends com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner.CustemObject {

    public CustemObject() {
    }

    public CustemObject(String data) {
        super(data);
    }

    public CustemObject(String data, String key) {
        super(data);
        this.key = key;
    }
}
