// Part of the server stand-in: the goals requests: the session user's annual, monthly and weekly
// plans, goal groups with their people and plans, and the department tree and user list the group form picks from.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class Goals implements Api.Area {
    static final int PAGE = 10;
    static final int GROUP_PAGE = 20;
    static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        JsonObject me = call.user;
        String uid = Api.str(me, "uid");
        switch (c + "." + a) {
            case "MBO/AnnualPlan.GetTasks":
                return plans(s, "goal_annual", uid, call);
            case "MBO/MonthlyPlan.GetTasks":
                return plans(s, "goal_monthly", uid, call);
            case "MBO/AnnualPlan.GetTaskNames":
                return Api.success(names(alignable(s, uid, "")));
            case "MBO/AnnualPlan.SaveTasks":
                return save(s, "goal_annual", uid, call.get("data", ""));
            case "MBO/MonthlyPlan.SaveTasks":
                return save(s, "goal_monthly", uid, call.get("data", ""));
            case "MBO/AnnualPlan.DeleteTask":
                return delete(s, "goal_annual", uid, call.get("id", ""));
            case "MBO/MonthlyPlan.DeleteTask":
                return delete(s, "goal_monthly", uid, call.get("id", ""));
            case "MBO/WeeklyPlan.GetTasks":
                return week(s, uid, call.get("starttime", ""), call.get("endtime", ""));
            case "MBO/WeeklyPlan.GetTaskNames":
                return Api.success(names(owned(s, "goal_monthly", uid)));
            case "MBO/WeeklyPlan.SaveTasks":
                return saveWeek(s, uid, call.get("data", ""));
            case "MBO/GroupPlan.Getgroup":
                return groups(s, me, call.getInt("page", 1));
            case "MBO/GroupPlan.GroupInfo":
                return groupInfo(s, me, call.get("gid", ""));
            case "MBO/GroupPlan.Add":
                return saveGroup(s, me, null, call);
            case "MBO/GroupPlan.Edit":
                return saveGroup(s, me, Api.find(s, "goal_groups", "gid", call.get("gid", "")), call);
            case "MBO/GroupPlan.Delete":
                return deleteGroup(s, me, Api.find(s, "goal_groups", "gid", call.get("gid", "")));
            case "MBO/GroupPlan.GroupInfoByGid":
                return groupPlans(s, me, call);
            case "Manage/Users.lis":
                return Api.success(departments(s, "0"));
            case "Users.showlist":
                return users(s, call);
            default:
                return null;
        }
    }

    // ---- annual, monthly and weekly plans ----

    static List<JsonObject> owned(StubServer s, String table, String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Api.table(s, table)) {
            if (Api.str(e.getAsJsonObject(), "uid").equals(uid)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static String superior(StubServer s, String uid) {
        JsonObject o = Api.find(s, "goal_superiors", "uid", uid);
        return o == null ? "" : Api.str(o, "superior");
    }

    /** The annual goals a plan of the user may belong to: his own and his superior's, less the plan itself. */
    static List<JsonObject> alignable(StubServer s, String uid, String except) {
        List<JsonObject> list = owned(s, "goal_annual", uid);
        list.addAll(owned(s, "goal_annual", superior(s, uid)));
        list.remove(Api.find(s, "goal_annual", "id", except));
        return list;
    }

    static JsonArray names(List<JsonObject> goals) {
        JsonArray list = new JsonArray();
        for (JsonObject g : goals) {
            JsonObject n = new JsonObject();
            n.addProperty("id", Api.str(g, "id"));
            n.addProperty("name", Api.str(g, "name"));
            list.add(n);
        }
        return list;
    }

    /** The user's plans whose (planned) time overlaps starttime..endtime, of mark "search" if given, newest first, paged. */
    private static Object plans(StubServer s, String table, String uid, StubServer.Call call) {
        boolean monthly = table.equals("goal_monthly");
        String from = call.get("starttime", "");
        String to = call.get("endtime", "");
        String mark = call.get("search", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : owned(s, table, uid)) {
            if (overlaps(p, monthly, from, to) && (mark.isEmpty() || Api.str(p, "mark").equals(mark))) {
                JsonObject item = p.deepCopy();
                for (String key : new String[]{"upid", "yid"}) {
                    item.addProperty(key, Api.str(p, key).isEmpty() ? "0" : Api.str(p, key));
                }
                for (String key : new String[]{"planstart", "planend"}) {
                    item.addProperty(key, Api.str(p, key));
                }
                item.add("tasknames", names(alignable(s, uid, monthly ? "" : Api.str(p, "id"))));
                found.add(0, item);
            }
        }
        int page = call.getInt("page", 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(found.size(), page * PAGE); i++) {
            data.add(found.get(i));
        }
        JsonObject answer = Api.success(data);
        answer.addProperty("pages", (found.size() + PAGE - 1) / PAGE);
        return answer;
    }

    static boolean overlaps(JsonObject p, boolean monthly, String from, String to) {
        String start = Api.str(p, monthly ? "planstart" : "starttime");
        String end = Api.str(p, monthly ? "planend" : "endtime");
        return (to.isEmpty() || start.compareTo(to) <= 0) && (from.isEmpty() || end.compareTo(from) >= 0);
    }

    /** SaveTasks: data holds one plan; id 0 creates it. The planned (and actual) end may not come before the start. */
    private static Object save(StubServer s, String table, String uid, String data) {
        JsonObject in;
        try {
            in = new JsonParser().parse(data).getAsJsonArray().get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            return Api.failed("数据格式错误");
        }
        boolean monthly = table.equals("goal_monthly");
        String name = Api.str(in, "name").trim();
        if (name.isEmpty()) {
            return Api.failed("计划名不能为空");
        }
        String start = Api.str(in, monthly ? "planstart" : "starttime");
        String end = Api.str(in, monthly ? "planend" : "endtime");
        if (day(start) == null || day(end) == null || start.compareTo(end) > 0) {
            return Api.failed("计划结束时间不能早于开始时间");
        }
        if (monthly && day(Api.str(in, "starttime")) != null && day(Api.str(in, "endtime")) != null
                && Api.str(in, "starttime").compareTo(Api.str(in, "endtime")) > 0) {
            return Api.failed("实际结束时间不能早于开始时间");
        }
        String id = Api.str(in, "id");
        JsonObject p;
        if (id.isEmpty() || id.equals("0")) {
            p = new JsonObject();
            p.addProperty("id", Api.nextId(s, table, "id"));
            p.addProperty("uid", uid);
            Api.table(s, table).add(p);
        } else {
            p = Api.find(s, table, "id", id);
            if (p == null || !Api.str(p, "uid").equals(uid)) {
                return Api.failed("计划不存在或无权修改");
            }
        }
        p.addProperty("name", name);
        String up = Api.str(in, monthly ? "yid" : "upid");
        p.addProperty(monthly ? "yid" : "upid", up.isEmpty() || up.equals("null") ? "0" : up);
        for (String key : monthly ? new String[]{"target", "situation", "planstart", "planend", "starttime", "endtime"}
                : new String[]{"target", "situation", "starttime", "endtime"}) {
            p.addProperty(key, Api.str(in, key));
        }
        String mark = Api.str(in, "mark");
        p.addProperty("mark", mark.matches("[1-4]") ? Integer.parseInt(mark) : 1);
        return Api.status("success");
    }

    private static Object delete(StubServer s, String table, String uid, String id) {
        JsonObject p = Api.find(s, table, "id", id);
        if (p == null || !Api.str(p, "uid").equals(uid)) {
            return Api.failed("计划不存在或无权删除");
        }
        Api.table(s, table).remove(p);
        return Api.status("success");
    }

    /** The days from starttime to endtime, each with the user's morning (type 1) and afternoon (type 2) plan, or no task. */
    private static Object week(StubServer s, String uid, String from, String to) {
        Calendar day = day(from);
        if (day == null || day(to) == null) {
            return Api.failed("日期格式错误");
        }
        JsonArray data = new JsonArray();
        for (String date = text(day); date.compareTo(to) <= 0; day.add(Calendar.DATE, 1), date = text(day)) {
            JsonObject d = new JsonObject();
            d.addProperty("date", date);
            d.addProperty("week", WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
            d.addProperty("day", date.substring(5));
            JsonObject morning = half(s, uid, date, "1");
            JsonObject afternoon = half(s, uid, date, "2");
            if (!Api.str(morning, "id").equals("0") || !Api.str(afternoon, "id").equals("0")) {
                JsonObject task = new JsonObject();
                task.add("morning", morning);
                task.add("afternoon", afternoon);
                d.add("task", task);
            }
            data.add(d);
        }
        return Api.success(data);
    }

    /** The user's plan of one half day with the name of its monthly plan, or a blank one of id 0. */
    static JsonObject half(StubServer s, String uid, String date, String type) {
        JsonObject h = null;
        for (JsonObject w : owned(s, "goal_weekly", uid)) {
            if (Api.str(w, "daytime").equals(date) && Api.str(w, "type").equals(type)) {
                h = w.deepCopy();
            }
        }
        if (h == null) {
            h = new JsonObject();
            h.addProperty("id", "0");
            h.addProperty("type", type);
            h.addProperty("daytime", date);
            h.addProperty("monthid", "0");
        }
        for (String key : new String[]{"target", "completion", "note"}) {
            h.addProperty(key, Api.str(h, key));
        }
        JsonObject month = Api.find(s, "goal_monthly", "id", Api.str(h, "monthid"));
        h.addProperty("monthlyname", month == null ? "" : Api.str(month, "name"));
        h.remove("uid");
        return h;
    }

    /** WeeklyPlan.SaveTasks: the half days of a week; a half day of id 0 is kept only when something is written in it. */
    private static Object saveWeek(StubServer s, String uid, String data) {
        JsonArray in;
        try {
            in = new JsonParser().parse(data).getAsJsonArray();
        } catch (RuntimeException e) {
            return Api.failed("数据格式错误");
        }
        for (JsonElement e : in) {
            String id = Api.str(e.getAsJsonObject(), "id");
            JsonObject w = Api.find(s, "goal_weekly", "id", id);
            if (!id.isEmpty() && !id.equals("0") && (w == null || !Api.str(w, "uid").equals(uid))) {
                return Api.failed("计划不存在或无权修改");
            }
            if (day(Api.str(e.getAsJsonObject(), "daytime")) == null) {
                return Api.failed("日期格式错误");
            }
        }
        for (JsonElement e : in) {
            JsonObject h = e.getAsJsonObject();
            JsonObject w = Api.find(s, "goal_weekly", "id", Api.str(h, "id"));
            if (w == null) {
                if ((Api.str(h, "target") + Api.str(h, "completion") + Api.str(h, "note")).isEmpty()) {
                    continue;
                }
                w = new JsonObject();
                w.addProperty("id", Api.nextId(s, "goal_weekly", "id"));
                w.addProperty("uid", uid);
                w.addProperty("type", Api.str(h, "type"));
                w.addProperty("daytime", Api.str(h, "daytime"));
                Api.table(s, "goal_weekly").add(w);
            }
            String monthid = Api.str(h, "monthid");
            w.addProperty("monthid", monthid.isEmpty() || monthid.equals("null") ? "0" : monthid);
            for (String key : new String[]{"target", "completion", "note"}) {
                w.addProperty(key, Api.str(h, key));
            }
        }
        return Api.status("success");
    }

    // ---- goal groups ----

    static List<String> list(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    /** A group's people: the users named in it and the users of its departments. */
    static List<JsonObject> members(StubServer s, JsonObject g) {
        List<String> uids = list(g, "usersid");
        List<String> depts = list(g, "deptids");
        List<JsonObject> people = new ArrayList<>();
        for (JsonElement e : Api.table(s, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (uids.contains(Api.str(u, "uid")) || depts.contains(Api.str(u, "deptid"))) {
                people.add(u);
            }
        }
        return people;
    }

    /** right_run of the user on a group: 3 edit and delete (its creator, an administrator), 2 edit (its operators), 1 view (its people), 0 none. */
    static int right(StubServer s, JsonObject me, JsonObject g) {
        String uid = Api.str(me, "uid");
        if (g == null) {
            return 0;
        }
        if (Api.str(me, "isadmin").equals("1") || Api.str(g, "creator").equals(uid)) {
            return 3;
        }
        if (list(g, "operators").contains(uid)) {
            return 2;
        }
        return members(s, g).contains(Api.find(s, "users", "uid", uid)) ? 1 : 0;
    }

    private static Object groups(StubServer s, JsonObject me, int page) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Api.table(s, "goal_groups")) {
            JsonObject g = e.getAsJsonObject();
            int right = right(s, me, g);
            if (right > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("gid", Api.str(g, "gid"));
                item.addProperty("name", Api.str(g, "name"));
                item.addProperty("createtime", Api.str(g, "createtime"));
                JsonObject creator = Api.find(s, "users", "uid", Api.str(g, "creator"));
                item.addProperty("creator", creator == null ? "" : Api.str(creator, "realname"));
                item.addProperty("right_run", right);
                found.add(0, item);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * GROUP_PAGE; i >= 0 && i < Math.min(found.size(), page * GROUP_PAGE); i++) {
            data.add(found.get(i));
        }
        JsonObject answer = Api.success(data);
        answer.addProperty("pages", (found.size() + GROUP_PAGE - 1) / GROUP_PAGE);
        return answer;
    }

    private static Object groupInfo(StubServer s, JsonObject me, String gid) {
        JsonObject g = Api.find(s, "goal_groups", "gid", gid);
        if (right(s, me, g) == 0) {
            return Api.failed("计划组不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", Api.str(g, "name"));
        JsonArray people = new JsonArray();
        for (String uid : list(g, "usersid")) {
            JsonObject u = Api.find(s, "users", "uid", uid);
            JsonObject p = new JsonObject();
            p.addProperty("uid", uid);
            p.addProperty("realname", u == null ? "" : Api.str(u, "realname"));
            people.add(p);
        }
        info.add("realname", people);
        JsonArray depts = new JsonArray();
        for (String deptid : list(g, "deptids")) {
            JsonObject d = Api.find(s, "departments", "deptid", deptid);
            JsonObject p = new JsonObject();
            p.addProperty("deptid", deptid);
            p.addProperty("deptname", d == null ? "" : Api.str(d, "deptname"));
            depts.add(p);
        }
        info.add("deptname", depts);
        return Api.success(info);
    }

    /** A comma list of ids; the app sends "null" for a list it never filled (CreateGroupGoalActivity). */
    static JsonArray ids(String joined) {
        JsonArray list = new JsonArray();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("null")) {
                list.add(id.trim());
            }
        }
        return list;
    }

    /** Add (g null) or Edit: a name and at least one person or department; editing needs right_run 2 or 3. */
    private static Object saveGroup(StubServer s, JsonObject me, JsonObject g, StubServer.Call call) {
        if (g == null && call.get("gid") != null || g != null && right(s, me, g) < 2) {
            return Api.failed("您没有编辑该计划组的权限");
        }
        String name = call.get("name", "").trim();
        JsonArray users = ids(call.get("usersid", ""));
        JsonArray depts = ids(call.get("deptids", ""));
        if (name.isEmpty()) {
            return Api.failed("计划组名称不能为空");
        }
        if (users.size() == 0 && depts.size() == 0) {
            return Api.failed("您必须选择人员或者职位中的一项");
        }
        if (g == null) {
            g = new JsonObject();
            g.addProperty("gid", Api.nextId(s, "goal_groups", "gid"));
            g.addProperty("creator", Api.str(me, "uid"));
            g.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            g.add("operators", new JsonArray());
            Api.table(s, "goal_groups").add(g);
        }
        g.addProperty("name", name);
        g.add("usersid", users);
        g.add("deptids", depts);
        return Api.status("success");
    }

    private static Object deleteGroup(StubServer s, JsonObject me, JsonObject g) {
        if (right(s, me, g) < 3) {
            return Api.failed("您没有删除该计划组的权限");
        }
        Api.table(s, "goal_groups").remove(g);
        return Api.status("success");
    }

    /** GroupInfoByGid: each person's plans in the time, type 1 annual, 2 monthly, otherwise the 14 half days of the week from starttime. */
    private static Object groupPlans(StubServer s, JsonObject me, StubServer.Call call) {
        JsonObject g = Api.find(s, "goal_groups", "gid", call.get("gid", ""));
        if (right(s, me, g) == 0) {
            return Api.failed("计划组不存在");
        }
        String type = call.get("type", "");
        String from = call.get("starttime", "");
        String to = call.get("endtime", "");
        Calendar monday = day(from);
        if (monday == null || day(to) == null) {
            return Api.failed("日期格式错误");
        }
        JsonArray data = new JsonArray();
        for (JsonObject u : members(s, g)) {
            String uid = Api.str(u, "uid");
            JsonObject person = new JsonObject();
            person.addProperty("realname", Api.str(u, "realname"));
            person.addProperty("avatar_file", Api.str(u, "avatar_file"));
            JsonArray plan = new JsonArray();
            if (type.equals("1") || type.equals("2")) {
                for (JsonObject p : owned(s, type.equals("1") ? "goal_annual" : "goal_monthly", uid)) {
                    if (overlaps(p, type.equals("2"), from, to)) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"id", "name", "planstart", "planend", "starttime", "endtime"}) {
                            item.addProperty(key, Api.str(p, key));
                        }
                        item.addProperty("create", Api.str(u, "realname"));
                        plan.add(item);
                    }
                }
            } else {
                Calendar day = (Calendar) monday.clone();
                for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
                    for (String half : new String[]{"1", "2"}) {
                        JsonObject item = new JsonObject();
                        item.addProperty("target", Api.str(half(s, uid, text(day), half), "target"));
                        plan.add(item);
                    }
                }
            }
            person.add("plan", plan);
            data.add(person);
        }
        return Api.success(data);
    }

    // ---- the pickers of the group form ----

    /** Manage/Users lis: the department tree, each with its _child departments. */
    static JsonArray departments(StubServer s, String updeptid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Api.table(s, "departments")) {
            JsonObject d = e.getAsJsonObject();
            if (Api.str(d, "updeptid").equals(updeptid)) {
                JsonObject node = new JsonObject();
                node.addProperty("deptid", Api.str(d, "deptid"));
                node.addProperty("deptname", Api.str(d, "deptname"));
                node.addProperty("level", d.get("level").getAsInt() - 1);
                node.add("_child", departments(s, Api.str(d, "deptid")));
                list.add(node);
            }
        }
        return list;
    }

    /** Users showlist: the users of department deptid (-1 all) whose name holds key, paged by pagecount. */
    private static Object users(StubServer s, StubServer.Call call) {
        String dept = call.get("deptid", "-1");
        String key = call.get("key", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Api.table(s, "users")) {
            JsonObject u = e.getAsJsonObject();
            if ((dept.equals("-1") || Api.str(u, "deptid").equals(dept)) && Api.str(u, "realname").contains(key)) {
                JsonObject item = new JsonObject();
                item.addProperty("uid", Api.str(u, "uid"));
                item.addProperty("username", Api.str(u, "username"));
                item.addProperty("realname", Api.str(u, "realname"));
                found.add(item);
            }
        }
        int page = call.getInt("page", 1);
        int count = call.getInt("pagecount", 20);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * count; i >= 0 && i < Math.min(found.size(), page * count); i++) {
            data.add(found.get(i));
        }
        JsonObject answer = Api.success(data);
        answer.addProperty("pages", (found.size() + count - 1) / count);
        return answer;
    }

    // ---- helpers ----

    /** A yyyy-MM-dd date, or null. */
    static Calendar day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(text));
            return text.length() == 10 ? c : null;
        } catch (ParseException e) {
            return null;
        }
    }

    static String text(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
