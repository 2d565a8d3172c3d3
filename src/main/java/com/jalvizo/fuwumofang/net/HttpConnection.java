/*
 * Builds and queues every HTTP call the app makes to its admin.php back end, all through one
 * shared NoHttp request queue. Each static method builds a URL from two shared static fields:
 * sProtocal holds the scheme and mService holds the host and port. When mService is still null it
 * is filled from the saved "service" preference, and the method then appends a fixed
 * controller/action query plus the caller's arguments. Unless the "isHttp" preference is true,
 * checkVer attaches a TLS socket factory and hostname verifier before the request is queued. Login
 * and getVCode reset both fields from the "isLanLogin" setting, while the static initializer and
 * the constructor set only the scheme.
 */
package com.jalvizo.fuwumofang.net;

import android.graphics.Bitmap;
import android.util.Log;

import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.global.App;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Every member is static, so all callers share one queue, one scheme and one host; changing
 * mService or sProtocal from any method redirects every request built afterwards, including ones
 * built from other screens.
 */
public class HttpConnection {
    /**
     * Single queue that carries all string and image requests. The int passed as the first
     * argument of add is handed back to the listener, so one listener can serve several calls and
     * switch on that code. Downloads do not use this queue.
     */
    public static RequestQueue requestQueue = NoHttp.newRequestQueue();
    private static String server = "https://server.example/";
    private static String TAG = "HttpConnection";

    /**
     * Creating an instance re-reads the "ishttps" preference into the shared scheme, so a value
     * saved after the class first loaded takes effect for every later request. This is a different
     * preference key from "isHttp", which only decides whether checkVer runs.
     */
    public HttpConnection() {
        if (SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false)) {
            sProtocal = "https";
        } else {
            sProtocal = "http";
        }
        Log.e(TAG, "================" + sProtocal);
    }

    /**
     * Builds a new TLS context on each call. Passing null key and trust managers to init makes the
     * JSSE provider use its default managers, so server certificates are checked against the
     * platform trust store. If getInstance throws, the stack trace is printed and null comes back,
     * and callers then leave the request's default socket factory in place.
     */
    private static SSLContext getDefaultSSLContext() {
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
            ctx.init(null, null, new SecureRandom());
            return ctx;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ctx;
    }

    /**
     * Platform default hostname verifier, read once when the class loads and shared by every
     * string, image and download request that goes through checkVer or checkVerPic.
     */
    private static final HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    // Http Request Code
    public static final int GETINFOR = 0;
    /**
     * Request codes passed as the first argument of requestQueue.add and returned to the listener
     * with the reply. Several methods take the code as a parameter instead of using a constant, so
     * a caller can route, for example, a first page and a later page of the same list to different
     * branches of one listener.
     */
    public static final int LOGIN = 1;
    public static final int CHANGEPASSWORD = 2;
    public static final int GETALLUSER = 3;
    public static final int DEPTUSER = 4;
    public static final int ADDFOUCS = 5;
    public static final int CANCLEFOUCS = 6;
    public static final int GROUPNAME = 7;
    public static final int DEPARTUSER = 8;
    public static final int GROUPUSER = 9;
    public static final int DETELEGROUP = 10;
    public static final int UPDATEGROUPNAME = 11;
    public static final int MEMBERDETAILS = 12;
    public static final int UPLOADPICTURE = 13;
    public static final int GETTASKLIST = 14;
    public static final int GETTASKLISTMORE = 15;
    public static final int GETTASKLISTBYTYPE = 16;
    public static final int GETTASKLISTBYTYPEMORE = 17;
    public static final int GETSERVICECATALOGLIST = 18;
    public static final int ADDTASK = 19;
    public static final int GETCALENDAR = 20;
    public static final int NOTICESHOWALL = 21;
    public static final int NOTICESDETAIL = 22;
    public static final int NOTICESHOWBYTIME = 23;
    public static final int NOTICESHOWGETMORE = 24;
    public static final int GETSERVICENUM = 25;
    public static final int GETREMINDDATA = 26;
    public static final int SENDPHONE = 27;
    public static final int CHANGEPHONE = 28;
    public static final int ISREAD = 29;
    public static final int AUTHLIST = 30;
    public static final int GETASSIGNLIST = 31;
    public static final int GETASSIGNLISTMORE = 32;
    public static final int ASSIGNCONFIRM = 33;
    public static final int ASSIGNDELAY = 34;
    public static final int ASSIGNRESOLVE = 35;
    public static final int ASSIGNCANCLE = 36;
    public static final int RECALL = 37;
    public static final int AGREECANCLE = 38;
    public static final int NOCANCLE = 39;
    public static final int AGREEDELAY = 40;
    public static final int ASSIGNDELETE = 41;
    public static final int ASSIGNTYPE = 42;
    public static final int CREATEASSIGN = 43;
    public static final int UPLOADFILE = 44;
    /**
     * Private, so only assignTo and assignReStart use it; a listener outside this class receives
     * the raw value 45 and has to compare against that number.
     */
    private static final int ASSIGNTO = 45;
    public static final int ASSIGNVIEW = 46;
    public static final int COMMENTLIST = 47;
    public static final int GETWORKORDERLIST = 48;
    public static final int GETWORKORDERLISTMORE = 49;
    public static final int GETWORKORDERINDEX = 50;
    public static final int GETTEMPLATEINFO = 51;
    public static final int ADDWORK = 52;
    public static final int SAVEWORKDATA = 53;
    public static final int ORDERDETAIL = 54;
    public static final int ORDERACCEPT = 55;
    public static final int ORDERDEAL = 56;
    public static final int ORDEREVALUATE = 57;
    public static final int ORDERDELEGATE = 58;
    public static final int GETGROUPORDERLIST = 59;
    public static final int GETGROUPORDERLISTMORE = 60;
    public static final int ORDERCOMMENT = 61;
    public static final int DELSCHE= 62;
    public static final int ADDCOMENT= 63;
    public static final int DELASSIGNCOMENT= 64;
    public static final int GETSASSERTLIST = 65;
    public static final int FINDKNOW = 66;
    public static final int GETCUSTOMER = 67;
    public static final int GETALLCONTACTS = 68;
    public static final int SEARCHCONTACT = 69;
    public static final int GETCONTACTINFO = 70;
    public static final int ADDCONTACT = 71;
    public static final int DELECONTACT = 72;
    public static final int EDITCONTACT = 73;
    public static final int GETCUSTOMERMORE = 74;
    public static final int GETALLCONTACTSMORE = 75;
    public static final int DELECUSTOM = 76;
    public static final int SEARCHCUSTOMER = 77;
    public static final int GETCUSTOMERLEVELLIST = 78;
    public static final int ADDCUSTOMER= 79;
    public static final int GETCUSTOMERINDUSTRYLIST= 80;
    public static final int GETNEWCUSTOMERCOUNT= 81;
    public static final int GETNEWCONATACTCOUNT= 82;
    public static final int GETCUSTOMERSIZELIST= 83;
    public static final int GETCUSTOMERINFO= 84;
    public static final int GETCONTACTLIST= 86;
    public static final int GETREPOSITORY= 87;
    public static final int UPDATECUSTOMER= 85;
    public static final int GETUSERCURRENTSTAT= 88;
    public static final int SETUSERCURRENTSTAT= 89;
    public static final int DEALAFFAIRS= 90;
    public static final int GETFLOWKEYSTADATA= 91;
    public static final int GETAFFAIR= 92;
    public static final int GETUSERLIST= 93;
    public static final int GETAFFAIR2= 94;
    public static final int GETBVDUSERLIST= 95;
    public static final int GETCALSTATICVALUESBYFLOWID= 96;
    public static final int GETSASSERTLISTMORE= 97;
    public static final int GETKNOLEGELIST= 98;
    public static final int GETKNOLEGELISTMORE= 99;
    public static final int GETBVDDETAILVALUESBYFLOWID= 100;
    public static final int GETBVDDETAILVALUESBYFLOWIDMORE= 101;
    public static final int GETCUSTOMERQUICKRECORD= 102;
    public static final int GETCUSTOMERQUICKRECORDMORE= 103;
    public static final int GET_CUSTOMER_ADD_PARAM_LIST= 104;
    public static final int UPLOADS= 105;
    public static final int ADDCUSTOMERQUICKRECORD= 200;
    public static final int DEAL_SHARE_CUSTOMER= 201;
    public static final int UPDATE_CUSTOMER_OWNER= 202;
    public static final int GETCUSTOMERAFFAIRS= 106;
    public static final int GETCUSTOMERAFFAIRSMORE= 107;
    public static final int REMOVE_TEAM_MEMBER = 203;
    public static final int ADD_TEAM_MEMBER= 107;
    public static final int GET_USER_RIGHTS= 203;
    public static final int GET_PUBLIC_SEA_LIST= 204;
    public static final int GET_SALE_OPPOTUNITY_LIST= 205;
    public static final int ADD_SALE_OPPOTUNITY= 206;
    public static final int DEL_SALE_OPPOTUNITY= 207;
    public static final int UPDATESALEOPPOTUNITY= 208;
    public static final int GET_SALE_OPPOTUNITY_LISTMORE= 209;
    public static final int SHOWONESALEOPPOTUNITYANDCONTACT= 210;
    public static final int GET_UNCONFIRMED= 211;
    public static final int GET_UNCONFIRMED_MORE= 212;
    public static final int GET_ONE_CALENDAE_DETAIL= 213;
    public static final int GROUPSCHEDULESHOW= 214;
    public static final int SHOWSALEOPPOTUNITYLIST = 215;
    public static final int ADDSALEOPPOTUNITYCONTACT = 110;
    public static final int GETVERCODE = 108;
    public static final int REGISTER = 109;
    public static final int GETOWNERCUSTOMER = 111;
    public static final int GETCALENDARUSERINFO = 112;
    public static final int STATISTICALENDAR = 113;
    public static final int STATISTICALENDARONE = 114;
    public static final int SHOWONESALEOPPOTUNITY = 115;
    public static final int GETDUTYROSTERLIST = 116;
    public static final int GETCONTRACTTYPELIST = 117;
    public static final int GETCONTRACTLIST = 118;
    public static final int GETCONTRACTLISTMORE = 119;
    /**
     * When adding a code, check the literal values above rather than taking the last line's number
     * plus one, because values here are not assigned in declaration order.
     */
    public static final int GETTEMPLATELIST = 120;
    public static String mService;
    /**
     * Either "http" or "https"; written by the static initializer, the constructor, Login and
     * getVCode, and read by every URL builder in this class.
     */
    public static String sProtocal;
    /**
     * Key and values for the status field of server JSON replies; they are public for use by
     * response handlers and are not read inside this class.
     */
    public static final String mszResponseStatus = "status";
    public static final String mszStatusSuccessed = "success";
    public static final String mszStatusTimeOut = "SessionTimeOut";
    public static final String mszStatusFailed = "failed";

    static {
        // Runs once when the class is first used, before any request method, so sProtocal already
        // holds a scheme when the first URL is built. App.getContext() must return a usable
        // context by then, because the preference lookup needs it.
        if (SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false)) {
            sProtocal = "https";
        } else {
            sProtocal = "http";
        }
        Log.e(TAG, "================" + sProtocal);
    }

   /*=================================登录相关网络请求------------------------------------*/

    /**
     * 登录
     *
     * @param userName
     * @param passWord
     * @param listener
     */
    public static void Login(String userName, String passWord, OnResponseListener<String> listener) {
        // On LAN login the saved scheme and host are honoured. Otherwise both are forced to https
        // and the built-in default host, and that host is written back under "service", so methods
        // that later load mService lazily use the same server that answered the login.
        boolean isLanLogin = SharePreferenceUtil.getBoolean(App.getContext(), "isLanLogin", false);
        if (isLanLogin) {
            if (SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false)) {
                sProtocal = "https";
            } else {
                sProtocal = "http";
            }
            // A missing "service" preference falls back to the same built-in host that the non-LAN
            // branch uses, so mService is never null past this point.
            mService = SharePreferenceUtil.getString(App.getContext(), "service", null);
            if (mService == null) {
                mService = "www.app-service.example:443";
            }
            // Removes every space typed into the saved host, for example " host :8080" becomes
            // "host:8080", so a stray space from the settings screen does not end up inside the
            // URL.
            mService = mService.replaceAll(" ", "").replaceAll("    ", "");
        } else {
            sProtocal = "https";
            mService = "www.app-service.example:443";
            SharePreferenceUtil.saveString(App.getContext(), "service", mService);
        }

        // Username and password travel as query parameters, each passed through encodeParam, so
        // characters such as "&", "=" or spaces in a password cannot split the query string into
        // extra parameters.
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Users&a=login&username=" + encodeParam(userName) + "&password="
                + encodeParam(passWord);
        // Masks the value after "password=" up to the next "&" before logging; "...&password=abc"
        // is logged as "...&password=***", so the credential never reaches logcat.
        Log.e(TAG, "url" + url.replaceAll("password=[^&]*", "password=***"));
        Request<String> request = NoHttp.createStringRequest(url);
        // Login attaches the TLS settings unconditionally, whereas the other request methods skip
        // checkVer when the "isHttp" preference is true.
        checkVer(request);
        requestQueue.add(LOGIN, request, listener);
    }

    /**
     * String.valueOf turns a null argument into the text "null" before encoding, so unlike the
     * direct URLEncoder.encode calls elsewhere this helper never throws on null. UTF-8 is a
     * charset every Java platform must support, so the branch that returns the raw value is not
     * expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Installs the socket factory of a freshly built TLS context when one could be made and always
     * sets the shared hostname verifier. Because getDefaultSSLContext runs on each call, every
     * request gets its own context and factory rather than a shared one.
     */
    private static void checkVer(Request<String> request) {
        SSLContext sslContext = getDefaultSSLContext();
        if (sslContext != null) {
            SSLSocketFactory sc = sslContext.getSocketFactory();
            request.setSSLSocketFactory(sc);
        }
        request.setHostnameVerifier(HOSTNAME_VERIFIER);
    }

    /**
     * Same steps as checkVer; it is a separate method because a Request<Bitmap> cannot be passed
     * where a Request<String> is expected.
     */
    private static void checkVerPic(Request<Bitmap> request) {
        SSLContext sslContext = getDefaultSSLContext();
        if (sslContext != null) {
            SSLSocketFactory sc = sslContext.getSocketFactory();
            request.setSSLSocketFactory(sc);
        }
        request.setHostnameVerifier(HOSTNAME_VERIFIER);
    }

    public static void getInformation(OnResponseListener<String> listener) {

        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        // The username is fixed in the query string rather than taken from a parameter, so every
        // caller gets the same information reply.
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Users&a=information&username=admin";
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        // The "isHttp" preference, not the value of sProtocal, decides whether TLS settings are
        // attached; the two are stored under separate keys and can disagree.
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(GETINFOR, request, listener);
    }

    /**
     * 服务管理 修改密码
     *
     * @param uid
     * @param newpassword
     * @param listener
     */
    public static void changePassword(String uid, String newpassword,
                                      OnResponseListener<String> listener) {
        // The uid is appended without encoding while the new password goes through encodeParam, so
        // uid must already be URL-safe, such as a plain numeric id.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?c=Users&a=changepwd&uid=" + uid
                + "&newpassword=" + encodeParam(newpassword);
        // The regex matches any "password=" substring, so it also masks the "newpassword="
        // parameter: "...&newpassword=x" is logged as "...&newpassword=***".
        Log.e(TAG, "url" + url.replaceAll("password=[^&]*", "password=***"));
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(CHANGEPASSWORD, request, listener);
    }

    /**
     * 服务管理 全部人员
     *
     * @param listener
     */
    public static void getAllUser(OnResponseListener<String> listener) {
        // Takes no filter arguments; the reply arrives under GETALLUSER (3), which keeps it apart
        // from the department lists requested by getDeptUser and getDepartUser.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?c=Users&a=AllUser";
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(GETALLUSER, request, listener);
    }

    /**
     * 服务管理 同部门人员
     *
     * @param listener
     */
    public static void getDeptUser(OnResponseListener<String> listener) {
        // Sends the deptUser action with no departid; getDepartUser sends the same action with an
        // explicit departid and reports under DEPARTUSER instead of DEPTUSER.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?c=Users&a=deptUser";
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(DEPTUSER, request, listener);
    }

    /**
     * 添加关注
     *
     * @param uid
     * @param listener
     */
    public static void addFoucs(String uid, OnResponseListener<String> listener) {
        // Logs under the tag "Bvd" instead of TAG, so filter logcat on both tags when tracing
        // these calls. The uid is appended unencoded as the member parameter.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?a=addFocus&c=Users&member=" + uid;
        Log.e("Bvd", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(ADDFOUCS, request, listener);
    }

    /**
     * 取消关注
     *
     * @param uid
     * @param listener
     */
    public static void cancleFoucs(String uid, OnResponseListener<String> listener) {
        // Mirror of addFoucs with action cancelFocus; the distinct codes ADDFOUCS and CANCLEFOUCS
        // let one listener tell a follow reply from an unfollow reply.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?a=cancelFocus&c=Users&member=" + uid;
        Log.e("Bvd", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(CANCLEFOUCS, request, listener);
    }

    /**
     * 获取群组名称
     *
     * @param listener
     */
    public static void getGroupName(OnResponseListener<String> listener) {
        // Takes only a listener; everything else comes from shared state, so it can run as soon as
        // a host has been stored.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?a=GroupNames&c=users";
        Log.e("Bvd", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GROUPNAME, request, listener);
    }

    /**
     * 获取部门列表
     *
     * @param deptid
     * @param listener
     */
    public static void getDepartUser(String deptid,
                                     OnResponseListener<String> listener) {
        // The deptid string is appended as-is as departid, so it must already be URL-safe; the
        // reply comes back under DEPARTUSER (8).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?c=Users&a=deptUser&departid=" + deptid;
        Log.e("Bvd", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(DEPARTUSER, request, listener);
    }

    /**
     * 根据用户群id，获取群组成员信息
     *
     * @param groupid
     * @param listener
     */
    public static void getGrouptUser(String groupid,
                                     OnResponseListener<String> listener) {
        // The page parameter is always sent as -1; callers cannot choose a page. The groupid is
        // appended unencoded as id.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?a=GroupMembers&c=users&id=" + groupid + "&page=-1";
        Log.e("Bvd", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(GROUPUSER, request, listener);
    }

    /**
     * 获取用户详细信息
     *
     * @param uid
     * @param listener
     */
    public static void getMemberDetails(String uid,
                                        OnResponseListener<String> listener) {
        // Looks up one user by uid, appended unencoded; the reply arrives under MEMBERDETAILS
        // (12).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?a=getMemberDetails&c=Users&id=" + uid;
        Log.e("Bvd", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(MEMBERDETAILS, request, listener);
    }

    /**
     * 删除组
     *
     * @param id
     * @param listener
     */
    public static void deleteGroup(String id, OnResponseListener<String> listener) {
        // Sends the DeleteGroup action as a plain GET with the id in the query string; the reply
        // comes back under DETELEGROUP (10).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?a=DeleteGroup&c=users&id=" + id;
        Log.e("Bvd", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DETELEGROUP, request, listener);
    }

    /**
     * 更改组名称
     *
     * @param name
     * @param id
     * @param listener
     */
    public static void updateGroupName(String name, String id,
                                       OnResponseListener<String> listener) {
        // The new name goes through encodeParam, so a null name is sent as the text "null" rather
        // than throwing; the id is appended raw.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?a=UpdateGroupName&c=users&name=" + encodeParam(name)
                + "&id=" + id;
        Log.e("Bvd", "url" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(UPDATEGROUPNAME, request, listener);
    }

    /**
     * 上传头像
     *
     * @param path
     * @param listener
     */
    public static void updateHeadIcon(String path,
                                      OnResponseListener<String> listener) {
        // Multipart POST: the image file at path is sent under "other_info", and the "filename"
        // field is always "cropBmp.jpg" whatever the source file is called.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?c=users&a=uploadPicture";
        Log.e("Bvd", "url" + url + ":" + path);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);
        // new File(path) only wraps the path string; a null path throws NullPointerException here,
        // before anything is queued.
        request.add("other_info", new FileBinary(new File(path)));
        request.add("filename", "cropBmp.jpg");

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(UPLOADPICTURE, request, listener);
    }

    /*=================================工作事务相关网络请求------------------------------------*/
    //获取指定工作事务列表
    public static void getTaskListByType(int page, int pageCount, String type,
                                         OnResponseListener<String> listener, int requestCode) {
        // The requestCode comes from the caller, so first-page and later-page replies can be
        // routed differently by one listener.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        // type is appended unencoded; page and pageCount go in as decimal ints, so page 2 and
        // pageCount 10 give "&page=2&pagecount=10".
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Mobile&a=tasklist&page=" + page
                + "&pagecount=" + pageCount + "&type=" + type;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(requestCode, request, listener);
    }
    //获取指定类型工作事务列表
    public static void getWorkList(int page, int pagenum, int optype, String begintime, String endtime, String uids, String status,
                                         OnResponseListener<String> listener, int requestCode) {
        // Only begintime and endtime are URL-encoded, so a null time throws NullPointerException
        // inside URLEncoder before any request is built. The uids and status strings go in raw and
        // must already be URL-safe.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        // Starts as null so it is definitely assigned even if the catch branch runs; UTF-8 is
        // always supported, so in practice the assignment inside the try completes.
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Affairs/Work&a=getWorkList&optype=" + optype
                    + "&page=" + page + "&pagenum=" + pagenum + "&begintime=" + URLEncoder.encode(begintime, "utf-8") + "&endtime=" + URLEncoder.encode(endtime, "utf-8")
                    + "&uids=" + uids + "&status=" + status;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        // Reported under the caller's requestCode; the same getWorkList action is also reached by
        // findOrderByTitle with a search term instead of a time range.
        requestQueue.add(requestCode, request, listener);
    }

    /**
     * 获取工作事务列表 + 分页
     */
    public static void getTaskList(int page, int pageCount,
                                   OnResponseListener<String> listener, int requestCode) {

        // Same tasklist action as getTaskListByType without the type filter; the finished URL is
        // not logged here, unlike most other methods.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Mobile&a=tasklist&page=" + page
                + "&pagecount=" + pageCount;

        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }

    /**
     * 获取服务类别列表 type:传0表示全部
     */
    public static void getServiceCatalogListByM(int type,
                                                OnResponseListener<String> listener) {

        // Chooses the query by type. A type of 1 appends "&type=1", a type of 2 appends
        // "&worksheet=1" after a doubled "&", and any other value, including the 0 named in the
        // doc comment, sends the bare show action.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String s = sProtocal + "://" + mService + "/admin.php?c=catalog/ServiceCatalog&a=getServiceCatalogListByM";
        String url ;
        if (type == 1) {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=catalog/ServiceCatalog&a=show&type=" + type;
        } else if (type == 2) {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=catalog/ServiceCatalog&a=show&&worksheet=1";
        } else {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=catalog/ServiceCatalog&a=show";
        }

        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            Log.e(TAG, "============================");
            checkVer(request);
        }
        Log.e(TAG, "url" + url);

        // Every branch reports under GETSERVICECATALOGLIST, so the listener cannot tell from the
        // code which type was requested and must track that itself.
        requestQueue.add(GETSERVICECATALOGLIST, request, listener);
    }
    // 条件筛选
    public static void getWorksheetCatalogListByM(OnResponseListener<String> listener) {
        // Builds the same request as getServiceCatalogListByM with type 2, apart from a single "&"
        // before worksheet, and reports under the same GETSERVICECATALOGLIST code.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=catalog/ServiceCatalog&a=show&worksheet=1";
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            Log.e(TAG, "============================");
            checkVer(request);
        }
        Log.e(TAG, "url" + url);

        requestQueue.add(GETSERVICECATALOGLIST, request, listener);
    }


    // 根据类型查询事务
    public static void getTaskListByTypeAndTime(String begin, String end, int pager, int count, String type, int is_sure, OnResponseListener<String> listener,
                                                int requestCode) {
        // begin and end are encoded and must be non-null; pager and is_sure are ints, while type
        // is appended raw as opType. The reply arrives under the caller's requestCode.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Affairs/Affairs&a=getAffairsList&begintime=" + URLEncoder.encode(begin, "UTF-8")
                    + "&endtime=" + URLEncoder.encode(end, "UTF-8") + "&page=" + pager + "&opType=" + type+"&is_sure="+is_sure;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }
    /*=================================日程待办相关网络请求------------------------------------*/

    public static void getCalendar(String starttime, String endtime,
                                   int type, OnResponseListener<String> listener) {
        // Uses the Calendar/Calendar controller with the showstar action and encoded start and end
        // times; getCalendar_new targets Calendar/CalendarSchedule instead.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?c=Calendar/Calendar&a=showstar&starttime="
                    + URLEncoder.encode(starttime, "UTF-8") + "&endtime="
                    + URLEncoder.encode(endtime, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }
    /**
     * With a non-empty endtime it requests the showstar range; with a null or empty endtime it
     * asks for the single day starttime through showoneday. For example, starttime S with endtime
     * "" gives "&a=showoneday&day=S". A non-empty szUID is then appended raw as "&uid=".
     */
    public static void getCalendar_new(String szUID, String starttime, String endtime, OnResponseListener<String> listener, Object cancelSign) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            if (endtime != null && !endtime.isEmpty()) {
                url = sProtocal + "://" + mService
                        + "/admin.php?c=Calendar/CalendarSchedule&a=showstar&starttime="
                        + URLEncoder.encode(starttime, "UTF-8")
                        + "&endtime=" + URLEncoder.encode(endtime, "UTF-8");
            }
            else {
                url = sProtocal + "://" + mService
                        + "/admin.php?c=Calendar/CalendarSchedule&a=showoneday"
                        + "&day=" + URLEncoder.encode(starttime, "UTF-8");
            }
            if (szUID != null && !szUID.isEmpty()) {
                url += "&uid=" + szUID;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        // Tags the request with cancelSign before it enters the queue, so a caller holding the
        // same object can cancel it through the queue when its screen goes away.
        request.setCancelSign(cancelSign);
        requestQueue.add(GETCALENDAR, request, listener);
    }
    /**
     * nType is used directly as the request code, letting callers separate first-page and
     * later-page replies; nPage is the only query argument.
     */
    public static void getUnconfirmedCalendar(int nPage, int nType, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Calendar/CalendarSchedule&a=getconfirmevent&page=" + nPage;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(nType, request, listener);
    }
    /**
     * szCalendarID and szEventID are always concatenated, so a null shows up as the text "null";
     * szDay is appended raw and only when non-empty.
     */
    public static void GetOneCalendar(String szCalendarID, String szEventID, String szDay, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?c=Calendar/CalendarSchedule&a=showone&id=" + szCalendarID + "&eventid=" + szEventID;
        if (szDay != null && !szDay.isEmpty()) {
            url += "&day=" + szDay;
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GET_ONE_CALENDAE_DETAIL, request, listener);
    }
    /**
     * Older add on Calendar/Calendar. Times, title and loaction are encoded, while category and
     * shareuser go in raw; the loaction argument is what fills description. Like every calendar
     * call here, the reply arrives under GETCALENDAR.
     */
    public static void AddCalendar(String title, String loaction,
                                   String newStartTime, String newEndTime, int taskid, String category,
                                   int recurringtype, int remindtype, int remindtime, int remindunit,
                                   String shareuser, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?c=Calendar/Calendar&a=calendarAdd&starttime="
                    + URLEncoder.encode(newStartTime, "UTF-8") + "&endtime="
                    + URLEncoder.encode(newEndTime, "UTF-8") + "&taskid="
                    + taskid + "&category=" + category + "&subject="
                    + URLEncoder.encode(title, "UTF-8") + "&description="
                    + URLEncoder.encode(loaction, "UTF-8") + "&recurringtype="
                    + recurringtype + "&remindtype=" + remindtype
                    + "&remindtime=" + remindtime + "&remindunit=" + remindunit
                    + "&shareuser=" + shareuser;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }
    /**
     * Required fields go into the base URL. description, recurringend and recurringtime are
     * appended encoded only when non-empty, and isend is appended raw only when non-empty. For
     * example, null description and recurrence values with szIsEnd "1" add just "&isend=1" before
     * shareuser.
     */
    public static void AddCalendar_New(String szCategory, String szTitle, String szDescription, String szRemindtype,
                                       String szStartTime, String szEndTime, String szIsEnd, String szRecurringend,
                                       String szRecurringtype, String szRecurringtime, String szShareuser,
                                       OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService + "/admin.php?c=Calendar/CalendarSchedule&a=Add"
                    + "&category=" + szCategory + "&subject=" + URLEncoder.encode(szTitle, "UTF-8")
                    + "&remindtype=" + szRemindtype + "&starttime=" + URLEncoder.encode(szStartTime, "UTF-8")
                    + "&endtime=" + URLEncoder.encode(szEndTime, "UTF-8") + "&recurringtype=" + szRecurringtype;
            if (szDescription != null && !szDescription.isEmpty()) {
                url += "&description=" + URLEncoder.encode(szDescription, "UTF-8");
            }
            if (szRecurringend != null && !szRecurringend.isEmpty()) {
                url += "&recurringend=" + URLEncoder.encode(szRecurringend, "UTF-8");
            }
            if (szRecurringtime != null && !szRecurringtime.isEmpty()) {
                url += "&recurringtime=" + URLEncoder.encode(szRecurringtime, "UTF-8");
            }
            if (szIsEnd != null && !szIsEnd.isEmpty()) {
                url += "&isend=" + szIsEnd;
            }
            // Appended unconditionally so the server always receives the key; with a null or empty
            // szShareuser the URL simply ends in "&shareuser=".
            url += "&shareuser=";
            if (szShareuser != null && !szShareuser.isEmpty()) {
                url += URLEncoder.encode(szShareuser, "UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }
    /**
     * Confirms one event by id through setconfirmevent; the id goes in raw and the reply arrives
     * under GETCALENDAR like the other calendar calls.
     */
    public static void ConfirmCalendar(String szEventID, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService +"/admin.php?c=Calendar/CalendarSchedule&a=setconfirmevent&id=" + szEventID;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }

    /**
     * szDay is the only encoded value and is added only when non-empty; the calendar and event ids
     * are appended raw.
     */
    public static void DeleteCalendar(String szCalendarID, String szEventID, String szDay,  OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?c=Calendar/CalendarSchedule&a=Del&id=" + szCalendarID + "&eventid=" + szEventID;
        if (szDay != null && !szDay.isEmpty()) {
            try {
                url += "&day=" + URLEncoder.encode(szDay, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }
    /**
     * Applies the same optional-field rules as AddCalendar_New, plus id and eventid to select the
     * entry, and sends the Update action instead of Add.
     */
    public static void EditCalendar_New(String szCalendarID, String szEventID, String szCategory,
                                        String szTitle, String szDescription, String szRemindtype, String szStartTime,
                                        String szEndTime, String szIsEnd, String szRecurringend,
                                        String szRecurringtype, String szRecurringtime, String szShareuser,
                                        OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService + "/admin.php?c=Calendar/CalendarSchedule&a=Update&id=" + szCalendarID +
                    "&eventid=" + szEventID + "&category=" + szCategory + "&subject=" + URLEncoder.encode(szTitle, "UTF-8") +
                    "&remindtype=" + szRemindtype + "&starttime=" + URLEncoder.encode(szStartTime, "UTF-8") +
                    "&endtime=" + URLEncoder.encode(szEndTime, "UTF-8") + "&recurringtype=" + szRecurringtype;
            if (szDescription != null && !szDescription.isEmpty()) {
                url += "&description=" + URLEncoder.encode(szDescription, "UTF-8");
            }
            if (szRecurringend != null && !szRecurringend.isEmpty()) {
                url += "&recurringend=" + URLEncoder.encode(szRecurringend, "UTF-8");
            }
            if (szRecurringtime != null && !szRecurringtime.isEmpty()) {
                url += "&recurringtime=" + URLEncoder.encode(szRecurringtime, "UTF-8");
            }
            if (szIsEnd != null && !szIsEnd.isEmpty()) {
                url += "&isend=" + szIsEnd;
            }
            url += "&shareuser=";
            if (szShareuser != null && !szShareuser.isEmpty()) {
                url += URLEncoder.encode(szShareuser, "UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }
    /**
     * Overload that adds recurrence and period fields; periodstart, periodend and recurringtime go
     * in raw, unlike the encoded start and end times.
     */
    public static void EditCalendar(String id, String title, String loaction,
                                    String newStartTime, String newEndTime, int taskid, String category,
                                    int recurringtype, String recurringtime, int remindtype, int remindtime,
                                    int remindunit, String periodstart, String periodend, String shareuser,
                                    OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?c=Calendar/Calendar&a=calendarEdit&id="+id+"&starttime="
                    + URLEncoder.encode(newStartTime, "UTF-8") + "&endtime="
                    + URLEncoder.encode(newEndTime, "UTF-8") + "&taskid="
                    + taskid + "&category=" + category + "&subject="
                    + URLEncoder.encode(title, "UTF-8") + "&description="
                    + URLEncoder.encode(loaction, "UTF-8") + "&remindtype="
                    + remindtype + "&remindtime=" + remindtime + "&remindunit="
                    + remindunit + "&recurringtype=" + recurringtype
                    + "&recurringtime=" + recurringtime + "&periodstart="
                    + periodstart + "&periodend=" + periodend
                    + "&shareuser=" + shareuser;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }
    /**
     * Overload without recurringtime or period fields. Both EditCalendar overloads call
     * calendarEdit and differ only in which parameters the query carries.
     */
    public static void EditCalendar(String id, String title, String loaction,
                                    String newStartTime, String newEndTime, int taskid, String category,
                                    int recurringtype, int remindtype, int remindtime, int remindunit,
                                    String shareuser, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?c=Calendar/Calendar&a=calendarEdit&id="+id+"&starttime="
                    + URLEncoder.encode(newStartTime, "UTF-8") + "&endtime="
                    + URLEncoder.encode(newEndTime, "UTF-8") + "&taskid="
                    + taskid + "&category=" + category + "&subject="
                    + URLEncoder.encode(title, "UTF-8") + "&description="
                    + URLEncoder.encode(loaction, "UTF-8") + "&recurringtype="
                    + recurringtype + "&remindtype=" + remindtype
                    + "&remindtime=" + remindtime + "&remindunit=" + remindunit
                    + "&shareuser=" + shareuser;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }
   /**
    * Overload of AddCalendar with recurringtime and period fields; like the edit counterpart,
    * those extra values are appended without encoding.
    */
   public static void AddCalendar(String title, String loaction,
                                   String newStartTime, String newEndTime, int taskid, String category,
                                   int recurringtype, String recurringtime, int remindtype, int remindtime,
                                   int remindunit, String periodstart, String periodend, String shareuser,
                                   OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?c=Calendar/Calendar&a=calendarAdd&starttime="
                    + URLEncoder.encode(newStartTime, "UTF-8") + "&endtime="
                    + URLEncoder.encode(newEndTime, "UTF-8") + "&taskid="
                    + taskid + "&category=" + category + "&subject="
                    + URLEncoder.encode(title, "UTF-8") + "&description="
                    + URLEncoder.encode(loaction, "UTF-8") + "&remindtype="
                    + remindtype + "&remindtime=" + remindtime + "&remindunit="
                    + remindunit + "&recurringtype=" + recurringtype
                    + "&recurringtime=" + recurringtime + "&periodstart="
                    + periodstart + "&periodend=" + periodend
                    + "&shareuser=" + shareuser;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDAR, request, listener);
    }
    /*=================================消息列表相关网络请求------------------------------------*/

    public static void getNoticeDetail(String id, String oneself,
                                       OnResponseListener<String> listener) {
        // Fetches one notice by id; the oneself value is passed through unencoded and the reply
        // arrives under NOTICESDETAIL (22).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Message/Notify&a=getNotice&id=" + id
                + "&oneself=" + oneself;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(NOTICESDETAIL, request, listener);

    }

    /**
     * Sends time=0 and reports under the caller's code, while the four-argument overload sends
     * time=100 and always uses NOTICESHOWBYTIME. Both encode the begin and end times.
     */
    public static void noticeShow(int pager, String beginTime, String endTime, int code,
                                  OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?c=Message/Notify&a=noticeShow&page=" + pager + "&time=0&begintime=" + URLEncoder.encode(beginTime, "UTF-8") + "&endtime=" + URLEncoder.encode(endTime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(code, request, listener);

    }

    /**
     * Fixed time=100 and the fixed NOTICESHOWBYTIME code separate this overload's replies from
     * those of the overload that takes a code.
     */
    public static void noticeShow(int pager, String beginTime, String endTime,
                                  OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://"
                    + mService
                    + "/admin.php?c=Message/Notify&a=noticeShow&page=" + pager + "&time=100&begintime=" + URLEncoder.encode(beginTime, "UTF-8") + "&endtime=" + URLEncoder.encode(endTime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(NOTICESHOWBYTIME, request, listener);

    }

    /**
     * Reports under NOTICESHOWBYTIME, so a listener shared with noticeShow receives both replies
     * under that same code and must tell them apart some other way.
     */
    public static void upDateCalendar(String id,
                                      OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Calendar/Calendar&a=calendarUpdate&id=" + id;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(NOTICESHOWBYTIME, request, listener);

    }

    /**
     * 根据事务id获取详细数据
     */
    public static void getServiceInfo(String id,
                                      OnResponseListener<String> listener) {
        // Fetches form data by runid through Task/forminfo and also reports under
        // NOTICESHOWBYTIME.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Task&a=forminfo&runid=" + id;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(NOTICESHOWBYTIME, request, listener);

    }

    /**
     * 获取事务数量
     *
     * @param listener
     */

    public static void getServiceNum(OnResponseListener<String> listener) {
        // Reports under GETSERVICENUM, the same code getWorkCount uses, so a screen that issues
        // both receives two replies with one code.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://"
                + mService
                + "/admin.php?m=Admin&c=Affairs/Affairs&a=getAffairsNum";
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETSERVICENUM, request, listener);
    }

    /**
     * Calls Affairs/Work getWorkCount; the reply shares GETSERVICENUM with getServiceNum.
     */
    public static void getWorkCount(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://"
                + mService
                + "/admin.php?m=Admin&c=Affairs/Work&a=getWorkCount";
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETSERVICENUM, request, listener);
    }

    /**
     * 获取首页提醒数量
     *
     * @param listener
     */
    public static void getRemindData(OnResponseListener<String> listener) {
        // Asks the findRemind action for pending reminders; setNoticeRead marks such an entry with
        // updateRemind.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Calendar/calendar&a=findRemind";
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETREMINDDATA, request, listener);
    }
    /*=================================注册登录相关网络请求------------------------------------*/

    public static void noHttpLoadCacheImag(String url,
                                           SimpleResponseListener<Bitmap> listener2) {
        // Loads an image from an absolute url, not one built from mService. The cache mode tries
        // the network first and falls back to a cached copy when that fails. The literal request
        // code 5 has the same value as ADDFOUCS.
        Request<Bitmap> imageRequest = NoHttp.createImageRequest(url);
        imageRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVerPic(imageRequest);
        }

        requestQueue.add(5, imageRequest, listener2);
    }

    /**
     * 获取手机验证码
     *
     * @param num
     * @param listener
     */
    public static void sendPhone(String num,
                                 OnResponseListener<String> listener) {
        // The mobile number is appended unencoded as mobile, so it should contain only URL-safe
        // characters such as digits.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String uid = SharePreferenceUtil.getString(App.getContext(), "uid",
                null);
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Tenant/Tenant&a=getcode&mobile=" + num;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SENDPHONE, request, listener);
    }

    public static void getVCode(String num,
                                 OnResponseListener<String> listener) {

        // Resets scheme and host exactly as Login does, so a verification code can be requested
        // before anyone has logged in; on the non-LAN path the host is saved under "service" as
        // well.
        boolean isLanLogin = SharePreferenceUtil.getBoolean(App.getContext(), "isLanLogin", false);
        if (isLanLogin) {
            if (SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false)) {
                sProtocal = "https";
            } else {
                sProtocal = "http";
            }
            mService = SharePreferenceUtil.getString(App.getContext(), "service", null);
            if (mService == null) {
                mService = "www.app-service.example:443";
            }
            mService = mService.replaceAll(" ", "").replaceAll("    ", "");
        } else {
            sProtocal = "https";
            mService = "www.app-service.example:443";
            SharePreferenceUtil.saveString(App.getContext(), "service", mService);
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?c=Tenant/Tenant&a=getVCode&type=1&mobile=" + num;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        // Sends type=1 with the number and reports under GETVERCODE; register later submits the
        // received code.
        requestQueue.add(GETVERCODE, request, listener);
    }

    /**
     * 更换手机号码
     *
     * @param phone
     * @param num
     * @param listener
     */
    public static void changePhone(String phone, String num,
                                   OnResponseListener<String> listener) {
        // The uid comes from the "uid" preference with a null default; if nothing is saved the URL
        // carries the text "uid=null". The phone and code values are appended raw.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String uid = SharePreferenceUtil.getString(App.getContext(), "uid",
                null);
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Users&a=mobile&mobile=" + phone + "&uid=" + uid
                + "&code=" + num;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(CHANGEPHONE, request, listener);
    }

    /**
     * 设为已读
     *
     * @param taskid
     * @param listener
     */
    public static void setRead(int taskid, OnResponseListener<String> listener) {
        // Marks a task read through Mobile/read with an int taskid; the reply arrives under
        // ISREAD.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Mobile&a=read&taskid=" + taskid;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ISREAD, request, listener);

    }

    /**
     * 设为已读
     *
     * @param taskid
     * @param listener
     */
    public static void setNoticeRead(String taskid, OnResponseListener<String> listener) {
        // Sends the fixed "remindid=1" with the given id and shares the ISREAD code with setRead.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Calendar/calendar&a=updateRemind&id=" + taskid
                + "&remindid=1";
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ISREAD, request, listener);
    }
    /*=================================分配管理相关网络请求------------------------------------*/

    /**
     * 获取分配权限
     *
     * @param listener
     */
    public static void getAuthlist(OnResponseListener<String> listener) {
        // With the non-null "" default, the null check passes whenever the helper returns its
        // default, and an empty uid is then sent as "uid=".
        String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");
        if (uid != null) {
            if (mService == null) {
                mService = SharePreferenceUtil.getString(App.getContext(),
                        "service", "");
            }
            String url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Chart&a=authlist&uid=" + uid;
            Log.e(TAG, "url:" + url);
            Request<String> request = NoHttp.createStringRequest(url);
            if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp",
                    false)) {
                checkVer(request);
            }
            requestQueue.add(AUTHLIST, request, listener);
        }
    }

    /**
     * 获取分配列表数据
     *
     * @param menu
     * @param type
     * @param page
     * @param getassignlistbytype
     * @param listener
     */
    public static void getAssign(int menu, int type, int page,
                                 int getassignlistbytype, OnResponseListener<String> listener) {

        // Reads uid and departId (default "0") from preferences. For menu 4 or 5 the uid is
        // replaced by "0": menu 4, type 1 and page 2 send "menu=4&type=1&page=2&uid=0&deptid="
        // followed by the saved department. The getassignlistbytype argument is the request code,
        // not a query parameter.
        String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");
        String deptid = SharePreferenceUtil.getString(App.getContext(),
                "departId", "0");
        if (uid != null && deptid != null) {
            if (mService == null) {
                mService = SharePreferenceUtil.getString(App.getContext(),
                        "service", "");
            }
            if (menu == 4 || menu == 5) {
                uid = "0";
            }
            String url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=browse&menu=" + menu
                    + "&type=" + type + "&page=" + page + "&uid=" + uid
                    + "&deptid=" + deptid;
            // Logs under the "UnCompleteAssign" tag together with the request code, unlike the TAG
            // used elsewhere.
            Log.e("UnCompleteAssign", "url:=====" + url + "getassignlistbytype"
                    + getassignlistbytype);

            Request<String> request = NoHttp.createStringRequest(url);
            if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp",
                    false)) {
                checkVer(request);
            }
            requestQueue.add(getassignlistbytype, request, listener);
        }
    }

    /**
     * 确认接收按钮
     *
     * @param tId
     * @param listener
     */
    public static void ConfirmAssign(int tId, OnResponseListener<String> listener) {
        // Confirms receipt of assignment tId through Assign/confirm; the reply comes back under
        // ASSIGNCONFIRM (33).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Assign&a=confirm&id=" + tId;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ASSIGNCONFIRM, request, listener);
    }

    /**
     * 延时按钮
     *
     * @param tId
     * @param comment
     * @param listener
     */
    public static void delay(int tId, String comment,
                             OnResponseListener<String> listener) {
        // The comment is encoded and must be non-null, so callers should pass "" rather than null
        // for an empty comment; the reply arrives under ASSIGNDELAY.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=delay&id=" + tId
                    + "&comment=" + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ASSIGNDELAY, request, listener);
    }

    /**
     * 结案按钮
     *
     * @param tId
     * @param comment
     * @param listener
     */
    public static void complete(int tId, String comment,
                                OnResponseListener<String> listener) {
        // Sends the resolve action with an encoded comment; the reply arrives under ASSIGNRESOLVE
        // (35).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=resolve&id=" + tId
                    + "&comment=" + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ASSIGNRESOLVE, request, listener);
    }

    /**
     * 直接撤销按钮
     *
     * @param tId
     * @param comment
     * @param listener
     */
    public static void assignCancle(int tId, String comment,
                                    OnResponseListener<String> listener) {

        // Sends the cancel action with an encoded comment and reports under ASSIGNCANCLE, the same
        // code assignClose uses.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=cancel&id=" + tId
                    + "&comment=" + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ASSIGNCANCLE, request, listener);

    }

    /**
     * 召回按钮
     *
     * @param tId
     * @param comment
     * @param listener
     */
    public static void recall(int tId, String comment,
                              OnResponseListener<String> listener) {
        // Sends the recall action with an encoded comment; the reply arrives under RECALL (37).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=recall&id=" + tId
                    + "&comment=" + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(RECALL, request, listener);
    }

    /*
     * 确认撤销
     */
    public static void agreeCancel(int tId, String comment,
                                   OnResponseListener<String> listener) {
        // Sends confirmcancel with an encoded comment; the reply arrives under AGREECANCLE (38).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=confirmcancel&id=" + tId
                    + "&comment=" + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(AGREECANCLE, request, listener);
    }

    /**
     * 不同意撤销
     *
     * @param tId
     * @param comment
     * @param listener
     */
    public static void notAgreeCancel(int tId, String comment,
                                      OnResponseListener<String> listener) {
        // Sends nocancel with an encoded comment; the reply arrives under NOCANCLE (39).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=nocancel&id=" + tId
                    + "&comment=" + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(NOCANCLE, request, listener);
    }

    /*
     * 确认延期
     */
    public static void agreeDelay(int tId, String comment, String endtime,
                                  OnResponseListener<String> listener) {
        // The endtime is encoded before the comment, and both must be non-null for URLEncoder; the
        // reply arrives under AGREEDELAY.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=confirmdelay&id=" + tId
                    + "&endtime=" + URLEncoder.encode(endtime, "utf-8")
                    + "&comment=" + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(AGREEDELAY, request, listener);
    }

    /**
     * 不同意延期
     *
     * @param tId
     * @param comment
     * @param listener
     */
    public static void notAgreeDelay(int tId, String comment,
                                     OnResponseListener<String> listener) {
        // Sends nodelay but reports under NOCANCLE, the same code as notAgreeCancel, so a shared
        // listener receives both refusals under one value.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=nodelay&id=" + tId
                    + "&comment=" + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(NOCANCLE, request, listener);
    }

    /*
     * 确认删除撤销的事务
     */
    public static void affirmCancleAssign(int tid,
                                          OnResponseListener<String> listener) {
        // Sends the delete action for an assignment id; the reply arrives under ASSIGNDELETE (41).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Assign&a=delete&id=" + tid;

        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(ASSIGNDELETE, request, listener);
    }

    /**
     * 获取分配分类类型
     *
     * @param listener
     */
    public static void getAssignType(OnResponseListener<String> listener) {
        // Fetches the assignment categories through Assign/doList; the reply arrives under
        // ASSIGNTYPE (42).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Assign&a=doList";

        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(ASSIGNTYPE, request, listener);
    }

    /**
     * 新建分配
     *
     * @param mDescAssign
     * @param selectTypeId
     * @param uid
     * @param newStartTime
     * @param newEndTime
     * @param actors
     * @param detailAssign
     * @param listener
     */
    public static void createAssign(String mDescAssign, int selectTypeId,
                                    String uid, String newStartTime, String newEndTime, String actors,
                                    String detailAssign, OnResponseListener<String> listener) {
        // Title, times and taskinfo are encoded; catid is an int, while assignedto and actors go
        // in raw, so a list of ids in actors must already be URL-safe.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=create&title="
                    + URLEncoder.encode(mDescAssign, "utf-8") + "&catid="
                    + selectTypeId + "&assignedto=" + uid + "&begintime="
                    + URLEncoder.encode(newStartTime, "utf-8") + "&endtime="
                    + URLEncoder.encode(newEndTime, "utf-8") + "&actors="
                    + actors + "&taskinfo="
                    + URLEncoder.encode(detailAssign, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(CREATEASSIGN, request, listener);
    }

    /**
     * 创建分配处上传附件
     *
     * @param id
     * @param file
     * @param listener
     */
    public static void upLoadFile(String id, File file,
                                  OnResponseListener<String> listener) {
        // Multipart POST sending the file under "other_info" with its own name as "filename"; file
        // must be non-null because getName is called on it. The URL is not logged.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Assign&a=upload&id=" + id;
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);
        request.add("other_info", new FileBinary(file));
        request.add("filename", file.getName());

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(UPLOADFILE, request, listener);
    }

    /*
     * 分配给他人
     */
    public static void assignTo(int tId, String uid, String comment,
                                OnResponseListener<String> listener) {
        // Hands an assignment to another user; the uid is sent raw as assignto and the comment
        // encoded. The reply arrives under the private code ASSIGNTO.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=assignTo&id=" + tId
                    + "&assignto=" + uid + "&comment="
                    + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(ASSIGNTO, request, listener);
    }

    /**
     * Same parameters as assignTo but sends the restart action, and reuses the ASSIGNTO code, so a
     * listener shared by both sees one code for each.
     */
    public static void assignReStart(int tId, String uid, String comment,
                                     OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=restart&id=" + tId
                    + "&assignto=" + uid + "&comment="
                    + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(ASSIGNTO, request, listener);
    }

    /*
     * 获取详细信息
     */
    public static void getAssignView(int tid,
                                     OnResponseListener<String> listener) {

        // Loads the detail of one assignment by int id; the reply arrives under ASSIGNVIEW (46).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Assign&a=view&id=" + tid;

        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ASSIGNVIEW, request, listener);
    }

    /**
     * 修改
     *
     * @param tid
     * @param mDescAssign
     * @param selectTypeId
     * @param uid
     * @param newStartTime
     * @param newEndTime
     * @param actors
     * @param detailAssign
     * @param listener
     */

    public static void createEdit(int tid, String mDescAssign,
                                  int selectTypeId, String uid, String newStartTime, String newEndTime,
                                  String actors, String detailAssign, OnResponseListener<String> listener) {
        // Builds the createAssign query plus the assignment id and the edit action, and reports
        // under the same CREATEASSIGN code, so one handler serves both create and edit replies.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=edit&id=" + tid
                    + "&title=" + URLEncoder.encode(mDescAssign, "utf-8")
                    + "&catid=" + selectTypeId + "&assignedto=" + uid
                    + "&begintime=" + URLEncoder.encode(newStartTime, "utf-8")
                    + "&endtime=" + URLEncoder.encode(newEndTime, "utf-8")
                    + "&actors=" + actors + "&taskinfo="
                    + URLEncoder.encode(detailAssign, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(CREATEASSIGN, request, listener);

    }

    /*
     * 关闭并评价
     */

    public static void assignClose(int tId, String comment, String evaluate,
                                   OnResponseListener<String> listener) {
        // The comment is encoded while evaluate goes in raw; the reply arrives under ASSIGNCANCLE,
        // shared with assignCancle.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Assign&a=close&id=" + tId
                    + "&comment=" + URLEncoder.encode(comment, "utf-8")
                    + "&evaluate=" + evaluate;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(ASSIGNCANCLE, request, listener);
    }

    /*
     * 服务管理 事务 讨论回复
     */
    public static void getAssignComent(int tid,
                                       OnResponseListener<String> listener) {
        // Lists the discussion entries of task tid through Comment/doList; submitComment adds to
        // and delAssignComent removes from this list.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Comment&a=doList&taskid=" + tid;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(COMMENTLIST, request, listener);
    }

    /*=================================工单相关网络请求------------------------------------*/

    /**
     * 获取工单列表
     *
     * @param type
     * @param page
     * @param getassignlistbytype
     * @param listener
     */
    public static void getWorkOrderList(int type, int page,
                                        int getassignlistbytype, OnResponseListener<String> listener) {
        // type and page are ints; getassignlistbytype is the request code, not a query parameter.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?c=Work&a=worklist&type=" + type + "&page=" + page;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(getassignlistbytype, request, listener);
    }

    /**
     * 获取工单分类
     *
     * @param listener
     */
    public static void getWorkOrderCatalogList(OnResponseListener<String> listener) {
        // Fetches the work-order types; the reply arrives under GETWORKORDERINDEX (50).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?c=Work&a=type";
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(GETWORKORDERINDEX, request, listener);
    }

    /**
     * 从模板获取工单对应的表格
     *
     * @param id
     * @param listener
     */
    public static void getInfo(int id, OnResponseListener<String> listener) {
        // Asks Work/getInfo for the template form of int id; the reply arrives under
        // GETTEMPLATEINFO (51).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?&c=Work&a=getInfo&id=" + id;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETTEMPLATEINFO, request, listener);
    }

    /**
     * 工单新建
     *
     * @param numbers
     * @param mouldid
     * @param listener
     */
    public static void addWork(String numbers, String mouldid,
                               OnResponseListener<String> listener, String uid) {
        // The listener comes before uid in the signature. numbers and uid are encoded and must be
        // non-null, while mouldid goes in raw.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?c=Work&a=addwork&numbers="
                    + URLEncoder.encode(numbers, "utf-8") + "&mouldid="
                    + mouldid + "&uid=" + URLEncoder.encode(uid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADDWORK, request, listener);
    }

    /**
     * 保存工单数据
     *
     * @param runid
     * @param data
     * @param listener
     */
    public static void saveOrderData(String runid, String data,
                                     OnResponseListener<String> listener) {
        // The form data travels in the POST body under "data" instead of the URL, so a large
        // payload does not lengthen the query string; only runid is in the query.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Work&a=mouldsave&runid=" + runid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);
        request.add("data", data);


        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SAVEWORKDATA, request, listener);
    }

    /**
     * 查看工单详情
     *
     * @param runid
     * @param listener
     */
    public static void getOrderDetail(int runid,
                                      OnResponseListener<String> listener) {
        // Loads one work order by int runid through mouldinfo; the reply arrives under ORDERDETAIL
        // (54).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Work&a=mouldinfo&runid=" + runid;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ORDERDETAIL, request, listener);
    }

    /**
     * 签收按钮
     *
     * @param runid
     * @param listener
     */
    public static void orderAccept(int runid, OnResponseListener<String> listener) {
        // Sends accept with m=Admin; accept_deal below calls a separate action without m=Admin,
        // and both report under ORDERACCEPT.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Work&a=accept&runid=" + runid;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ORDERACCEPT, request, listener);
    }

    /**
     * Calls Work/accept_deal for an int runid; the reply shares ORDERACCEPT with orderAccept.
     */
    public static void accept_deal(int runid, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Work&a=accept_deal&runid=" + runid;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ORDERACCEPT, request, listener);
    }

    /**
     * 处理按钮
     *
     * @param runid
     * @param type
     * @param comment
     * @param listener
     */
    public static void workDeal(int runid, int type, String comment,
                                OnResponseListener<String> listener) {
        // Sends workdeal with m=Admin, an int type and an encoded comment; the reply arrives under
        // ORDERDEAL.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Work&a=workdeal&runid=" + runid
                    + "&type=" + type + "&comment="
                    + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ORDERDEAL, request, listener);
    }

    /**
     * Same arguments as workDeal but sends the deal action without m=Admin, and shares the
     * ORDERDEAL code.
     */
    public static void append(int runid, int type, String comment,
                                OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?c=Work&a=deal&runid=" + runid
                    + "&type=" + type + "&comment="
                    + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ORDERDEAL, request, listener);
    }
    /**
     * 评价按钮
     *
     * @param runid
     * @param comment
     * @param evaluate
     * @param listener
     */
    public static void orderEvaluate(int runid, String comment, int evaluate,
                                     OnResponseListener<String> listener) {
        // evaluate is an int and the comment is encoded; the reply arrives under ORDEREVALUATE
        // (57).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?c=Work&a=evaluate&runid=" + runid
                    + "&evaluate=" + evaluate + "&comment="
                    + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ORDEREVALUATE, request, listener);
    }

    /**
     * 转交按钮
     *
     * @param runid
     * @param type
     * @param op
     * @param comment
     * @param listener
     */
    public static void delegateTo(int runid, int type, int op, String uid,
                                  String comment, OnResponseListener<String> listener) {
        // Uses the same deal action as append, adds op and sends uid as the key parameter; the
        // reply arrives under ORDERDELEGATE rather than ORDERDEAL.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?c=Work&a=deal&runid=" + runid
                    + "&type=" + type + "&comment="
                    + URLEncoder.encode(comment, "utf-8")
                    + "&op=" + op + "&key=" + uid;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ORDERDELEGATE, request, listener);
    }

    /**
     * 获取群组工单列表
     *
     * @param type
     * @param page
     * @param getassignlistbytype
     * @param listener
     */

    public static void getGroupOrderList(int type, int page,
                                         int getassignlistbytype, OnResponseListener<String> listener) {
        // Calls Work/groupWork with int type and page; getassignlistbytype is the caller's request
        // code.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Work&a=groupWork&type=" + type + "&page=" + page;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(getassignlistbytype, request, listener);

    }

    /**
     * 获取工单评论
     *
     * @param runid
     * @param listener
     */
    public static void getOrderComent(String runid,
                                      OnResponseListener<String> listener) {
        // Fetches comments of a work order by runid, appended raw; the reply arrives under
        // ORDERCOMMENT (61).
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Work&a=comment&runid=" + runid;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ORDERCOMMENT, request, listener);
    }

    /**
     * POSTs the same file twice, under fileList0 and fileList1, with two filename values: the
     * file's name and that name with "1" appended, so "a.jpg" produces "a.jpg" and "a.jpg1".
     */
    public static void saveFile(String runid, File file,
                                OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?&c=Work&a=upload&a=upload&runid=" + runid;

        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);
        request.add("fileList0", new FileBinary(file));
        request.add("fileList1", new FileBinary(file));
        request.add("filename", file.getName());
        request.add("filename", file.getName() + "1");
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(UPLOADFILE, request, listener);
    }


    /*=================================升级相关网络请求------------------------------------*/

    public static void getNewVersion(DownloadListener listener) {
        // The download URL is the current scheme and host followed by the path saved under
        // "apkurl". mService is not loaded lazily here, so an earlier call must have set it, or
        // the URL contains the text "null". The file is written as fuwumofang.apk under
        // App.getFilePath().
        String url = sProtocal
                + "://" + mService
                + "/" + SharePreferenceUtil.getString(App.getContext(), "apkurl", "");
        String urls = url.replace(":443", "");

        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, App.getFilePath(), "fuwumofang.apk", true, true);//携带文件名，断点续传
        Log.e(TAG, App.getFilePath() + "/fuwumofang.apk");
        Log.e(TAG, "url: " + url);
        // A new DownloadQueue is created on every call rather than reusing requestQueue, and the
        // download is added with code 0.
        DownloadQueue downloadQueue = NoHttp.newDownloadQueue();
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(downloadRequest);
        }
        downloadQueue.add(0, downloadRequest, listener);
    }

    /**
     * Overload for download requests, performing the same socket factory and hostname verifier
     * setup as the string-request version.
     */
    private static void checkVer(DownloadRequest downloadRequest) {
        SSLContext sslContext = getDefaultSSLContext();
        if (sslContext != null) {
            SSLSocketFactory sc = sslContext.getSocketFactory();
            downloadRequest.setSSLSocketFactory(sc);
        }
        downloadRequest.setHostnameVerifier(HOSTNAME_VERIFIER);
    }

    /*=================================日程相关网络请求------------------------------------*/

    public static void delSche(String id, OnResponseListener<String> listener) {
        // Sent as POST, but the id travels in the query string and no body fields are added; the
        // reply arrives under DELSCHE.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Calendar/Calendar&a=calendarDel&id=" + id;
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DELSCHE, request, listener);
    }

    /*=================================评论相关网络请求------------------------------------*/

    public static void submitComment(int tid, int responder, String trim,
                                     OnResponseListener<String> listener) {
        // Sent as POST, yet every field, including the encoded comment text passed as trim, is in
        // the query string; responder is an int.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Comment&a=add&taskid=" + tid
                    + "&responder=" + responder + "&comment="
                    + URLEncoder.encode(trim, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADDCOMENT, request, listener);
    }

    /**
     * 删除分配评论
     *
     * @param id
     */
    public static void delAssignComent(String id,
                                       OnResponseListener<String> listener) {
        // Explicit GET on Comment/del with the raw id; the reply arrives under DELASSIGNCOMENT.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Comment&a=del&id=" + id;
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DELASSIGNCOMENT, request, listener);
    }
    /*=================================扩展知识库相关网络请求------------------------------------*/

    public static void findNoticePage(int pager, int requestCode,
                                      OnResponseListener<String> listener) {
        // Pages through notices with the findNoticePage action; the caller's requestCode labels
        // the reply.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Calendar/calendar&a=findNoticePage&page=" + pager;
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }
    /**
     * reading and postData are ints sent as reading and postdata; gettasklistbytype is the request
     * code, not a query value.
     */
    public static void getKnowlegeList(int page,int reading,int postData,OnResponseListener<String> listener,int gettasklistbytype){
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?c=Repository&a=readKnowledge&reading=" + reading + "&postdata=" + postData + "&page=" + page;
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(gettasklistbytype, request, listener);
    }
    /**
     * The title is encoded as titleKey and must be non-null; the reply arrives under FINDKNOW
     * (66).
     */
    public static void findKnowledgeByTitle(String title,OnResponseListener<String> listener){
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?c=Repository&a=findKnowledgeByTitle&titleKey=" + URLEncoder.encode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(FINDKNOW, request, listener);
    }

    /*=================================客户管理相关网络请求------------------------------------*/

    public static void getCustomer(int scope, int order, int page,
                                   int getallcontacts,String saleStage,OnResponseListener<String> listener) {
        // type=3 is fixed. SaleStage is appended only when saleStage is non-empty, and saleStage
        // must not be null because isEmpty is called on it directly. The getallcontacts argument
        // is the request code.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getCustomer&type=3&scope="
                + scope + "&order=" + order + "&page=" + page;
        if(!saleStage.isEmpty()){
            url+="&SaleStage="+saleStage;
        }
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(getallcontacts, request, listener);

    }

    /**
     * Each page request asks for 20 rows through the fixed pageSize=20; getassignlistbytype is the
     * request code.
     */
    public static void getAllContact(int page, int pageSize,
                                     int getassignlistbytype, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Customer&a=getAllContact&page=" + page
                + "&pageSize=20";
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(getassignlistbytype, request, listener);

    }

    /**
     * The keyword is encoded and must be non-null; page is an int and the reply arrives under
     * SEARCHCONTACT.
     */
    public static void searchContact(String keyword, int page,
                                     OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=searchContact&keyword="
                    + URLEncoder.encode(keyword, "utf-8") + "&page=" + page;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SEARCHCONTACT, request, listener);
    }
    public static void searchCustomer(String keyword, int type, int page,
                                     OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=searchCustomer&keyword="
                    + URLEncoder.encode(keyword, "utf-8") + "&page=" + page+"&type=" + type; // the list's scope the search keeps to
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SEARCHCUSTOMER, request, listener);
    }

    /**
     * Loads one contact by contactId, appended raw; the reply arrives under GETCONTACTINFO (70).
     */
    public static void getContactInfo(String id,
                                      OnResponseListener<String> listener) {

        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getContactInfo&contactId="
                + id;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCONTACTINFO, request, listener);

    }

    /**
     * Name, address and wechat are encoded and must be non-null; cellphone, QQ, telephone and mail
     * go in raw, so they must already be URL-safe.
     */
    public static void addContact(String customerId, String con_name,
                                  String contactCellphone, String contactQQ, String contactAddress,
                                  String contactTelephone,String contactMail,String contactWechat,
                                  OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=addContact&customerId="
                    + customerId + "&contactName="
                    + URLEncoder.encode(con_name, "utf-8")
                    + "&contactCellphone=" + contactCellphone + "&contactQQ="
                    + contactQQ + "&contactAddress="
                    + URLEncoder.encode(contactAddress, "utf-8")
                    + "&contactTelephone=" + contactTelephone + "&contactMail="
                    + contactMail + "&contactWechat="
                    + URLEncoder.encode(contactWechat, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADDCONTACT, request, listener);

    }
    /**
     * Same addContact action and ADDCONTACT code as addContact, with the sale opportunity id
     * appended raw at the end.
     */
    public static void addContactForsale(String customerId, String con_name,
                                  String contactCellphone, String contactQQ, String contactAddress,
                                  String contactTelephone,String contactMail,String contactWechat,String saleoppotunity_id,
                                  OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=addContact&customerId="
                    + customerId + "&contactName="
                    + URLEncoder.encode(con_name, "utf-8")
                    + "&contactCellphone=" + contactCellphone + "&contactQQ="
                    + contactQQ + "&contactAddress="
                    + URLEncoder.encode(contactAddress, "utf-8")
                    + "&contactTelephone=" + contactTelephone + "&contactMail="
                    + contactMail + "&contactWechat="
                    + URLEncoder.encode(contactWechat, "utf-8")
                    + "&saleoppotunity_id="+saleoppotunity_id;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADDCONTACT, request, listener);

    }

    /**
     * Removes a contact by contactId through a GET; the reply arrives under DELECONTACT.
     */
    public static void deleteContactByContactId(String id,
                                                OnResponseListener<String> listener) {

        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=deleteContactByContactId&contactId="
                + id;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DELECONTACT, request, listener);

    }
    /**
     * Unlinks a contact from a sale opportunity; both ids are raw and the reply shares DELECONTACT
     * with deleteContactByContactId.
     */
    public static void deleteSaleOppotunityContact(String id, String saleoppo,
                                                OnResponseListener<String> listener) {

        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=DeleteSaleOppotunityContact&contactid="
                + id+"&saleoppo="+saleoppo;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DELECONTACT, request, listener);

    }
    /**
     * Deletes a customer by id through a GET; the reply arrives under DELECUSTOM (76).
     */
    public static void delCustomer(String id,
                                   OnResponseListener<String> listener) {

        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=delCustomer&customerId="
                + id;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DELECUSTOM, request, listener);

    }

    /**
     * Same field encoding as addContact, keyed by contactId; the reply arrives under EDITCONTACT.
     */
    public static void updateContact(String contactId, String con_name,
                                     String contactCellphone, String contactQQ, String contactAddress,
                                     String contactTelephone,String contactMail,String contactWechat,
                                     OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=updateContact&contactId="
                    + contactId + "&contactName="
                    + URLEncoder.encode(con_name, "utf-8")
                    + "&contactCellphone=" + contactCellphone + "&contactQQ="
                    + contactQQ + "&contactAddress="
                    + URLEncoder.encode(contactAddress, "utf-8")
                    + "&contactTelephone=" + contactTelephone + "&contactMail="
                    + contactMail + "&contactWechat="
                    + URLEncoder.encode(contactWechat, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(EDITCONTACT, request, listener);

    }

    /**
     * Fetches the option lists for the add-customer form; the reply arrives under
     * GET_CUSTOMER_ADD_PARAM_LIST.
     */
    public static void getCustomerAddParamList(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getCustomerAddParamList";
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GET_CUSTOMER_ADD_PARAM_LIST, request, listener);
    }
    /**
     * mine is an int; the reply shares GET_CUSTOMER_ADD_PARAM_LIST with getCustomerAddParamList,
     * so one listener sees both under that code.
     */
    public static void getTjBySalestage(int mine,OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=GetTjBySalestage&mine="+mine;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GET_CUSTOMER_ADD_PARAM_LIST, request, listener);
    }
    /**
     * Sends opType=4, and the argument named type fills customerid; the reply arrives under
     * DEAL_SHARE_CUSTOMER.
     */
    public static void getDealShareCustomer(String type,OnResponseListener<String> listener){
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=dealShareCustomer&opType=4&customerid="+type;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DEAL_SHARE_CUSTOMER, request, listener);
    }

    /**
     * Fetches the customer level list; the reply arrives under GETCUSTOMERLEVELLIST (78).
     */
    public static void getCustomerLevelList(
            OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getCustomerLevelList";
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCUSTOMERLEVELLIST, request, listener);
    }

    /**
     * Creates a customer and its first contact in one GET. Customer name, address, note and
     * contact address are encoded and must be non-null. conName + "" turns a null contact name
     * into "null" before encoding instead of throwing; all other fields go in raw.
     */
    public static void addCustomer(int cusType, String cusName,
                                   String cusLevel, String tellphone, String cusAddress,
                                   String cusIndutry, String cusSize, String cusSource,
                                   String cusFax, String cusRemark, String conName,
                                   String conCell, String conTele, String conMail,
                                   String conQq, String conWechat, String conAddress,
                                   OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=addCustomer&type="
                    + cusType + "&customerName="
                    + URLEncoder.encode(cusName, "utf-8")
                    + "&customer_level_id=" + cusLevel
                    + "&customerTelephone=" + tellphone + "&customerAddress="
                    + URLEncoder.encode(cusAddress, "utf-8")
                    + "&customer_industry_id=" + cusIndutry
                    + "&customer_size_id=" + cusSize + "&customer_source_id="
                    + cusSource + "&customerFax=" + cusFax + "&note="
                    + URLEncoder.encode(cusRemark, "utf-8") + "&contactName="
                    + URLEncoder.encode(conName + "", "utf-8")
                    + "&contactCellphone=" + conCell + "&contactTelephone="
                    + conTele + "&contactMail=" + conMail + "&contactQQ="
                    + conQq + "&contactWechat=" + conWechat + "&contactAddress="
            + URLEncoder.encode(conAddress, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADDCUSTOMER, request, listener);

    }

    /**
     * Same customer field encoding as addCustomer without the contact fields, keyed by customerId;
     * the reply arrives under UPDATECUSTOMER (85).
     */
    public static void updateCustomer(String customerId, int cusType,
                                      String cusName, String cusLevel, String tellphone,
                                      String cusAddress, String cusIndutry, String cusSize,
                                      String cusSource, String cusFax, String cusRemark,
                                      OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=updateCustomer&customerId="
                    + customerId + "&type=" + cusType + "&customerName="
                    + URLEncoder.encode(cusName, "utf-8")
                    + "&customer_level_id=" + cusLevel
                    + "&customerTelephone=" + tellphone + "&customerAddress="
                    + URLEncoder.encode(cusAddress, "utf-8")
                    + "&customer_industry_id=" + cusIndutry
                    + "&customer_size_id=" + cusSize + "&customer_source_id="
                    + cusSource + "&customerFax=" + cusFax + "&note="
                    + URLEncoder.encode(cusRemark, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(UPDATECUSTOMER, request, listener);
    }

    /**
     * Fetches the industry option list used by the customer forms; the reply arrives under
     * GETCUSTOMERINDUSTRYLIST.
     */
    public static void getCustomerIndustryList(
            OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getCustomerIndustryList";
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCUSTOMERINDUSTRYLIST, request, listener);
    }

    /**
     * Asks the getNewCustomerCount action for a count; the reply arrives under
     * GETNEWCUSTOMERCOUNT.
     */
    public static void getNewCustomerCount(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getNewCustomerCount";
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETNEWCUSTOMERCOUNT, request, listener);
    }

    /**
     * Asks the getNewConatactCount action for a count; the reply arrives under
     * GETNEWCONATACTCOUNT.
     */
    public static void getNewConatactCount(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getNewConatactCount";
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETNEWCONATACTCOUNT, request, listener);
    }

    /**
     * Fetches the customer size option list; the reply arrives under GETCUSTOMERSIZELIST.
     */
    public static void getCustomerSizeList(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getCustomerSizeList";
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCUSTOMERSIZELIST, request, listener);
    }

    /**
     * Loads one customer by customerId, appended raw; the reply arrives under GETCUSTOMERINFO
     * (84).
     */
    public static void getCustomerInfo(String customerId,
                                       OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getCustomerInfo&customerId="
                + customerId;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCUSTOMERINFO, request, listener);
    }

    /**
     * Lists the contacts of one customer; the reply arrives under GETCONTACTLIST (86).
     */
    public static void getContactList(String customerId,
                                      OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getContactList&customerId="
                + customerId;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCONTACTLIST, request, listener);
    }
    /**
     * The customerId argument fills the id parameter of ShowOneSaleOppotunityandContact; the reply
     * arrives under SHOWONESALEOPPOTUNITYANDCONTACT.
     */
    public static void showOneSaleOppotunityandContact(String customerId,
                                      OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=ShowOneSaleOppotunityandContact&id="
                + customerId;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SHOWONESALEOPPOTUNITYANDCONTACT, request, listener);
    }

    /**
     * Same readKnowledge action as getKnowlegeList but selected by wflId; the reply arrives under
     * GETREPOSITORY.
     */
    public static void getRepository(String Id,
                                     OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?c=Repository&a=readKnowledge&wflId="
                + Id;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETREPOSITORY, request, listener);
    }

    /**
     * The user id comes from the "uid" preference with a "" default, so without a saved id the
     * query carries an empty userid.
     */
    public static void getUserCurrentstat(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String uid = SharePreferenceUtil.getString(App.getContext(), "uid",
                "");

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Users&a=getusercurrentstat&userid="
                + uid;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETUSERCURRENTSTAT, request, listener);
    }

    /**
     * Sends the int state as stat for the saved uid; the reply arrives under SETUSERCURRENTSTAT.
     */
    public static void setUserCurrentstat(int state,
                                          OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String uid = SharePreferenceUtil.getString(App.getContext(), "uid",
                "");

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Users&a=setusercurrentstat&userid="
                + uid + "&stat=" + state;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SETUSERCURRENTSTAT, request, listener);

    }

    /**
     * flow_id fills affairs_template_id, and only affairs_number is encoded, so it must be
     * non-null; the reply arrives under DEALAFFAIRS.
     */
    public static void dealAffairs(int optype, String flow_id,
                                   String affairs_id, String affairs_number,
                                   OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Affairs/Affairs&a=dealAffairs&optype="
                    + optype + "&affairs_template_id=" + flow_id
                    + "&affairs_id=" + affairs_id + "&affairs_number="
                    + URLEncoder.encode(affairs_number, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DEALAFFAIRS, request, listener);

    }

    /**
     * key and affairs_id go in raw; this overload reports under GETAFFAIR rather than DEALAFFAIRS,
     * so the overload chosen decides the code the listener sees.
     */
    public static void dealAffairs(int optype, String affairs_id, String key,
                                   OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Affairs/Affairs&a=dealAffairs&optype="
                    + optype + "&affairs_id=" + affairs_id + "&key=" + key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETAFFAIR, request, listener);
    }

    /**
     * Adds uid and an encoded comment to the dealAffairs call; the reply arrives under GETAFFAIR2.
     */
    public static void dealAffairs2(int optype, String affairs_id, String key,
                                    String uid, String comment,
                                    OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Affairs/Affairs&a=dealAffairs&optype="
                    + optype + "&affairs_id=" + affairs_id + "&key=" + key
                    + "&uid=" + uid + "&comment="
                    + URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETAFFAIR2, request, listener);
    }

    /**
     * Calls BVD/SingleFlowTj with flowid sent as wftId; the reply arrives under GETFLOWKEYSTADATA.
     */
    public static void GetFlowKeyStaData(String flowid,
                                         OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?c=BVD/SingleFlowTj&a=GetFlowKeyStaData&wftId="
                + flowid;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETFLOWKEYSTADATA, request, listener);
    }

    /**
     * User list from Affairs/Affairs; getBvdUserList below asks BVD/SingleFlowTj and reports under
     * its own code.
     */
    public static void getUserList(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Affairs/Affairs&a=getUserList";
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETUSERLIST, request, listener);
    }

    /**
     * Fetches users through BVD/SingleFlowTj getUserList; the reply arrives under GETBVDUSERLIST
     * (95).
     */
    public static void getBvdUserList(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?c=BVD/SingleFlowTj&a=getUserList";
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETBVDUSERLIST, request, listener);
    }

    public static void getBvdDetailValuesByFlowId(String wftId, String tjkey,
                                                  String tjsta, String selectedUser, String startTime,
                                                  String endTime, String optype, Integer selectedState, int page, int requestType, String parent,int type,
                                                  OnResponseListener<String> listener) {
        // Same CalStaticValuesByFlowId action as getCalStaticValuesByFlowId, plus page and a
        // caller-chosen requestType. tjkey, tjsta, selectedUser, the times and parent are encoded,
        // so none may be null. A null selectedState prints as "runstat=null". type 1 appends
        // "&type=1" and any other value adds nothing.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?c=BVD/SingleFlowTj&a=CalStaticValuesByFlowId&wftId="
                    + wftId + "&tjkey=" + URLEncoder.encode(tjkey, "utf-8")
                    + "&tjsta=" + URLEncoder.encode(tjsta, "utf-8")
                    + "&arrudid=" + URLEncoder.encode(selectedUser, "utf-8")
                    + "&begintime=" + URLEncoder.encode(startTime, "utf-8")
                    + "&endtime=" + URLEncoder.encode(endTime, "utf-8")
                    + "&optype=" + optype + "&runstat=" + selectedState
                    + "&page=" + page + "&parent="+ URLEncoder.encode(parent, "utf-8")
                    +(type==1?"&type=1":"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestType, request, listener);
    }

    public static void getCalStaticValuesByFlowId(String wftId, String tjkey,
                                                  String tjsta, String selectedUser, String startTime,
                                                  String endTime, String optype, Integer selectedState, String parent,int type,
                                                  OnResponseListener<String> listener) {
        // Builds the same query as getBvdDetailValuesByFlowId without page, under the fixed
        // GETCALSTATICVALUESBYFLOWID code, so the statistics and their paged detail reach
        // different listener branches.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?c=BVD/SingleFlowTj&a=CalStaticValuesByFlowId&wftId="
                    + wftId + "&tjkey=" + URLEncoder.encode(tjkey, "utf-8")
                    + "&tjsta=" + URLEncoder.encode(tjsta, "utf-8")
                    + "&arrudid=" + URLEncoder.encode(selectedUser, "utf-8")
                    + "&begintime=" + URLEncoder.encode(startTime, "utf-8")
                    + "&endtime=" + URLEncoder.encode(endTime, "utf-8")
                    + "&optype=" + optype + "&runstat=" + selectedState
                    + "&parent="+ URLEncoder.encode(parent, "utf-8")
                    +(type==1?"&type=1":"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALSTATICVALUESBYFLOWID, request, listener);
    }

    public static void getcustomerquickrecord(String customerid, int page,
                                              int reqestType, OnResponseListener<String> listener) {
        // customerid is raw and page is an int; reqestType is the caller's request code.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getcustomerquickrecord&customerid="
                + customerid + "&page=" + page;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(reqestType, request, listener);
    }
    public static void getopptunityquickrecord(String customerid, int page,
                                              int reqestType,String saleoppoid, OnResponseListener<String> listener) {
        // Same getcustomerquickrecord action with the sale opportunity id appended as saleoppo, so
        // the records are fetched for one opportunity.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=getcustomerquickrecord&customerid="
                + customerid + "&page=" + page+"&saleoppo="+saleoppoid;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(reqestType, request, listener);
    }

    public static void upLoads(String[] filepath,
                               OnResponseListener<String> listener) {
        // Targets the attachment endpoint with appType=customerquickrecord; the files go in the
        // POST body built below.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Attachment/Attachment&a=addAttachment&appType=customerquickrecord";
        Log.e(TAG, "url: " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);

        // Adds one part per path plus a repeated filename field, so three paths yield fileList0 to
        // fileList2 with filenames pic0.jpg, pic1.jpg and pic2.jpg. A null array sends a POST with
        // no file parts.
        if (filepath != null) {
            for (int i = 0; i < filepath.length; i++) {
                Log.e(TAG, "filepath.get(i).getPath()" + filepath[i]);
                FileBinary fileBinary = new FileBinary(new File(filepath[i]));
                Log.e(TAG,
                        "fileBinary.toString():\n"
                                + fileBinary.getBinaryLength()
                                + fileBinary.getFileName());
                request.add("fileList" + i, fileBinary);
                request.add("filename", "pic" + i+".jpg");
            }
        }
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(UPLOADS, request, listener);
    }

    public static void addCustomerQuickRecord(String customerId,
                                              String content, int contenttype,String filepath,String salseoppo,
                                              OnResponseListener<String> listener) {
        // content is encoded and must be non-null; contenttype is an int, and customerId and
        // salseoppo go in raw.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=addcustomerquickrecord&contenttype="
                    + contenttype + "&content="
                    + URLEncoder.encode(content, "utf-8") + "&customerid="
                    + customerId+"&saleoppo="+salseoppo;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);

        // When non-null, filepath is sent as a form field named "attachment" holding the string
        // itself, not file contents.
        if(filepath!=null){
            request.add("attachment", filepath);
        }
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADDCUSTOMERQUICKRECORD, request, listener);
    }

    public static void addOpptunityQuickRecord(String customerId,
                                              String saleoppoid,String content, int contenttype,    String filepath,
                                              OnResponseListener<String> listener) {
        // Same addcustomerquickrecord action as addCustomerQuickRecord, with saleoppo placed
        // before customerid and the same ADDCUSTOMERQUICKRECORD code.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = null;
        try {
            url = sProtocal
                    + "://"
                    + mService
                    + "/admin.php?m=Admin&c=Customer&a=addcustomerquickrecord&contenttype="
                    + contenttype + "&content="
                    + URLEncoder.encode(content, "utf-8")
                    +"&saleoppo="+saleoppoid + "&customerid="
                    + customerId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.POST);

        // Here the string goes under the form key "filepath" instead of "attachment".
        if(filepath!=null){
            request.add("filepath", filepath);
        }
        Log.e(TAG, "url: " + url);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADDCUSTOMERQUICKRECORD, request, listener);
    }

    public static void updateCustomerOwner(String customerID, String ownerID, String opps,
                                           OnResponseListener<String> listener) {
        // customers, owner and saleoppos are appended raw, so lists of ids must already be
        // URL-safe; the reply arrives under UPDATE_CUSTOMER_OWNER.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService;
        url += "/admin.php?m=Admin&c=Customer&a=updateCustomerOwner&customers="
                + customerID + "&owner=" + ownerID + "&saleoppos=" + opps;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(UPDATE_CUSTOMER_OWNER, request, listener);
    }

    public static void updateCustomerOwner(boolean sendBack, String userID, String customerID,
                                           OnResponseListener<String> listener) {
        // With sendBack false it sends updateCustomerOwner with owner=userID; with true it sends
        // returntoleadpool with leadgroupid=userID, so userID then carries a lead group id. Both
        // report under UPDATE_CUSTOMER_OWNER.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService;
        if (!sendBack) {
            url += "/admin.php?m=Admin&c=Customer&a=updateCustomerOwner&owner="
                    + userID + "&customers=" + customerID;
        }
        else {
            url += "/admin.php?m=Admin&c=Customer&a=returntoleadpool&leadgroupid="
                    + userID + "&customers=" + customerID;
        }
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(UPDATE_CUSTOMER_OWNER, request, listener);
    }

    public static void getCustomerAffairs(int page, String customerid,
                                              OnResponseListener<String> listener,int requestCode) {
        // pagenum is fixed at 20 rows per page; the customer id is sent raw as id, and the reply
        // arrives under the caller's requestCode.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Affairs/Affairs&a=getCustomerAffairs&id="
                + customerid + "&page="
                + page+"&pagenum="+20;
        Log.e(TAG, "url： " + url);
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }

    public static void removeTeamMember(String customerID, String userID, String types,
                                        OnResponseListener<String> listener) {
        // Sends dealShareCustomer with opType=2 and the given share target and type; the reply
        // arrives under REMOVE_TEAM_MEMBER.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }
        String url = sProtocal
                + "://"
                + mService
                + "/admin.php?m=Admin&c=Customer&a=dealShareCustomer"
                + "&opType=2&customerid=" + customerID + "&shareto=" + userID + "&type=" + types;
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(REMOVE_TEAM_MEMBER, request, listener);
    }

    public static void AddShareCustomer(String customerid, String shareUidList, String shareto,
                                        OnResponseListener<String> listener) {
        // Sends opType=1 and type=1; only shareUidList is encoded and must be non-null. The reply
        // arrives under ADD_TEAM_MEMBER.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Customer&a=dealShareCustomer"
                    + "&opType=1&type=1"
                    + "&customerid=" + customerid
                    + "&shareUidList=" + URLEncoder.encode(shareUidList, "utf-8")
                    + "&shareto=" + shareto;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADD_TEAM_MEMBER, request, listener);
    }

    public static void GetUserRights(OnResponseListener<String> listener) {
        if (mService == null) {
            // Requests all front-end rights with interface=all; the reply arrives under
            // REMOVE_TEAM_MEMBER, so the listener has to key on that value.
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService + "/admin.php?m=Admin&c=FrontRight" +
                    "&a=GetUserRight&interface=all";
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(REMOVE_TEAM_MEMBER, request, listener);
    }

    public static void getPulicSeaList(OnResponseListener<String> listener) {
        // Fetches the lead groups through the leadGroup action; their ids are what
        // getPublicSeaPage and the send-back branch of updateCustomerOwner take.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Customer&a=leadGroup";
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GET_PUBLIC_SEA_LIST, request, listener);
    }

    public static void register(String phoneNum, String verCode,
                                String pswNum, String username, String company,
                                OnResponseListener<String> listener) {
        // password, company and username are encoded after + "", so a null value becomes "null"
        // rather than throwing; the code and mobile values go in raw.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://"
                    + mService
                    + "/admin.php?c=Tenant/Tenant&a=register&type=1&code="
                    + verCode + "&password=" + URLEncoder.encode(pswNum + "", "utf-8") + "&company="
                    + URLEncoder.encode(company + "", "utf-8")
                    + "&username="
                    + URLEncoder.encode(username + "", "utf-8") + "&mobile="
                    + phoneNum;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // String.valueOf keeps the masking step from throwing if url stayed null; a successful
        // build is logged with "password=***".
        Log.e(TAG, "url:" + String.valueOf(url).replaceAll("password=[^&]*", "password=***"));
        Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(REGISTER, request, listener);
    }

    public static void getPublicSeaPage(int page,String psID,int getallcontacts,
                                        OnResponseListener<String> listener){
        // Same getCustomer action as getCustomer, with order=1 fixed and a lead group id instead
        // of scope; getallcontacts is the request code.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Customer&a=getCustomer"
                + "&type=3&order=1&page=" + page + "&leadgroupid=" + psID;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);

        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(getallcontacts, request, listener);
    }

    public static void getSaleOppotunity(String customerID, String saleStage, String mineType,
                                         int requestCode, int page,
                                         OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        // Each filter is appended only when non-null and non-empty, so customerID "", saleStage
        // "3" and mineType null add just "&salestage=3" after the page.
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Customer&a=ShowSaleOppotunityList"
                + "&page=" + page;
        if (customerID != null && !customerID.isEmpty()) {
            url += "&cust_id=" + customerID;
        }
        if (saleStage != null && !saleStage.isEmpty()) {
            url += "&salestage=" + saleStage;
        }
        if (mineType != null && !mineType.isEmpty()) {
            url += "&mine=" + mineType;
        }

        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }

    public static void addSaleOppotunity(String oppName, String customerID,
                                         String salestageID, String amount,
                                         String saleDay, String oppNote, String oppPrime,
                                         OnResponseListener<String> listener) {
        // The label is encoded after + "", and the note is encoded only when non-empty. is_promise
        // is appended raw only when non-empty; customer id, stage, amount and date always go in
        // raw.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Customer&a=AddSaleOppotunity&label="
                    + URLEncoder.encode(oppName + "", "utf-8") + "&customer_id="
                    + customerID + "&stage_id=" + salestageID + "&money="
                    + amount + "&saledday=" + saleDay;

            if (oppNote != null && !oppNote.isEmpty()) {
                url += "&note=" + URLEncoder.encode(oppNote + "", "utf-8");
            }
            if (oppPrime != null && !oppPrime.isEmpty()) {
                url += "&is_promise=" + oppPrime;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADD_SALE_OPPOTUNITY, request, listener);
    }

    public static void updateSaleOppotunity(String oppID, String oppName, String customerID,
                                            String salestageID, String amount,
                                            String saleDay, String oppNote, String oppPrime,
                                            OnResponseListener<String> listener) {
        // Same optional note and is_promise rules as addSaleOppotunity, with the opportunity id
        // selecting the EditSaleOppotunity target.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Customer&a=EditSaleOppotunity&id="
                    + oppID + "&label=" + URLEncoder.encode(oppName + "", "utf-8")
                    + "&customer_id=" + customerID + "&stage_id=" + salestageID
                    + "&money=" + amount + "&saledday=" + saleDay;
            if (oppNote != null && !oppNote.isEmpty()) {
                url += "&note=" + URLEncoder.encode(oppNote + "", "utf-8");
            }
            if (oppPrime != null && !oppPrime.isEmpty()) {
                url += "&is_promise=" + oppPrime;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(UPDATESALEOPPOTUNITY, request, listener);
    }

    public static void delSaleOppotunity(String oppID, OnResponseListener<String> listener) {
        // Deletes one opportunity by id through a GET; the reply arrives under
        // DEL_SALE_OPPOTUNITY.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Customer"
                    + "&a=DeleteSaleOppotunity&id=" + oppID;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DEL_SALE_OPPOTUNITY, request, listener);
    }

    public static void addSaleOppotunityContact(String contactid,String saleoppo,
                        OnResponseListener<String> listener) {
        // Links a contact to an opportunity with both ids raw; the reply arrives under
        // ADDSALEOPPOTUNITYCONTACT.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Customer"
                    + "&a=AddSaleOppotunityContact&contactid=" + contactid+"&saleoppo="+saleoppo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(ADDSALEOPPOTUNITYCONTACT, request, listener);
    }
    public static void getOwnerCustomer(OnResponseListener<String> listener) {
        // Calls GetOwnerCustomer with no arguments; the reply arrives under GETOWNERCUSTOMER.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Customer"
                    + "&a=GetOwnerCustomer";
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETOWNERCUSTOMER, request, listener);
    }

    /**
     * departs and uids are appended raw and only when non-empty, so both empty send the bare
     * GetUserInfoByUandD action.
     */
    public static void getCalendaruserInfo(String szDeparts, String szUIDs, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?c=Users&a=GetUserInfoByUandD";
        if (szDeparts != null && !szDeparts.isEmpty()) {
            url += "&departs=" + szDeparts;
        }
        if (szUIDs != null && !szUIDs.isEmpty()) {
            url += "&uids=" + szUIDs;
        }
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCALENDARUSERINFO, request, listener);
    }

    public static void statisticalendar(String uid, String begintime, String endtime,
                                        int requestCode,
                                        OnResponseListener<String> listener) {
        // The uid argument is sent encoded as data, with encoded begin and end times; none may be
        // null. The caller's requestCode labels the reply.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Calendar/Calendar"
            + "&a=statistical&data=" + URLEncoder.encode(uid, "utf-8")
                    + "&begintime=" + URLEncoder.encode(begintime, "utf-8")
                    + "&endtime=" + URLEncoder.encode(endtime, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }
    public static void showOneSaleOppotunity(String id,
                                        OnResponseListener<String> listener) {
        // Loads one opportunity by id; the reply arrives under SHOWONESALEOPPOTUNITY.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Customer&a=ShowOneSaleOppotunity&id=" + id;
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SHOWONESALEOPPOTUNITY, request, listener);
    }

    public static void ShowSaleOppotunityList(String id,
                                             OnResponseListener<String> listener) {
        // Requests page 1 with pagenum=9999, so all opportunities of the customer come back in one
        // reply under SHOWSALEOPPOTUNITYLIST.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(),
                    "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Customer&a=" +
                "ShowSaleOppotunityList&page=1&pagenum=9999&cust_id=" + id;
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SHOWSALEOPPOTUNITYLIST, request, listener);
    }
    public static void getDutyRoster(int view, String id, String beginday, String endday,
                                             OnResponseListener<String> listener) {
        // view is an int; id, beginday and endday are raw. The reply arrives under
        // SHOWONESALEOPPOTUNITY, the same code as showOneSaleOppotunity.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=DutyRoster/DutyRoster&a=getDutyRoster"
                + "&id=" + id + "&view=" + view + "&beginday=" + beginday + "&endday=" + endday;
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(SHOWONESALEOPPOTUNITY, request, listener);
    }

    /**
     * Fetches the duty roster list; the reply arrives under GETDUTYROSTERLIST.
     */
    public static void getDutyRosterList(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=DutyRoster/DutyRoster&a=getDutyRosterList";
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETDUTYROSTERLIST, request, listener);
    }
    /**
     * Fetches the contract types; their ids are what getTemplateList takes as contract_type_id.
     */
    public static void getContractTypeList(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }

        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Contract/Contract&a=getTypeList";
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GETCONTRACTTYPELIST, request, listener);
    }

    public static void getContractList(String mBegin, String mEnd, int pager, String contractId
            ,String sortFieldName,int sortType,
                                      OnResponseListener<String> listener, int requestCode) {
        // mBegin gets " 00:00:00" and mEnd " 23:59:59" appended before encoding, so a day string D
        // is sent as "D+00%3A00%3A00", covering whole days. The name, state, pay-state and people
        // filters are fixed, and sortFieldName goes in raw.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Contract/Contract&a=getContractList" +
                    "&beginTime=" + URLEncoder.encode(mBegin + " 00:00:00", "utf-8") +
                    "&endTime=" + URLEncoder.encode(mEnd + " 23:59:59", "utf-8") +
                    "&page=" + pager + "&name=&contractState=-1&payState=-1" +
                    "&dutyPeople=&creater=&type=2&contract_template_id=" + contractId
            +"&sortFieldName="+sortFieldName +"&sortType="+sortType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }

        requestQueue.add(requestCode, request, listener);
    }

    /**
     * Lists templates of one contract type; the id goes in raw as contract_type_id.
     */
    public static void getTemplateList(String contractId, OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService
                + "/admin.php?m=Admin&c=Contract/Contract&a=getTemplateList" +
                "&contract_type_id=" + contractId;
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(),"isHttp",false)) {
            checkVer(request);
        }
        requestQueue.add(GETTEMPLATELIST,request,listener);
    }
    /**
     * optype is added only when above 0 and affairs_id only when non-empty. The comment is encoded
     * whenever it is non-null, even if empty: (2, "", "7") gives
     * "&optype=2&affairs_id=7&comment=", while (0, null, null) sends the bare dealAffairs action.
     */
    public static void dealAffairs_new(int nOptType, String szComment, String affairs_id,
                                   OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Affairs/Affairs&a=dealAffairs";
        if (nOptType > 0) {
            url += "&optype=" + nOptType;
        }
        if (affairs_id != null && !affairs_id.isEmpty()) {
            url += "&affairs_id=" + affairs_id;
        }
        if (szComment != null) {
            try {
                url += "&comment=" + URLEncoder.encode(szComment, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(DEALAFFAIRS, request, listener);
    }
    /**
     * Calls GroupScheduleShow with no arguments; the reply arrives under GROUPSCHEDULESHOW.
     */
    public static void getGroupScheduleShow(OnResponseListener<String> listener) {
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = sProtocal + "://" + mService + "/admin.php?c=Calendar/CalendarSchedule&a=GroupScheduleShow";
        Log.e(TAG, "url:" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(GROUPSCHEDULESHOW, request, listener);
    }

    public static void findOrderByTitle(String search, int optype,int page, int requestCode,
                                        OnResponseListener<String> listener) {
        // Same getWorkList action as getWorkList, but filters by an encoded search term, which
        // must be non-null, instead of a time range and user list.
        if (mService == null) {
            mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
        }
        String url = null;
        try {
            url = sProtocal + "://" + mService
                    + "/admin.php?m=Admin&c=Affairs/Work&a=getWorkList&optype="+optype+"&page="+page+
                    "&search=" + URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "url" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false)) {
            checkVer(request);
        }
        requestQueue.add(requestCode, request, listener);
    }
}
