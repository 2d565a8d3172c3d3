/*
 * Builds requests for the MBO goal-planning endpoints: annual, monthly and weekly plan tasks,
 * group plans, and the department and user lists used to fill a group. Every method follows the
 * same sequence. It loads mService from the "service" preference if still null, assembles a URL
 * with the current protocol, and runs checkVer unless the "isHttp" preference is true. It then
 * adds the request to the shared queue with an int code that the listener gets back as "what". The
 * two task saves go out as POST with a single form field "data". Every other call, including
 * deletes and group edits, is a GET carrying its parameters in the query string.
 */
package com.jalvizo.fuwumofang.net;

import android.util.Log;

import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.global.App;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GoalHttpConnection extends BaseHttpConnection {

    /**
     * Values returned to the listener as its "what" value; each method names the code it enqueues
     * with, or takes one from the caller.
     */
    public final static int GETANNUALPLAN = 0;
    public final static int GETANNUALPLANMORE = 1;
    public final static int GETSUPERIORGOAL = 2;
    public final static int SAVEDITINFO = 3;
    public final static int DELETETASK = 4;
    public final static int GETWEEKLYPLAN = 5;
    public final static int GETTASKNAMES = 6;
    public final static int GETTGOALGROUPLIST = 7;
    public final static int GETTGOALGROUPLISTMORE = 8;
    public final static int GETGROUPINFO = 9;
    public final static int GETDEPARTLIST = 10;
    public final static int GETGOALGROUPUSERLIST = 11;
    public final static int SAVEGROUPINFO = 12;
    public final static int DELETEGROUPINFO = 13;

    /**
     * annualOrMonth equal to 1 selects the AnnualPlan endpoint, which adds m=Admin; any other
     * value selects MonthlyPlan. starttime, endtime and types are inserted unencoded, so they must
     * already be query-safe, and the caller's RequestCode lets first and further pages share one
     * listener.
     */
    public static void getAnnualPlan(int annualOrMonth, String uid, String starttime, String endtime, int page, String types, int RequestCode, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = "";
        if (annualOrMonth == 1)
            url = sProtocal + "://" +
                    mService + "/admin.php?m=Admin&c=MBO/AnnualPlan&a=GetTasks&uid=&starttime=" + starttime + "&endtime=" + endtime + "&page=" + page + "&search=" + types;
        else
            url = sProtocal + "://" +
                    mService + "/admin.php?c=MBO/MonthlyPlan&a=GetTasks&uid=&starttime=" + starttime + "&endtime=" + endtime + "&page=" + page + "&search=" + types;

        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(RequestCode, request, listener);
    }

    /**
     * status is sent as the search parameter, and type is always 1; the request is tagged
     * GETWEEKLYPLAN.
     */
    public static void getWeeklyPlan(String uid, String starttime, String endtime, int page, String status, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = sProtocal + "://" +
                mService + "/admin.php?c=MBO/WeeklyPlan&a=GetTasks&uid=&starttime=" + starttime + "&endtime=" + endtime + "&page=" + page + "&search=" + status + "&type=1";
        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETWEEKLYPLAN, request, listener);
    }

    /**
     * Fetches task names from the annual plan endpoint, tagged GETSUPERIORGOAL.
     */
    public static void getSuperiorGoal(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = sProtocal + "://" +
                mService + "/admin.php?c=MBO/AnnualPlan&a=GetTaskNames";
        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETSUPERIORGOAL, request, listener);
    }

    /**
     * pageIndex equal to 1 posts to AnnualPlan and any other value to MonthlyPlan. postVar travels
     * in the POST body as the "data" field, so it needs no URL encoding.
     */
    public static void SaveTasks(String postVar, int pageIndex, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        Request<String> request = null;
        try {
            String url = "";

            if (pageIndex == 1) {
                url = sProtocal + "://" + mService + "/admin.php?c=MBO/AnnualPlan&a=SaveTasks";
            } else {
                url = sProtocal + "://" + mService + "/admin.php?c=MBO/MonthlyPlan&a=SaveTasks";
            }
            Log.e("ContentValues", "url:" + url);
            request = NoHttp.createStringRequest(url, RequestMethod.POST);
            request.add("data", postVar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SAVEDITINFO, request, listener);
    }

    /**
     * Uses the same pageIndex rule as SaveTasks, but as a GET with id placed unencoded in the
     * query.
     */
    public static void deleteTask(String id, int pageIndex, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }


        String url = "";

        if (pageIndex == 1) {
            url = sProtocal + "://" + mService + "/admin.php?c=MBO/AnnualPlan&a=DeleteTask&id="+id;
        } else {
            url = sProtocal + "://" + mService + "/admin.php?c=MBO/MonthlyPlan&a=DeleteTask&id="+id;
        }
        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DELETETASK, request, listener);
    }

    /**
     * Task names here come from the WeeklyPlan endpoint, unlike getSuperiorGoal, which reads
     * AnnualPlan.
     */
    public static void GetTaskNames(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = sProtocal + "://" +
                mService + "/admin.php?c=MBO/WeeklyPlan&a=GetTaskNames";
        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETTASKNAMES, request, listener);
    }

    /**
     * Posts postVar as "data" to the weekly endpoint. It is tagged SAVEDITINFO, the same code
     * SaveTasks uses, so a listener that needs to tell the two apart must track which save it
     * started.
     */
    public static void SaveWeeklyTasks(String postVar, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        Request<String> request = null;
        try {
            String url = sProtocal + "://" + mService + "/admin.php?c=MBO/WeeklyPlan&a=SaveTasks";
            Log.e("ContentValues", "url:" + url);
            request = NoHttp.createStringRequest(url, RequestMethod.POST);
            request.add("data", postVar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SAVEDITINFO, request, listener);
    }

    /**
     * page is sent unencoded; the caller supplies requestCode.
     */
    public static void getGroup(int page, int requestCode, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?c=MBO/GroupPlan&a=Getgroup&page="+page;
        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }

    /**
     * goalId is sent as the gid parameter, unencoded.
     */
    public static void getGroupInfo(String goalId, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?c=MBO/GroupPlan&a=GroupInfo&gid=" + goalId;
        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETGROUPINFO, request, listener);
    }

    /**
     * This list comes from index.php in the Home module, not from admin.php like the other calls.
     */
    public static void getDepartList(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/index.php?m=Home&c=Manage/Users&a=lis&file=1&right_front=1";
        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETDEPARTLIST, request, listener);
    }

    /**
     * The query is fixed, asking for page 1 with pagecount 9999, so a list of up to 9999 users
     * arrives in one response instead of being paged.
     */
    public static void getGoalGroupUserList(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?c=Users&a=showlist&status=5&deptid=-1&file=1&page=1&key=&pagecount=9999&deptidtype=3&same=1";
        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETGOALGROUPUSERLIST, request, listener);
    }

    /**
     * isEditeOrIsAdd equal to 0 calls Edit and sends groupId as gid; any other value calls Add
     * with no gid. Only groupName is URL-encoded, so users and deparments must already be
     * query-safe.
     */
    public static void saveGroupGoalInfo(String groupId, String groupName, String users, String deparments, int isEditeOrIsAdd, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = null;
        try {
            if (isEditeOrIsAdd == 0) {
                url = sProtocal + "://" + mService +
                        "/admin.php?c=MBO/GroupPlan&a=Edit&gid=" + groupId + "&name=" + URLEncoder.encode(groupName, "utf-8") + "&usersid=" + users + "&deptids=" + deparments;
            } else {
                url = sProtocal + "://" + mService +
                        "/admin.php?c=MBO/GroupPlan&a=Add&name=" + URLEncoder.encode(groupName, "utf-8") + "&usersid=" + users + "&deptids=" + deparments;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SAVEGROUPINFO, request, listener);
    }

    /**
     * Deletion is a GET with groupId as gid, tagged DELETEGROUPINFO.
     */
    public static void deleteGroupGoalInfo(String groupId, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = sProtocal + "://" + mService +
                "/admin.php?c=MBO/GroupPlan&a=Delete&gid=" + groupId ;

        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DELETEGROUPINFO, request, listener);
    }

    /**
     * Any groupGoalListOrMonth other than 3 is appended as the type, so 1 yields "&type=1".
     * starttime, endtime and groupId are inserted without encoding.
     */
    public static void getGroupPlan(int groupGoalListOrMonth,String groupId,String starttime, String endtime, OnResponseListener<String> listener)
    {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = null;
        // type 3 sends no type parameter
        url = sProtocal + "://" + mService +
                "/admin.php?c=MBO/GroupPlan&a=GroupInfoByGid" +
                "&gid=" + groupId  + "&starttime=" + starttime + "&endtime=" + endtime +(groupGoalListOrMonth!=3?"&type="+groupGoalListOrMonth:"");

        Log.e("ContentValues", "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DELETEGROUPINFO, request, listener);
    }
}
