/*
 * Wraps a list of strings. It starts as an empty list, but setHisList replaces it with whatever is
 * passed, including null, and the getter returns that same list.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录的bean
 */
public class SearchHistoryBean {

    private List<String> hisList = new ArrayList<>();

    public void setHisList(List<String> hisList){
        this.hisList = hisList;
    }


    public List<String> getHisList() {
        return hisList;
    }
}
