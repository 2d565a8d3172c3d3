package com.jalvizo.fuwumofang.View.fragment.bvd.order.customspinner;

/**
 * One spinner choice: data is the text shown, key and parent what the choice stands for.
 */
public class CustemObject {
    public String data;
    public String key;
    public String parent;

    public CustemObject() {
    }

    public CustemObject(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }

    public String getParent() {
        return parent;
    }

    @Override
    public String toString() {
        return data;
    }
}
