/*
 * Holds the app's shared string keys and a few run-time settings in one place. getProtocal decides
 * the URL scheme from two boolean flags kept in shared preferences, stores it in
 * HttpConnection.sProtocal and also returns it. Most fields are final string keys. USER,
 * TeamCalData, EditInfo, EditInfoTel and isDebug are not final, so any code can reassign them
 * while the app runs. Many keys come in pairs where an ORDER prefix gives a second key for the
 * same kind of filter, such as STRSTATICS and ORDERSTRSTATICS. Where a key names saved data,
 * changing its text makes values saved under the old text unreachable through the constant.
 */
package com.jalvizo.fuwumofang.global;

import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.net.HttpConnection;

/**   
 * @Descripton: 存储所有的常量
 */
public class Constants {
    // Http协议头部
    public static String getProtocal() {
        // Needs App.getContext, so it works only after App.onCreate. ISHTTPS is checked first, so
        // https wins when both flags are true. Example: ishttps false and isHttp true gives http.
        if (SharePreferenceUtil.getBoolean(App.getContext(), ISHTTPS, false)) {
            HttpConnection.sProtocal = "https";
        } else if (SharePreferenceUtil.getBoolean(App.getContext(), ISHTTP, false)) {
            // Reached only when the ishttps flag is false or missing.
            HttpConnection.sProtocal = "http";
        } else {
            // Reached when neither flag is true, including when no flags have been saved yet,
            // because both reads default to false.
            HttpConnection.sProtocal = "https";
        }
        // The static field is overwritten on every call, so it always matches the preference
        // values from the latest call.
        return HttpConnection.sProtocal;
    }

    public static final String SERVICE = "service";

    /**
     * The key texts mix case styles, "versioncode" against "versionName", so code should use these
     * constants rather than retyping the strings.
     */
    public static final String VERSIONCODE = "versioncode";
    public static final String VERSIONNAME = "versionName";
    public static final String APKURL = "apkurl";
    public static final String ISCHECKVERSION = "ischeckversion";

    public static final String HEADERICON = "headericon";
    public static final String HEADERICONDIR = "headericondir";

    // 是否是http协议
    public static final String ISHTTP = "isHttp";
    // 是否是https协议
    public static final String ISHTTPS = "ishttps";
    // 是否是内网，用于判断是否需要使用ＩＰ方式访问
    public static final String ISLANLOGIN = "isLanLogin";
    // IP地址(内网)
    public static final String IP = "ip";
    // 端口号(内网)
    public static final String PORT = "port";

    // 用户名
    public static final String USERNAME = "username";
    // 密码
    public static final String PASSWORD = "password";
    // 是否自动登录
    public static final String ISAUTOLOGIN = "isAutoLogin";
    // 是不是管理员
    public static final String ISADMIN = "isAdmin";
    // uid
    public static final String UID = "uid";
    // 真实姓名 realname
    public static final String REALNAME = "realName";
    // 邮箱 email
    public static final String MAILBOX = "mailbox";
    // 移动电话号码  mobile
    public static final String MOBILE = "mobile";
    //部门表
    public static final String DEPATID ="departId";
    //部门名称部门表
    public static final String DEPARTNAME = "deptname";
    // 岗位 postname
    public static final String POSTNAME = "postname";
    // 用户状态  userState
    public static final String USERSTATE = "userstate";
    // 用户状态  userState
    public static final String USERSTATUS = "userstatus";


    /******************** 客户*************************/
//    客户关键字表
    public static final String KEYLISTS="keylists";
//    客户关键字表selected
    public static final String KEYLISTSSELECTED="keylistsselected";
    //工作台进入页面状态
    public static final String WORKBENCHPAGE="workbenchpage";


    /******************** 服务单*************************/
//    状态集合
    public static final String STRSTATICS="strstatics";
//    状态集合selected
    public static final String STRSTATICSSELECTED="strstaticsselected";

//    工单集合
    public static final String ORDERSTRSTATICS="orderstrstatics";
    //工单集合selected
    public static final String ORDERSTRSTATICSSELECTED="orderstrstaticsselected";

    //任务表
    public static final String SELECTEDSTATE="selectedstate";

//    时间集合
    public static final String STRTIME="strtime";
//    时间集合
    public static final String ORDERSTRTIME="orderstrtime";
    //到货日期类型
    public static final String RECURRINGTIME="recurringtime";


    /******************** 部门介绍的部门表*************************/
//    部门表
    public static final String BVDDEPARTLISTS="bvddepartlists";
//    部门表selected
    public static final String BVDDEPARTLISTSSTR="BVDDEPARTLISTSSTR";
//     时间集合
    public static final String BVDSTARTTIME="bvdstarttime";
    // 时间集合
    public static final String BVDENDTIME="bvdendtime";
    // 所选的流程
    public static final String BVDSELECTEDFLOWNODE="bvdselectedflownode";
    // 所有的流程
    public static final String BVDFLOWNODES="bvdflownodes";
    /******************** 部门介绍的部门表*************************/
    //    工单的部门表
    public static final String ORDERBVDDEPARTLISTS="orderbvddepartlists";
    /******************** 部门介绍的部门表*************************/
    //    工单的部门表
    public static final String ORDERBVDDEPARTLISTSSTR="ORDERBVDDEPARTLISTSSTR";

//     工单时间集合
    public static final String ORDERBVDSTARTTIME="orderbvdstarttime";
    // 工单时间集合
    public static final String ORDERBVDENDTIME="orderbvdendtime";
    // 工单所选的流程
    public static final String ORDERBVDSELECTEDFLOWNODE="orderbvdselectedflownode";

    // 工单关键字selected
    public static final String ORDERKEYLISTSSELECTED = "orderkeylistsselected";

    // 工单状态selected
    public static final String ORDERSELECTEDSTATE="orderselectedstate";

    /******************** 责任人列表*************************/
    public static final String CACHELISTBEAN = "cachelistbean";

    //分页类型参数
    public static final String PAGERINDEX="pagerIndex";


    // 是否是判断是否是加载中
    public static final String ISLOADSUCESS = "isLoadSucess";

    // 是否是第一次加载
    public static final String ISFIRSTLOAD = "isFirstLoad";


    /********************日程服务*************************/
    public static String  USER="user";

    // 标题
    public static final String SCHEDULTITLE = "scheduleTitle";
    // 地点
    public static final String SCHEDULLOCATION = "scheduleLocation";
    //日程重要程度
    public static final String IMPORTANCE = "importance";
    // 开始时间
    public static final String STARTTIME = "startTime";
    // 结束时间
    public static final String ENDTIME = "endTime";
    // 是否为全天事件
    public static final String ISALLDAYEVENT = "isAllDayEvent";

    // TemplData 团队日程任务数据
    public static String TeamCalData="TeamCalData";
    //EditInfo
    public static String EditInfo="EditInfo";
    //EditInfo
    public static String EditInfoTel="EditInfoTel";


    /******************** 客户角色权限标识*************************/
    public static final String ALLUSERRIGHTS = "alluserrights";

    // 客户查看权限
    public static final String UR_CUSTOMER_VIEW = "view";
    // 客户操作权限
    public static final String UR_CUSTOMER_OPRATOR = "oprator";
    // 销售线索查看权限
    public static final String UR_SALELINE_VIEW = "saleline_view";
    // 销售线索操作权限
    public static final String UR_SALELINE_OPRATOR = "saleline_oprator";
    // 公海池查看权限
    public static final String UR_PUBLIC_SEA_VIEW = "public_sea_view";
    // 公海池操作权限
    public static final String UR_PUBLIC_SEA_OPRATOR = "public_sea_oprator";

    /********************  声音和震动的选项*************************/
//    是否开启声音
    public static final String ISSOUND="isSound";
    //是否开启震动
    public static final String ISSHAKE="isshake";

    public static final String LAST_PROJECT = "last_project_id";

    /**
     * Not final and starts at 0, so any code can change it at run time.
     */
    public static int isDebug = 0;

}
