package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import java.util.List;

/**
 * Gson model of the assignment rights reply; data is null for a user without subordinates.
 */
public class AuthList {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
