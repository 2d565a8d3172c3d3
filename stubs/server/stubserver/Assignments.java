// Part of the server stand-in: the assignments requests: the Assign controller (lists by menu and
// state, types, detail, create, edit, upload and each action), its comments (Comment) and the right to see
// subordinates' tasks (Chart authlist).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class Assignments implements Api.Area {
    private static final int PAGE = 10;
    private static final String[] STATUS = {"", "未确认", "进行中", "已重启", "已完成", "等待取消", "等待延期", "已取消", "已撤回"};
    /** State actions: app action id (UnCompleteAssign.actionsDesc), the state it leads to, the record text. */
    private static final Object[][] ACTS = {
            {"confirm", 8, 2, "确认了任务"}, {"assignTo", 1, 1, "转交了任务"}, {"delay", 3, 6, "申请延期"},
            {"resolve", 4, 4, "完成了任务"}, {"cancel", 5, 5, "申请取消任务"}, {"recall", 6, 8, "撤回了任务"},
            {"restart", 7, 3, "重启了任务"}, {"confirmcancel", 9, 7, "同意取消任务"}, {"nocancel", 14, 2, "不同意取消任务"},
            {"confirmdelay", 10, 2, "同意延期"}, {"nodelay", 15, 2, "不同意延期"}, {"close", 11, 4, "评价并关闭了任务"},
            {"delete", 13, 0, ""}};

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        String me = Api.str(call.user, "uid");
        if (c.equals("Chart") && a.equals("authlist")) {
            JsonArray depts = below(s, Api.str(call.user, "deptid"));
            return Api.success(depts.size() == 0 ? null : depts);
        }
        if (c.equals("Comment")) {
            return comment(s, a, me, call);
        }
        if (!c.equals("Assign")) {
            return null;
        }
        switch (a) {
            case "doList":
                return Api.success(Api.table(s, "assign_types"));
            case "browse":
                return browse(s, me, call.getInt("menu", 1), call.getInt("type", 0), call.getInt("page", 1));
            case "view":
                JsonObject t = Api.find(s, "assignments", "tid", call.get("id", ""));
                return t == null ? Api.failed("任务不存在") : Api.success(view(s, t));
            case "create":
            case "edit":
                return save(s, me, call, a.equals("edit"));
            case "upload":
                return upload(s, call);
            default:
                for (Object[] act : ACTS) {
                    if (act[0].equals(a)) {
                        return act(s, me, act, call);
                    }
                }
                return null;
        }
    }

    /** The departments under the given one, at any depth. */
    private static JsonArray below(StubServer s, String deptid) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : Api.table(s, "departments")) {
            JsonObject dept = e.getAsJsonObject();
            for (JsonObject d = Api.find(s, "departments", "deptid", Api.str(dept, "updeptid")); d != null;
                 d = Api.find(s, "departments", "deptid", Api.str(d, "updeptid"))) {
                if (Api.str(d, "deptid").equals(deptid)) {
                    ids.add(Api.str(dept, "deptid"));
                    break;
                }
            }
        }
        return ids;
    }

    /** Menu 1 mine, 2 given by me, 3 joined, 4 subordinates', 5 (report) all of these; type 1 open, 2 done, 0 all. */
    private static Object browse(StubServer s, String me, int menu, int type, int page) {
        JsonObject user = Api.find(s, "users", "uid", me);
        JsonArray subs = below(s, Api.str(user, "deptid"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Api.table(s, "assignments")) {
            JsonObject t = e.getAsJsonObject();
            int st = t.get("status").getAsInt();
            JsonObject to = Api.find(s, "users", "uid", Api.str(t, "assignedto"));
            boolean[] in = {Api.str(t, "assignedto").equals(me), Api.str(t, "creator").equals(me),
                    t.getAsJsonArray("actors").contains(new JsonPrimitive(me)), to != null && subs.contains(new JsonPrimitive(Api.str(to, "deptid")))};
            boolean shown = menu == 5 ? in[0] || in[1] || in[2] || in[3] : menu >= 1 && menu <= 4 && in[menu - 1];
            boolean state = type == 0 || (type == 2 ? st == 4 : Arrays.asList(1, 2, 3, 5, 6).contains(st));
            if (shown && state) {
                found.add(0, t);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < found.size() && i < page * PAGE; i++) {
            data.add(item(s, found.get(i), me));
        }
        JsonObject answer = Api.success(data);
        answer.addProperty("pages", (found.size() + PAGE - 1) / PAGE);
        return answer;
    }

    private static JsonObject person(StubServer s, String uid) {
        JsonObject u = Api.find(s, "users", "uid", uid);
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("name", u == null ? "" : Api.str(u, "realname"));
        p.addProperty("other_info", u == null ? "" : Api.str(u, "avatar_file"));
        return p;
    }

    /** One list row as AssignListBean.DataBean reads it. */
    private static JsonObject item(StubServer s, JsonObject t, String me) {
        JsonObject o = new JsonObject();
        o.add("tid", t.get("tid"));
        o.add("title", t.get("title"));
        o.add("begintime", t.get("begintime"));
        o.addProperty("endtime", Api.str(t, "endtime"));
        StringBuilder actions = new StringBuilder();
        for (int id : actions(t, me)) {
            actions.append(actions.length() == 0 ? "" : ",").append(id);
        }
        o.addProperty("do_action", actions.toString());
        o.add("evaluate", t.get("evaluate"));
        JsonObject status = new JsonObject();
        status.add("id", t.get("status"));
        status.addProperty("name", STATUS[t.get("status").getAsInt()]);
        o.add("status", status);
        o.add("creator", person(s, Api.str(t, "creator")));
        if (!Api.str(t, "transfer").equals("")) {
            o.add("transfer", person(s, Api.str(t, "transfer")));
        }
        o.add("assignedto", person(s, Api.str(t, "assignedto")));
        return o;
    }

    /** What the user may do with the task in its state: the assignee works on it, the creator steers it. */
    private static List<Integer> actions(JsonObject t, String me) {
        int st = t.get("status").getAsInt();
        boolean mine = Api.str(t, "assignedto").equals(me), made = Api.str(t, "creator").equals(me);
        boolean evaluated = !Api.str(t, "evaluate").equals("");
        List<Integer> ids = new ArrayList<>();
        if (mine && st == 2) {
            ids.addAll(Arrays.asList(1, 3, 4, 5));
        } else if (mine && (st == 1 || st == 3)) {
            ids.addAll(Arrays.asList(1, 8));
        }
        if ((mine || made) && Arrays.asList(1, 2, 3, 5, 6).contains(st)) {
            ids.add(2);
        }
        if (made) {
            if (st == 1 || st == 2 || st == 3) {
                ids.addAll(Arrays.asList(6, 12));
            } else if (st == 5) {
                ids.addAll(Arrays.asList(9, 14));
            } else if (st == 6) {
                ids.addAll(Arrays.asList(10, 15));
            } else {
                ids.add(7);
                ids.add(st == 4 && !evaluated ? 11 : 13);
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /** The detail as AssignViewBean.DataBean reads it. */
    private static JsonObject view(StubServer s, JsonObject t) {
        JsonObject o = new JsonObject();
        o.add("tid", t.get("tid"));
        o.add("title", t.get("title"));
        o.add("catid", t.get("catid"));
        o.add("taskinfo", t.get("taskinfo"));
        o.add("begintime", t.get("begintime"));
        o.addProperty("endtime", Api.str(t, "endtime"));
        o.add("creator", person(s, Api.str(t, "creator")));
        o.add("assignedto", person(s, Api.str(t, "assignedto")));
        JsonArray actors = new JsonArray();
        for (JsonElement uid : t.getAsJsonArray("actors")) {
            actors.add(person(s, uid.getAsString()));
        }
        o.add("actors", actors);
        o.add("action", t.get("action"));
        o.add("file", t.get("file"));
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    private static void record(StubServer s, JsonObject t, String me, String info, String comment) {
        JsonObject r = new JsonObject();
        r.addProperty("info", Api.str(Api.find(s, "users", "uid", me), "realname") + " " + info);
        r.addProperty("time", "" + now());
        r.addProperty("comment", comment);
        t.getAsJsonArray("action").add(r);
    }

    private static JsonObject done(String errmsg) {
        JsonObject o = Api.status("success");
        o.addProperty("errmsg", errmsg);
        return o;
    }

    /** Create, or edit by its creator: title, type, an existing assignee, and an end not before the start. */
    private static Object save(StubServer s, String me, StubServer.Call call, boolean edit) {
        JsonObject t = edit ? Api.find(s, "assignments", "tid", call.get("id", "")) : new JsonObject();
        long begin = seconds(call.get("begintime", "")), end = seconds(call.get("endtime", ""));
        if (t == null) {
            return Api.failed("任务不存在");
        } else if (edit && !actions(t, me).contains(12)) {
            return Api.failed("当前状态不能编辑该任务");
        } else if (call.get("title", "").trim().equals("")) {
            return Api.failed("任务标题不能为空");
        } else if (Api.find(s, "assign_types", "id", call.get("catid", "")) == null) {
            return Api.failed("请选择任务类型");
        } else if (Api.find(s, "users", "uid", call.get("assignedto", "")) == null) {
            return Api.failed("负责人不存在");
        } else if (begin < 0 || end < begin) {
            return Api.failed("结束时间不能早于开始时间");
        }
        JsonArray actors = new JsonArray();
        for (String uid : call.get("actors", "").split(",")) {
            if (Api.find(s, "users", "uid", uid) != null) {
                actors.add(uid);
            }
        }
        if (!edit) {
            int tid = 0;
            for (JsonElement e : Api.table(s, "assignments")) {
                tid = Math.max(tid, e.getAsJsonObject().get("tid").getAsInt());
            }
            t.addProperty("tid", tid + 1);
            t.addProperty("creator", me);
            t.addProperty("transfer", "");
            t.addProperty("status", 1);
            t.addProperty("evaluate", "");
            t.add("file", new JsonArray());
            t.add("action", new JsonArray());
            Api.table(s, "assignments").add(t);
        }
        t.addProperty("title", call.get("title"));
        t.addProperty("catid", Integer.parseInt(call.get("catid")));
        t.addProperty("taskinfo", call.get("taskinfo", ""));
        t.addProperty("assignedto", call.get("assignedto"));
        t.add("actors", actors);
        t.addProperty("begintime", begin);
        t.addProperty("endtime", "" + end);
        record(s, t, me, edit ? "编辑了任务" : "创建了任务，安排给 " + person(s, call.get("assignedto")).get("name").getAsString(), "");
        JsonObject answer = done(edit ? "修改成功" : "创建成功");
        answer.addProperty("data", t.get("tid").getAsString());
        return answer;
    }

    /** Stores an uploaded file with the task; the app reads its size in bits and its path without the leading slash. */
    private static Object upload(StubServer s, StubServer.Call call) {
        JsonObject t = Api.find(s, "assignments", "tid", call.get("id", ""));
        byte[] bytes = call.files.get("other_info");
        if (t == null || bytes == null) {
            return Api.failed(t == null ? "任务不存在" : "没有上传文件");
        }
        String name = call.get("filename", call.get("other_info"));
        JsonObject f = new JsonObject();
        f.addProperty("name", name);
        String type = URLConnection.guessContentTypeFromName(name);
        f.addProperty("type", type == null ? "application/octet-stream" : type);
        f.addProperty("size", bytes.length * 8L);
        try {
            f.addProperty("path", s.store(name, bytes).substring(1));
        } catch (IOException e) {
            return Api.failed("保存文件失败");
        }
        t.getAsJsonArray("file").add(f);
        return done("上传成功");
    }

    /** One state action, allowed only where actions() offers it to this user. */
    private static Object act(StubServer s, String me, Object[] act, StubServer.Call call) {
        JsonObject t = Api.find(s, "assignments", "tid", call.get("id", ""));
        if (t == null) {
            return Api.failed("任务不存在");
        } else if (!actions(t, me).contains((Integer) act[1])) {
            return Api.failed("当前状态不能进行此操作");
        }
        String info = (String) act[3];
        switch ((String) act[0]) {
            case "delete":
                Api.table(s, "assignments").remove(t);
                return done("删除成功");
            case "assignTo":
            case "restart":
                JsonObject to = Api.find(s, "users", "uid", call.get("assignto", ""));
                if (to == null && act[0].equals("assignTo")) {
                    return Api.failed("请选择指派人");
                } else if (to != null) {
                    t.addProperty("transfer", act[0].equals("assignTo") ? me : "");
                    t.addProperty("assignedto", Api.str(to, "uid"));
                    info += "，安排给 " + Api.str(to, "realname");
                }
                t.addProperty("evaluate", "");
                break;
            case "confirmdelay":
                long end = seconds(call.get("endtime", ""));
                if (end < 0) {
                    return Api.failed("请选择延期时间");
                }
                t.addProperty("endtime", "" + end);
                info += "至 " + call.get("endtime");
                break;
            case "close":
                t.addProperty("evaluate", call.get("evaluate", ""));
                break;
        }
        t.addProperty("status", (Integer) act[2]);
        record(s, t, me, info, call.get("comment", ""));
        return done("操作成功");
    }

    /** A task's comments: list, add (a reply names its responder), and delete by their writer. */
    private static Object comment(StubServer s, String a, String me, StubServer.Call call) {
        JsonArray comments = Api.table(s, "assign_comments");
        switch (a) {
            case "doList":
                JsonArray data = new JsonArray();
                for (JsonElement e : comments) {
                    JsonObject c = e.getAsJsonObject();
                    if (Api.str(c, "taskid").equals(call.get("taskid", ""))) {
                        JsonObject o = new JsonObject();
                        o.add("id", c.get("id"));
                        o.add("comment", c.get("comment"));
                        o.add("time", c.get("time"));
                        o.add("creator", person(s, Api.str(c, "uid")));
                        if (!Api.str(c, "responder").equals("0")) {
                            o.add("responder", person(s, Api.str(c, "responder")));
                        }
                        data.add(o);
                    }
                }
                return Api.success(data);
            case "add":
                if (Api.find(s, "assignments", "tid", call.get("taskid", "")) == null) {
                    return Api.failed("任务不存在");
                } else if (call.get("comment", "").trim().equals("")) {
                    return Api.failed("内容不能为空");
                }
                int id = 0;
                for (JsonElement e : comments) {
                    id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
                }
                JsonObject c = new JsonObject();
                c.addProperty("id", "" + (id + 1));
                c.addProperty("taskid", call.get("taskid"));
                c.addProperty("uid", me);
                c.addProperty("responder", call.get("responder", "0"));
                c.addProperty("comment", call.get("comment"));
                c.addProperty("time", "" + now());
                comments.add(c);
                return done("评论成功");
            case "del":
                JsonObject old = Api.find(s, "assign_comments", "id", call.get("id", ""));
                if (old == null || !Api.str(old, "uid").equals(me)) {
                    return Api.failed("只能删除自己的评论");
                }
                comments.remove(old);
                return done("删除成功");
            default:
                return null;
        }
    }
}
