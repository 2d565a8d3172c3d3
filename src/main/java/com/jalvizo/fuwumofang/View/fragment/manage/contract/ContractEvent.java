/*
 * Plain data holder pairing a contract id with its start and end time strings.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

public class ContractEvent {
    public String id;
    public String startTime;
    public String endTime;
}
