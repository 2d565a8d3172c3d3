package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import com.google.gson.Gson;


/**
 * Gson model of the reply to adding team members to a customer.
 */
public class AddTeamMemberData {

    private String status;

    /**
     * Gson returns null for null or empty input.
     */
    public static AddTeamMemberData objectFromData(String str) {

        return new Gson().fromJson(str, AddTeamMemberData.class);
    }

    public String getStatus() {
        return status;
    }
}
