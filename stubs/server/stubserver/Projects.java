// Part of the server stand-in: the projects requests: a member's projects (Project/Project), their
// tasks with sub-tasks as list, tree and boards, task edits and state changes (Project/task), and the tasks'
// records (Project/TaskComment).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class Projects implements Api.Area {
    private static final int PAGE = 10;
    private static final String[] STATUS = {"未分配", "未开始", "进行中", "已完成"};

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        String me = Api.str(call.user, "uid");
        if (c.equals("Project/Project") && a.equals("getProjectListIdAndName")) {
            JsonArray data = new JsonArray();
            for (JsonElement e : Api.table(s, "projects")) {
                if (member(e.getAsJsonObject(), me)) {
                    JsonObject p = new JsonObject();
                    p.add("id", e.getAsJsonObject().get("id"));
                    p.add("projectName", e.getAsJsonObject().get("projectName"));
                    data.add(p);
                }
            }
            return Api.success(data);
        }
        if (c.equals("Project/TaskComment")) {
            return comment(s, a, me, call);
        }
        if (!c.equals("Project/task")) {
            return null;
        }
        JsonObject p = Api.find(s, "projects", "id", call.get("task_project_id", ""));
        JsonObject t = Api.find(s, "project_tasks", "task_id", call.get("task_id", ""));
        switch (a) {
            case "getOwnTaskList":
            case "getPersonalTaskTree":
            case "getPersonalTaskPanel":
            case "getFilterUserList":
                if (p == null || !member(p, me)) {
                    return Api.failed("项目不存在或您不是项目成员");
                }
                return a.equals("getOwnTaskList") ? own(s, p, me) : a.equals("getPersonalTaskTree") ? tree(s, p, me, call)
                        : a.equals("getPersonalTaskPanel") ? board(s, p, me, call) : Api.success(users(s, p.getAsJsonArray("members")));
            case "addProjectFirstLevelTask":
            case "addTask":
                return add(s, p, me, call, a.equals("addTask"));
            case "batchSetTaskStatus":
                return batch(s, me, call);
            case "getTaskTeamUserList":
                if (call.get("task_id", "").equals("")) {
                    return Api.success(users(s, null));
                }
                break;
            default:
                break;
        }
        if (!Arrays.asList("getTaskInfo", "getTaskTeamUserList", "updateTask", "delTask", "setTaskStatus", "setTaskSchedule", "assignTask").contains(a)) {
            return null;
        } else if (t == null) {
            return Api.failed("任务不存在");
        }
        p = Api.find(s, "projects", "id", Api.str(t, "task_project_id"));
        if (!member(p, me)) {
            return Api.failed("您不是项目成员");
        }
        switch (a) {
            case "getTaskInfo":
                return Api.success(row(s, t));
            case "getTaskTeamUserList":
                return Api.success(users(s, p.getAsJsonArray("members")));
            case "updateTask":
                return update(s, p, t, call);
            case "delTask":
                if (!Api.str(t, "task_creater_id").equals(me) && !Api.str(p, "leader").equals(me)) {
                    return Api.failed("只有创建人或项目负责人可以删除任务");
                }
                delete(s, t);
                return done("删除成功");
            case "setTaskStatus": {
                String err = status(t, call.getInt("status", -1));
                return err == null ? done("设置成功") : Api.failed(err);
            }
            case "setTaskSchedule": {
                int schedule = call.getInt("task_schedule", -1);
                if (schedule < 0 || schedule > 100) {
                    return Api.failed("进度应在0到100之间");
                } else if (Api.str(t, "task_assignee").equals("0")) {
                    return Api.failed("请先指派负责人");
                }
                t.addProperty("task_schedule", schedule);
                return done("设置成功");
            }
            case "assignTask":
                if (!member(p, call.get("uid", ""))) {
                    return Api.failed("负责人不是项目成员");
                }
                t.addProperty("task_assignee", call.get("uid"));
                if (t.get("task_status").getAsInt() == 0) {
                    t.addProperty("task_status", 1);
                }
                return done("指派成功");
        }
        return null;
    }

    private static boolean member(JsonObject p, String uid) {
        return p.getAsJsonArray("members").contains(new JsonPrimitive(uid));
    }

    /** right_run: 3 for the project's leader or an administrator, 1 (no editing) for its other members. */
    private static int rightRun(JsonObject p, StubServer.Call call) {
        return Api.str(p, "leader").equals(Api.str(call.user, "uid")) || Api.str(call.user, "isadmin").equals("1") ? 3 : 1;
    }

    private static JsonObject done(String errmsg) {
        JsonObject o = Api.status("success");
        o.addProperty("errmsg", errmsg);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A stored time ("yyyy-MM-dd" or with the time of day) in seconds, 0 when there is none. */
    private static long seconds(String time) {
        try {
            return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String name(StubServer s, String uid) {
        JsonObject u = Api.find(s, "users", "uid", uid);
        return u == null ? "未分配" : Api.str(u, "realname");
    }

    /** The given users (all when null) as {uid, username}. */
    private static JsonArray users(StubServer s, JsonArray uids) {
        JsonArray data = new JsonArray();
        for (JsonElement e : Api.table(s, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (uids == null || uids.contains(u.get("uid"))) {
                JsonObject o = new JsonObject();
                o.add("uid", u.get("uid"));
                o.add("username", u.get("realname"));
                data.add(o);
            }
        }
        return data;
    }

    /** One task as Taskbean and TaskInfoData.DataBean read it: the stored fields, names and times in seconds. */
    private static JsonObject row(StubServer s, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("assign_users");
        o.addProperty("task_assignee_name", name(s, Api.str(t, "task_assignee")));
        o.addProperty("task_creater", name(s, Api.str(t, "task_creater_id")));
        for (String time : new String[]{"task_plan_begintime", "task_plan_endtime", "task_begintime", "task_endtime", "task_createtime"}) {
            o.addProperty(time + "_value", seconds(Api.str(t, time)));
        }
        o.add("assign_user_list", users(s, t.getAsJsonArray("assign_users")));
        return o;
    }

    private static List<JsonObject> tasks(StubServer s, String project, String parent) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Api.table(s, "project_tasks")) {
            JsonObject t = e.getAsJsonObject();
            if (Api.str(t, "task_project_id").equals(project) && (parent == null || Api.str(t, "task_ptask_id").equals(parent))) {
                found.add(t);
            }
        }
        return found;
    }

    /** My tasks: those given to me or created by me. */
    private static Object own(StubServer s, JsonObject p, String me) {
        JsonArray data = new JsonArray();
        for (JsonObject t : tasks(s, Api.str(p, "id"), null)) {
            if (Api.str(t, "task_assignee").equals(me) || Api.str(t, "task_creater_id").equals(me)) {
                data.add(row(s, t));
            }
        }
        return Api.success(data);
    }

    /** A comma list filter: empty or holding "-1" lets everything through. */
    private static boolean passes(String filter, String value) {
        List<String> values = Arrays.asList(filter.split(","));
        return filter.equals("") || values.contains("-1") || values.contains(value);
    }

    /** The tree of the tasks under parent that match the assignee and state filters, or have a sub-task that does. */
    private static JsonArray subtree(StubServer s, String project, String parent, StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject t : tasks(s, project, parent)) {
            JsonArray sub = subtree(s, project, Api.str(t, "task_id"), call);
            if (sub.size() > 0 || passes(call.get("task_assignee", ""), Api.str(t, "task_assignee"))
                    && passes(call.get("task_status", ""), Api.str(t, "task_status"))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"task_id", "task_name", "task_priority", "task_status", "task_assignee",
                        "task_project_id", "task_ptask_id", "task_schedule"}) {
                    o.add(key, t.get(key));
                }
                o.addProperty("task_assignee_name", name(s, Api.str(t, "task_assignee")));
                o.add("subTask", sub);
                data.add(o);
            }
        }
        return data;
    }

    private static Object tree(StubServer s, JsonObject p, String me, StubServer.Call call) {
        JsonObject o = done("");
        o.addProperty("right_run", rightRun(p, call));
        o.addProperty("isLeader", Api.str(p, "leader").equals(me) ? 1 : 0);
        o.add("data", subtree(s, Api.str(p, "id"), "0", call));
        return o;
    }

    /**
     * Type 1: a section a state; type 2: a section a member with the tasks given to them in the states asked for.
     * Both honour the assignee filter; showParentNode 0 leaves out tasks that have sub-tasks, showEmptyTaskUser 0
     * leaves out empty sections.
     */
    private static Object board(StubServer s, JsonObject p, String me, StubServer.Call call) {
        String project = Api.str(p, "id");
        boolean byState = call.getInt("type", 1) == 1;
        List<String> keys = new ArrayList<>();
        if (byState) {
            keys.addAll(Arrays.asList("0", "1", "2", "3"));
        } else {
            for (JsonElement uid : p.getAsJsonArray("members")) {
                if (passes(call.get("task_assignee", ""), uid.getAsString())) {
                    keys.add(uid.getAsString());
                }
            }
        }
        JsonArray data = new JsonArray();
        for (String key : keys) {
            JsonArray list = new JsonArray();
            for (JsonObject t : tasks(s, project, null)) {
                boolean in = byState ? Api.str(t, "task_status").equals(key) && passes(call.get("task_assignee", ""), Api.str(t, "task_assignee"))
                        : Api.str(t, "task_assignee").equals(key) && passes(call.get("task_status", ""), Api.str(t, "task_status"));
                if (in && (call.getInt("showParentNode", 1) == 1 || tasks(s, project, Api.str(t, "task_id")).isEmpty())) {
                    list.add(row(s, t));
                }
            }
            if (list.size() > 0 || call.getInt("showEmptyTaskUser", 1) == 1) {
                JsonObject section = new JsonObject();
                section.addProperty("name", byState ? STATUS[Integer.parseInt(key)] : name(s, key));
                section.addProperty("avatar_file", byState ? "" : Api.str(Api.find(s, "users", "uid", key), "avatar_file"));
                section.add("task", list);
                data.add(section);
            }
        }
        JsonObject o = Api.success(data);
        o.addProperty("right_run", rightRun(p, call));
        return o;
    }

    /** A first-level task (addProjectFirstLevelTask) or a sub-task of task_ptask_id (addTask), given to no one or to a user who joins the project. */
    private static Object add(StubServer s, JsonObject p, String me, StubServer.Call call, boolean sub) {
        JsonObject parent = Api.find(s, "project_tasks", "task_id", call.get("task_ptask_id", ""));
        String assignee = call.get("task_assignee", "0");
        if (p == null || !member(p, me)) {
            return Api.failed("项目不存在或您不是项目成员");
        } else if (sub && (parent == null || !Api.str(parent, "task_project_id").equals(Api.str(p, "id")))) {
            return Api.failed("上级任务不存在");
        } else if (call.get("task_name", "").trim().equals("")) {
            return Api.failed("任务名称不能为空");
        } else if (!assignee.equals("0") && Api.find(s, "users", "uid", assignee) == null) {
            return Api.failed("负责人不存在");
        } else if (!assignee.equals("0") && !member(p, assignee)) {
            p.getAsJsonArray("members").add(assignee);
        }
        int id = 0;
        for (JsonElement e : Api.table(s, "project_tasks")) {
            id = Math.max(id, e.getAsJsonObject().get("task_id").getAsInt());
        }
        JsonObject t = new JsonObject();
        t.addProperty("task_id", "" + (id + 1));
        t.addProperty("task_project_id", Api.str(p, "id"));
        t.addProperty("task_ptask_id", sub ? Api.str(parent, "task_id") : "0");
        t.addProperty("task_name", call.get("task_name").trim());
        t.addProperty("task_desc", call.get("task_desc", ""));
        t.addProperty("task_priority", 2);
        t.addProperty("task_status", assignee.equals("0") ? 0 : 1);
        t.addProperty("task_assignee", assignee);
        t.addProperty("task_type_id", 0);
        t.addProperty("task_assign_type", sub ? 2 : 1);
        t.add("assign_users", new JsonArray());
        t.addProperty("task_schedule", 0);
        for (String key : new String[]{"task_plan_begintime", "task_plan_endtime", "task_begintime", "task_endtime", "task_budget", "task_plan_work_hours"}) {
            t.addProperty(key, "");
        }
        t.addProperty("task_creater_id", me);
        t.addProperty("task_createtime", now());
        Api.table(s, "project_tasks").add(t);
        return done("添加成功");
    }

    private static void delete(StubServer s, JsonObject t) {
        for (JsonObject child : tasks(s, Api.str(t, "task_project_id"), Api.str(t, "task_id"))) {
            delete(s, child);
        }
        Api.table(s, "project_tasks").remove(t);
        for (JsonObject c : comments(s, Api.str(t, "task_id"))) {
            Api.table(s, "project_task_comments").remove(c);
        }
    }

    /** Sets a state (0-3); states past 0 need an assignee, 0 takes it away; starting and finishing stamp their time. */
    private static String status(JsonObject t, int status) {
        if (status < 0 || status > 3) {
            return "任务状态不正确";
        } else if (status > 0 && Api.str(t, "task_assignee").equals("0")) {
            return "请先指派负责人";
        }
        if (status == 0) {
            t.addProperty("task_assignee", "0");
        }
        if (status >= 2 && Api.str(t, "task_begintime").equals("")) {
            t.addProperty("task_begintime", now());
        }
        t.addProperty("task_endtime", status < 3 ? "" : Api.str(t, "task_endtime").equals("") ? now() : Api.str(t, "task_endtime"));
        t.addProperty("task_status", status);
        return null;
    }

    private static Object batch(StubServer s, String me, StubServer.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : call.get("task_id", "").split(",")) {
            JsonObject t = Api.find(s, "project_tasks", "task_id", id);
            if (t != null && member(Api.find(s, "projects", "id", Api.str(t, "task_project_id")), me)) {
                found.add(t);
            }
        }
        if (found.isEmpty()) {
            return Api.failed("请选择任务");
        }
        for (JsonObject t : found) {
            String err = status(t.deepCopy(), call.getInt("task_status", -1));
            if (err != null) {
                return Api.failed(Api.str(t, "task_name") + ": " + err);
            }
        }
        for (JsonObject t : found) {
            status(t, call.getInt("task_status", -1));
        }
        return done("设置成功");
    }

    /** The edit screen's save: name, state, priority, type, assignee, participants, plan, budget, hours and progress. */
    private static Object update(StubServer s, JsonObject p, JsonObject t, StubServer.Call call) {
        String assignee = call.get("task_assignee", "0");
        String begin = call.get("task_plan_begintime", "无").replace("无", "");
        String end = call.get("task_plan_endtime", "无").replace("无", "");
        int priority = call.getInt("task_priority", 0), type = call.getInt("task_assign_type", 0), st = call.getInt("task_status", -1);
        if (st == 0 && !assignee.equals("0")) {
            st = 1;
        }
        if (call.get("task_name", "").trim().equals("")) {
            return Api.failed("任务名称不能为空");
        } else if (priority < 1 || priority > 3 || type < 1 || type > 3 || st < 0 || st > 3) {
            return Api.failed("参数不正确");
        } else if (!assignee.equals("0") && !member(p, assignee)) {
            return Api.failed("负责人不是项目成员");
        } else if (st > 0 && assignee.equals("0")) {
            return Api.failed("请先指派负责人");
        } else if (!begin.equals("") && !end.equals("") && seconds(end) < seconds(begin)) {
            return Api.failed("计划结束时间不能早于开始时间");
        }
        t.addProperty("task_assignee", assignee);
        status(t, st);
        JsonArray team = new JsonArray();
        for (String uid : call.get("taskTeam", "").split(",")) {
            if (type == 3 && member(p, uid)) {
                team.add(uid);
            }
        }
        t.addProperty("task_name", call.get("task_name").trim());
        t.addProperty("task_desc", call.get("task_desc", ""));
        t.addProperty("task_priority", priority);
        t.addProperty("task_type_id", call.getInt("task_type_id", 0));
        t.addProperty("task_assign_type", type);
        t.add("assign_users", team);
        t.addProperty("task_plan_begintime", begin);
        t.addProperty("task_plan_endtime", end);
        t.addProperty("task_budget", call.get("task_budget", ""));
        t.addProperty("task_plan_work_hours", call.get("task_plan_work_hours", ""));
        t.addProperty("task_schedule", (int) Float.parseFloat(call.get("task_schedule", "0")));
        return done("修改成功");
    }

    private static List<JsonObject> comments(StubServer s, String task) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Api.table(s, "project_task_comments")) {
            if (Api.str(e.getAsJsonObject(), "task_id").equals(task)) {
                found.add(0, e.getAsJsonObject());
            }
        }
        return found;
    }

    /** A task's records: a page of them newest first, add one, or edit one's content by its writer. */
    private static Object comment(StubServer s, String a, String me, StubServer.Call call) {
        JsonObject t = Api.find(s, "project_tasks", "task_id", call.get("task_id", ""));
        JsonObject c = Api.find(s, "project_task_comments", "id", call.get("id", ""));
        String content = call.get("content", "").trim();
        switch (a) {
            case "getTaskComment": {
                if (t == null) {
                    return Api.failed("任务不存在");
                }
                List<JsonObject> found = comments(s, Api.str(t, "task_id"));
                int page = call.getInt("page", 1);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * PAGE; i >= 0 && i < found.size() && i < page * PAGE; i++) {
                    JsonObject o = found.get(i).deepCopy();
                    o.addProperty("uid_name", name(s, Api.str(o, "uid")));
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.addProperty("pages", (found.size() + PAGE - 1) / PAGE);
                data.add("comments", list);
                return Api.success(data);
            }
            case "addTaskComment":
                if (t == null) {
                    return Api.failed("任务不存在");
                } else if (content.equals("")) {
                    return Api.failed("记录内容不能为空");
                }
                int id = 0;
                for (JsonElement e : Api.table(s, "project_task_comments")) {
                    id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                }
                c = new JsonObject();
                c.addProperty("id", "" + (id + 1));
                c.addProperty("task_id", Api.str(t, "task_id"));
                c.addProperty("uid", me);
                c.addProperty("content", content);
                c.addProperty("createtime", now());
                Api.table(s, "project_task_comments").add(c);
                return done("添加成功");
            case "updateTaskComment":
                if (c == null || !Api.str(c, "uid").equals(me)) {
                    return Api.failed("只能修改自己的记录");
                } else if (content.equals("")) {
                    return Api.failed("记录内容不能为空");
                }
                c.addProperty("content", content);
                return done("修改成功");
            default:
                return null;
        }
    }
}
