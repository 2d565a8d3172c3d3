/*
 * Builds GET request addresses for the project and task actions of the server's admin.php and puts
 * each request on a shared NoHttp queue under an integer code. Every method follows one path: host
 * from sProtocal and mService, query parameters appended, the address logged, a string request
 * created, checkVer applied unless the stored isHttp flag is true, and the request added with its
 * code so the OnResponseListener can tell which call answered. The static mService, sProtocal,
 * requestQueue and checkVer are inherited from BaseHttpConnection and shared by all methods. Only
 * the first seven methods read mService from preferences when it is null; the rest expect it to be
 * set already.
 */
package com.jalvizo.fuwumofang.net;

import android.util.Log;

import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.global.App;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Holds no instance state and every member is static, so callers use it as
 * ProjectHttpConnection.getTaskInfo(id, listener) without creating an object.
 */
public class ProjectHttpConnection extends BaseHttpConnection {

	/**
	 * Codes passed as the first argument of requestQueue.add and handed back to the listener with
	 * the response; all values here are distinct, so one listener shared by several calls can
	 * branch on the code.
	 */
	public static final int GET_FILTER_USER_LIST = 1;
	public static final int GET_PERSONAL_PROJECT_TASK_LIST = 16;
	public static final int GET_PERSONAL_PROJECT_TASK_TREE = 50;
	public static final int GET_PROJECT_TASK_TREE = 17;
	public static final int GET_TASK_PARAMS = 15;
	public static final int CREATW_NEW_TASK_RECORD = 29;//添加任务说明
	public static final int DELETE_TASK_RECORD = 30;    //删除任务说明
	public static final int EDIT_TASK_RECORD = 31;		//修改任务说明
	public static final int SET_TASK_PROGRESS = 32;
	public static final int GET_TASK_RECORDS = 33;		//获取任务说明列表
	public static final int GET_TASK_RECORDS_MORE = 34;	//加载更多任务说明
	public static final int GET_PROJECT_MEMBERS = 21;	//获取参与人员列表
	public static final int GET_PROJECT_LIST = 22;      //获取项目列表
	public static final int SET_TASK_STATUS = 23;       //设置任务状态
	public static final int BATCH_SET_TASK_STATUS = 40;       //批量设置任务状态
	public static final int GET_PROJECT_TASK_BOARD = 24;//获取项目任务面板
	public static final int CREATE_NEW_TASK = 11;       //添加任务
	public static final int EDIT_TASK = 12;               //编辑任务
	public static final int DELETE_TASK = 13;           //删除任务
	public static final int ASSIGN_TASK = 18;           //给子任务设置负责人
	public static final int BATCH_ASSIGN_TASKS = 26;    //批量修改子任务负责人

	/**
	 * 获取项目列表
	 */
	public static void getProjectList(OnResponseListener<String> lis) {
		if (mService == null) {
			mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
		}
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/Project&a=getProjectListIdAndName";
		// Logs the full address, including any encoded text, at error level under the tag
		// ContentValues.
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		// The stored isHttp flag defaults to false when absent, so checkVer runs on the request
		// unless the flag was saved as true.
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		// The queue runs the request asynchronously and calls lis with GET_PROJECT_LIST as its
		// what argument.
		requestQueue.add(GET_PROJECT_LIST, request, lis);
	}

	/**
	 * 获取项目列表（与 getProjectList 请求相同）
	 */
	public static void getProjectTaskList(OnResponseListener<String> lis) {
		if (mService == null) {
			mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
		}
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/Project&a=getProjectListIdAndName";
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		// Same address and same code as getProjectList, so a listener receiving GET_PROJECT_LIST
		// cannot tell which of the two methods sent the request.
		requestQueue.add(GET_PROJECT_LIST, request, lis);
	}

	/**
	 * 个人项目任务列表
	 */
	public static void getPersonalProjectTaskList(String szProjectID, OnResponseListener<String> lis) {
		if (mService == null) {
			mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
		}
		// szProjectID is appended without encoding, so it must already be safe in a query string,
		// for example a numeric id such as 12.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=getOwnTaskList&task_project_id=" + szProjectID;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(GET_PERSONAL_PROJECT_TASK_LIST, request, lis);
	}

	/**
	 * 获取项目任务树
	 *
	 * @param szProjectID
	 * @param szAssigee
	 * @param lis
	 */
	public static void getPersonalProjectTaskTree(String szProjectID, String szAssigee, String szStatus, OnResponseListener<String> lis) {
		if (mService == null) {
			mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
		}
		// None of the three values is encoded; a null argument is concatenated as the text null,
		// giving for instance task_status=null.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=getPersonalTaskTree&task_project_id=" + szProjectID + "&task_assignee=" + szAssigee + "&task_status=" + szStatus;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(GET_PERSONAL_PROJECT_TASK_TREE, request, lis);
	}

	/**
	 * 获取任务信息
	 *
	 * @param szTaskId
	 * @param lis
	 */
	public static void getTaskInfo(String szTaskId, OnResponseListener<String> lis) {
		if (mService == null) {
			mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
		}
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=getTaskInfo&task_id=" + szTaskId;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(GET_TASK_PARAMS, request, lis);
	}

	/**
	 * 获取项目成员
	 *
	 * @param mzTaskId
	 * @param lis
	 */
	public static void getTaskTeamUserList(String mzTaskId, OnResponseListener<String> lis) {
		if (mService == null) {
			mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
		}
		// Sent under GET_PROJECT_MEMBERS although the query is keyed by task_id, so the member
		// list is requested per task.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=getTaskTeamUserList&task_id=" + mzTaskId;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(GET_PROJECT_MEMBERS, request, lis);
	}

	//task/updateTask 编辑任务

	/**
	 * 编辑任务
	 */
	public static void updateTask(String task_id, String task_name, String task_desc, int task_priority, int task_status, String task_assignee, String task_project_id,
							int task_type_id, String task_plan_begintime, String task_plan_endtime,
							String task_budget, String task_cost, int task_assign_type, float task_schedule,
							String taskTeam, OnResponseListener<String> lis) {
		if (mService == null) {
			mService = SharePreferenceUtil.getString(App.getContext(), "service", "");
		}
		// Starts as null so it is defined after the try; if encoding throws, it remains null when
		// logged and passed to createStringRequest.
		String address = null;
		try {
			// Only the name, description and the two plan times pass through URLEncoder, and each
			// must be non-null or encode throws NullPointerException; a name "A&B 1" becomes
			// A%26B+1, so an ampersand cannot start a new parameter. Other values go in raw:
			// task_cost is sent under task_plan_work_hours, and task_schedule prints as a float,
			// so 50f becomes 50.0.
			address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=updateTask" +
					"&task_id=" + task_id + "&task_name=" + URLEncoder.encode(task_name, "utf-8") +
					"&task_desc=" + URLEncoder.encode(task_desc, "utf-8") + "&task_priority=" + task_priority +
					"&task_status=" + task_status + "&task_assignee=" + task_assignee + "&task_project_id=" + task_project_id +
					"&task_type_id=" + task_type_id + "&task_plan_begintime=" + URLEncoder.encode(task_plan_begintime, "utf-8") +
					"&task_plan_endtime=" + URLEncoder.encode(task_plan_endtime, "utf-8") + "&task_budget=" + task_budget +
					"&task_plan_work_hours=" + task_cost + "&task_assign_type=" + task_assign_type + "&task_schedule=" + task_schedule
					+ "&taskTeam=" + taskTeam;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this handler is not expected
			// to run in practice.
			e.printStackTrace();
		}

		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(EDIT_TASK, request, lis);
	}

	/**
	 * 获取任务描述
	 */
	public static void getTaskComment(String szTaskId, int page, int requestCode, OnResponseListener<String> lis) {
		// Does not load mService from preferences, so it expects an earlier call to have set the
		// host; page is appended as a decimal integer.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/TaskComment&a=getTaskComment&task_id=" + szTaskId + "&page=" + page;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		// The code is chosen by the caller rather than fixed here, and it is the value lis
		// receives back with the response.
		requestQueue.add(requestCode, request, lis);
	}

	/**
	 * 编辑任务备注
	 */
	public static void updateTaskComment(String id, String content, OnResponseListener<String> lis) {
		String address = null;
		try {
			// content is UTF-8 encoded and must be non-null, while id goes in unencoded; the reply
			// arrives under EDIT_TASK_RECORD.
			address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/TaskComment" +
					"&a=updateTaskComment&id=" + id + "&content=" + URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(EDIT_TASK_RECORD, request, lis);
	}

	/**
	 * 添加备注
	 */
	public static void addTaskComment(String szTaskId, String content, OnResponseListener<String> lis) {
		String address = null;
		try {
			// Same shape as updateTaskComment but keyed by task_id, with the new comment's text
			// encoded; the reply arrives under CREATW_NEW_TASK_RECORD.
			address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/TaskComment" +
					"&a=addTaskComment&task_id=" + szTaskId + "&content=" + URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(CREATW_NEW_TASK_RECORD, request, lis);
	}

	/**
	 * 获取任务面板
	 */
	public static void getPersonalTaskPanel(String mszProjectID, int type, String task_status, String task_assignee, int showParentNode, int showEmptyTaskUser, int isProject, OnResponseListener<String> lis) {
		// Every argument goes in unencoded; the int flags are written in decimal, so
		// showParentNode 1 gives showParentNode=1, while task_status and task_assignee are passed
		// exactly as the caller formatted them.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=getPersonalTaskPanel&task_project_id=" + mszProjectID + "&type=" + type +
				"&task_status=" + task_status + "&task_assignee=" + task_assignee + "&showParentNode=" + showParentNode +
				"&showEmptyTaskUser=" + showEmptyTaskUser + "&isProject=" + isProject;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(GET_PROJECT_TASK_BOARD, request, lis);
	}

	/**
	 * 添加任务
	 */
	public static void addTask(String szTaskProjectId, String szTaskId, String taskName, OnResponseListener<String> lis) {
		String address = null;
		try {
			// A null or empty szTaskId selects addProjectFirstLevelTask, whose address carries no
			// parent id; any other value selects addTask and is sent as task_ptask_id, so szTaskId
			// "57" yields task_ptask_id=57. The null test comes first so isEmpty is never called
			// on null.
			if (szTaskId == null || szTaskId.isEmpty())
				address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=addProjectFirstLevelTask&task_project_id=" + szTaskProjectId + "&task_name=" + URLEncoder.encode(taskName, "utf-8");
			else
				address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=addTask&task_project_id=" + szTaskProjectId + "&task_ptask_id=" + szTaskId + "&task_name=" + URLEncoder.encode(taskName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(CREATE_NEW_TASK, request, lis);
	}

	/**
	 * 添加任务（带描述和负责人）
	 */
	public static void addTask(String szTaskProjectId, String szTaskId, String taskName, String taskDesc, String taskAssignee, OnResponseListener<String> lis) {
		String address = null;
		try {
			// Same branching as the three-argument overload; both branches add the encoded
			// description and the raw assignee, so taskName and taskDesc must be non-null.
			if (szTaskId == null || szTaskId.isEmpty())
				address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=addProjectFirstLevelTask&task_project_id=" + szTaskProjectId + "&task_name=" + URLEncoder.encode(taskName, "utf-8") + "&task_desc=" + URLEncoder.encode(taskDesc, "utf-8") + "&task_assignee=" + taskAssignee;
			else
				address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=addTask&task_project_id=" + szTaskProjectId + "&task_ptask_id=" + szTaskId + "&task_name=" + URLEncoder.encode(taskName, "utf-8") + "&task_desc=" + URLEncoder.encode(taskDesc, "utf-8") + "&task_assignee=" + taskAssignee;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(CREATE_NEW_TASK, request, lis);
	}

	/**
	 * 删除任务
	 *
	 * @param szTaskId
	 * @param lis
	 */
	public static void deleteTask(String szTaskId, OnResponseListener<String> lis) {
		// Deletion takes only the id and nothing here checks it, so an empty szTaskId sends
		// task_id= with no value.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=delTask&task_id=" + szTaskId;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(DELETE_TASK, request, lis);
	}

	/**
	 * 获取指定项目过滤列表
	 */
	public static void getFilterUserList(String mszProjectid, int isProject, OnResponseListener<String> lis) {
		// isProject is sent as an int, the same flag getPersonalTaskPanel takes, and the reply
		// arrives under GET_FILTER_USER_LIST.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=getFilterUserList&task_project_id=" + mszProjectid + "&isProject=" + isProject;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);

		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(GET_FILTER_USER_LIST, request, lis);
	}

	/**
	 * 更新任务状态
	 */
	public static void setTaskStatus(String szTaskID, int nStatus, OnResponseListener<String> lis) {
		// The status goes under the key status here, while batchSetTaskStatus sends the same kind
		// of value under task_status.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=setTaskStatus&task_id=" + szTaskID + "&status=" + nStatus;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(SET_TASK_STATUS, request, lis);
	}

	/**
	 * 批量更新任务状态
	 */
	public static void batchSetTaskStatus(String szTasks, int nStatus, OnResponseListener<String> lis) {
		// szTasks is inserted verbatim as task_id, so whatever separator the caller places between
		// several ids reaches the server unchanged; a comma, for instance, is not percent-encoded.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=batchSetTaskStatus&task_id=" + szTasks + "&task_status=" + nStatus;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(BATCH_SET_TASK_STATUS, request, lis);
	}

	/**
	 * 更新任务进度
	 *
	 * @param szTaskID
	 * @param nProgress
	 * @param lis
	 */
	public static void setTaskRrogress(String szTaskID, int nProgress, OnResponseListener<String> lis) {
		// Progress is sent as an int under task_schedule, whereas updateTask sends the same key as
		// a float, so 50 appears here as 50 and there as 50.0.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=setTaskSchedule&task_id=" + szTaskID + "&task_schedule=" + nProgress;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(SET_TASK_PROGRESS, request, lis);
	}

	/**
	 * 给子任务指派负责人
	 *
	 * @param szTaskID
	 * @param szAssignTo
	 * @param lis
	 */
	public static void AssignTaskTo(String szTaskID, String szAssignTo, OnResponseListener<String> lis) {
		// The assignee id travels under the key uid; both values are unencoded, and the reply
		// arrives under ASSIGN_TASK.
		String address = sProtocal + "://" + mService + "/admin.php?m=Admin&c=Project/task&a=assignTask&task_id=" + szTaskID + "&uid=" + szAssignTo;
		Log.e("ContentValues", "url:" + address);
		Request<String> request = NoHttp.createStringRequest(address);
		if (!SharePreferenceUtil.getBoolean(App.getContext(), "isHttp", false))
			checkVer(request);
		requestQueue.add(ASSIGN_TASK, request, lis);
	}
}
