// Part of the server stand-in: the workbench requests: the service catalogue, the affairs started from
// it (lists, counters, dealing, assigning, history), the work sheets, the knowledge tied to a service, and the form
// pages the screens show in a WebView.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class Workbench implements Api.Area {
    private static final String[] LEVELS = {"普通", "重要", "紧急"};

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        String me = Api.str(call.user, "uid");
        switch (c) {
            case "catalog/ServiceCatalog":
                return a.equals("show") ? Api.success(children(s, "0", call.get("worksheet", "0").equals("1"))) : null;
            case "Affairs/Affairs":
                return affairs(s, a, me, call);
            case "Affairs/Work":
                return work(s, a, me, call);
            case "Mobile":
                return mobile(s, a, me, call);
            case "Repository":
                return a.equals("readKnowledge") && call.get("wflId") != null ? knowledge(s, call.get("wflId")) : null;
            default:
                return null;
        }
    }

    /** The form page a screen loads from /module/...; one page serves every form, by its path. */
    static byte[] page(String path) throws IOException {
        if (!path.matches("/module/(desk|worksheetnewQ|customer)/\\w+\\.html")) {
            return null;
        }
        try (InputStream in = Workbench.class.getResourceAsStream("/stubserver/seed/workbench-form.html")) {
            return in == null ? null : StubServer.readAll(in);
        }
    }

    // ---- the catalogue ----

    private static JsonArray children(StubServer s, String pid, boolean worksheet) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Api.table(s, "wb_catalog")) {
            JsonObject cat = e.getAsJsonObject();
            if (Api.str(cat, "pid").equals(pid) && cat.get("worksheet").getAsBoolean() == worksheet) {
                JsonObject node = new JsonObject();
                node.addProperty("cid", Api.str(cat, "cid"));
                node.addProperty("cname", Api.str(cat, "cname"));
                node.add("level", cat.get("level"));
                JsonArray flows = new JsonArray();
                for (JsonElement f : Api.table(s, "wb_flows")) {
                    if (Api.str(f.getAsJsonObject(), "cid").equals(Api.str(cat, "cid"))) {
                        JsonObject flow = new JsonObject();
                        flow.add("flowid", f.getAsJsonObject().get("flowid"));
                        flow.add("name", f.getAsJsonObject().get("name"));
                        flows.add(flow);
                    }
                }
                node.add("flow", flows);
                node.add("_child", children(s, Api.str(cat, "cid"), worksheet));
                list.add(node);
            }
        }
        return list;
    }

    private static Object knowledge(StubServer s, String flowid) {
        JsonObject flow = Api.find(s, "wb_flows", "flowid", flowid);
        JsonArray list = new JsonArray();
        if (flow != null && flow.has("knowledge")) {
            for (JsonElement id : flow.getAsJsonArray("knowledge")) {
                JsonObject k = Api.find(s, "knowledge", "id", id.getAsString());
                if (k != null) {
                    list.add(article(s, k));
                }
            }
        }
        return Api.success(list);
    }

    /** A knowledge article as KnowledgeListBean reads it. */
    private static JsonObject article(StubServer s, JsonObject k) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "title", "tab", "template", "postdate", "reading"}) {
            v.addProperty(key, Api.str(k, key));
        }
        JsonObject author = new JsonObject();
        author.addProperty("name", realname(s, Api.str(k, "uid")));
        v.add("userid", author);
        return v;
    }

    // ---- affairs ----

    private static Object affairs(StubServer s, String a, String me, StubServer.Call call) {
        switch (a) {
            case "getAffairsList":
                int op = call.getInt("opType", 1);
                int sure = call.getInt("is_sure", 0);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : affairList(s, me, op, sure)) {
                    if (inRange(Api.str(row, "createtime"), call)) {
                        rows.add(affairView(s, row, me));
                    }
                }
                return Api.success(paged(rows, call.getInt("page", 1), 20));
            case "getAffairsNum":
                JsonObject num = new JsonObject();
                num.addProperty("need", affairList(s, me, 1, 0).size());
                num.addProperty("notSure", affairList(s, me, 2, 0).size());
                num.addProperty("affairsPool", affairList(s, me, 6, 0).size());
                return Api.success(num);
            case "dealAffairs":
                return deal(s, me, call);
            case "addAffairs":
                return create(s, "wb_affairs", me, call);
            case "getForm":
                return form(s, "wb_affairs", me, call);
            case "getUserList":
                return Api.success(deptTree(s, root(s)));
            case "searchUser":
                JsonArray users = new JsonArray();
                for (JsonElement e : Api.table(s, "users")) {
                    if (Api.str(e.getAsJsonObject(), "realname").contains(call.get("word", ""))) {
                        users.add(user(e.getAsJsonObject()));
                    }
                }
                return Api.success(users);
            case "setField":
                return setField(s, me, call);
            default:
                return null;
        }
    }

    /** The session user's affairs of one list: 1 to deal with, 2 started by me (confirmed or not), 4 dealt, 6 the pool. */
    private static List<JsonObject> affairList(StubServer s, String me, int op, int sure) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : rows(s, "wb_affairs")) {
            String status = Api.str(a, "status");
            boolean doing = status.equals("doing");
            boolean mine = Api.str(a, "creater").equals(me);
            if (op == 1 && doing && Api.str(a, "dealer").equals(me)
                    || op == 2 && mine && (sure == 1 ? status.equals("confirmed") : doing || status.equals("done"))
                    || op == 4 && has(a, "handled", me)
                    || op == 6 && doing && inPool(s, a, me)) {
                list.add(a);
            }
        }
        return list;
    }

    private static boolean inPool(StubServer s, JsonObject a, String me) {
        JsonObject user = Api.find(s, "users", "uid", me);
        return Api.str(a, "dealer").isEmpty() && (Api.str(user, "isadmin").equals("1") || Api.str(user, "deptid").equals(Api.str(a, "deptid")));
    }

    /** An affair as TaskListBean reads it, with what the session user may do with it. */
    private static JsonObject affairView(StubServer s, JsonObject a, String me) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"affairs_id", "affairs_number", "flow_id", "affairs_template_name", "key", "createtime", "level"}) {
            v.add(key, a.get(key));
        }
        v.addProperty("creater", realname(s, Api.str(a, "creater")));
        String dealer = Api.str(a, "dealer");
        boolean doing = Api.str(a, "status").equals("doing");
        v.addProperty("pro_deptprocesstype", dealer.isEmpty() ? a.get("process").getAsInt() : 2);
        v.addProperty("canSure", Api.str(a, "status").equals("done") && Api.str(a, "creater").equals(me));
        v.addProperty("canprocess", doing && dealer.equals(me));
        v.addProperty("candel", doing && dealer.equals(me));
        v.addProperty("cancel", doing && Api.str(a, "creater").equals(me));
        JsonObject node = new JsonObject();
        node.addProperty("key_name", step(s, a));
        JsonArray nodes = new JsonArray();
        nodes.add(node);
        v.add("currentDealNode", nodes);
        return v;
    }

    private static String step(StubServer s, JsonObject a) {
        switch (Api.str(a, "status")) {
            case "doing":
                return Api.str(a, "dealer").isEmpty() ? (a.get("process").getAsInt() == 0 ? "待分配" : "待领取") : realname(s, Api.str(a, "dealer")) + "处理中";
            case "done":
                return "待确认";
            case "confirmed":
                return "已确认";
            default:
                return "已撤回";
        }
    }

    /** optype 8 takes an affair from the pool, or with uid assigns it; 9 confirms, 11 finishes, 4 returns or withdraws. */
    private static Object deal(StubServer s, String me, StubServer.Call call) {
        int op = call.getInt("optype", 0);
        String uid = call.get("uid", "");
        List<JsonObject> list = new ArrayList<>();
        for (String id : call.get("affairs_id", "").split(",")) {
            JsonObject a = find(s, "wb_affairs", id);
            if (a == null) {
                return Api.failed("事务不存在");
            }
            boolean doing = Api.str(a, "status").equals("doing");
            String dealer = Api.str(a, "dealer");
            String error = null;
            if (op == 8 && (!doing || !dealer.isEmpty())) {
                error = "该事务已被领取";
            } else if (op == 8 && uid.isEmpty() && a.get("process").getAsInt() == 0) {
                error = "该事务需由负责人分配";
            } else if (op == 8 && !uid.isEmpty() && Api.find(s, "users", "uid", uid) == null) {
                error = "请选择分配人员";
            } else if (op == 9 && !(Api.str(a, "status").equals("done") && Api.str(a, "creater").equals(me))) {
                error = "该事务不能确认";
            } else if (op == 11 && !(doing && dealer.equals(me))) {
                error = "该事务不能办理";
            } else if (op == 4 && !(doing && (dealer.equals(me) || Api.str(a, "creater").equals(me)))) {
                error = "该事务不能退回";
            } else if (op != 4 && op != 8 && op != 9 && op != 11) {
                error = "未知操作";
            }
            if (error != null) {
                return Api.failed(error);
            }
            list.add(a);
        }
        for (JsonObject a : list) {
            String action;
            if (op == 8) {
                a.addProperty("dealer", uid.isEmpty() ? me : uid);
                action = uid.isEmpty() ? "领取" : "分配给" + realname(s, uid);
            } else if (op == 9) {
                a.addProperty("status", "confirmed");
                action = "确认";
            } else if (op == 11) {
                a.addProperty("status", "done");
                add(a, "handled", me);
                action = "办理完成";
            } else if (Api.str(a, "dealer").equals(me)) {
                a.addProperty("dealer", "");
                add(a, "handled", me);
                action = "退回";
            } else {
                a.addProperty("status", "withdrawn");
                action = "撤回";
            }
            log(a, me, action, call.get("comment", ""));
        }
        return Api.success(new JsonPrimitive(call.get("affairs_id", "")));
    }

    private static void log(JsonObject row, String me, String action, String comment) {
        JsonObject entry = new JsonObject();
        entry.addProperty("time", time(System.currentTimeMillis()));
        entry.addProperty("uid", me);
        entry.addProperty("action", action);
        entry.addProperty("comment", comment);
        if (!row.has("log")) {
            row.add("log", new JsonArray());
        }
        row.getAsJsonArray("log").add(entry);
        row.addProperty("key", String.valueOf(Integer.parseInt(Api.str(row, "key")) + 1));
    }

    /** A new affair or work sheet from a service's form; required fields must be filled. */
    private static Object create(StubServer s, String table, String me, StubServer.Call call) {
        JsonObject flow = Api.find(s, "wb_flows", "flowid", call.get("flowid", ""));
        if (flow == null) {
            return Api.failed("服务不存在");
        }
        JsonObject fields = new JsonObject();
        for (JsonElement e : flow.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            String value = call.get(Api.str(f, "key"), "").trim();
            if (f.get("required").getAsBoolean() && value.isEmpty()) {
                return Api.failed(Api.str(f, "name") + "不能为空");
            }
            fields.addProperty(Api.str(f, "key"), value);
        }
        JsonArray rows = Api.table(s, table);
        int id = 1;
        for (JsonElement e : rows) {
            id = Math.max(id, e.getAsJsonObject().get("affairs_id").getAsInt() + 1);
        }
        boolean affair = table.equals("wb_affairs");
        JsonObject row = new JsonObject();
        row.addProperty("affairs_id", String.valueOf(id));
        row.addProperty("affairs_number", (affair ? "SW" : "GD") + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%03d", id));
        row.add("flow_id", flow.get("flowid"));
        row.addProperty("creater", me);
        row.addProperty("createtime", time(System.currentTimeMillis()));
        row.addProperty("key", "1");
        row.add("deptid", flow.get("deptid"));
        row.add("fields", fields);
        row.add("log", new JsonArray());
        if (affair) {
            row.add("affairs_template_name", flow.get("name"));
            row.addProperty("level", 0);
            row.addProperty("status", "doing");
            row.addProperty("dealer", Api.str(flow, "dealer"));
            row.add("process", flow.get("process"));
            row.add("handled", new JsonArray());
            row.add("readers", new JsonArray());
        } else {
            row.add("typename", flow.get("name"));
            row.addProperty("affairs_theme", Api.str(fields, "affairs_theme"));
            row.addProperty("level", fields.has("level") && Api.str(fields, "level").matches("[012]") ? fields.get("level").getAsInt() : 0);
            row.addProperty("status", "0");
            row.addProperty("acceptor", "");
            row.addProperty("is_delete", "0");
            row.add("copy", new JsonArray());
            row.add("handlers", new JsonArray());
        }
        log(row, me, "提交", "");
        rows.add(row);
        JsonObject data = new JsonObject();
        data.addProperty("runid", String.valueOf(id));
        return Api.success(data);
    }

    /** What a form page shows: the service's fields, and for a run its values, state and history. */
    private static Object form(StubServer s, String table, String me, StubServer.Call call) {
        JsonObject row = call.get("runid") == null ? null : find(s, table, call.get("runid"));
        JsonObject flow = Api.find(s, "wb_flows", "flowid", row == null ? call.get("flowid", "") : Api.str(row, "flow_id"));
        if (flow == null) {
            return Api.failed("表单不存在");
        }
        JsonObject form = new JsonObject();
        form.add("name", flow.get("name"));
        form.add("fields", flow.get("fields"));
        if (row != null) {
            form.add("values", row.get("fields"));
            form.addProperty("number", Api.str(row, "affairs_number"));
            form.addProperty("creater", realname(s, Api.str(row, "creater")));
            form.addProperty("createtime", Api.str(row, "createtime"));
            form.addProperty("state", table.equals("wb_affairs") ? step(s, row) : state(s, row));
            JsonArray log = new JsonArray();
            for (JsonElement e : row.getAsJsonArray("log")) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                entry.addProperty("name", realname(s, Api.str(entry, "uid")));
                log.add(entry);
            }
            form.add("log", log);
            if (table.equals("wb_worksheets")) {
                form.add("powers", powers(s, row, me));
            }
        }
        return Api.success(form);
    }

    private static Object setField(StubServer s, String me, StubServer.Call call) {
        JsonObject a = find(s, "wb_affairs", call.get("affairs_id", ""));
        if (a == null || !Api.str(a, "status").equals("doing") || !(Api.str(a, "dealer").equals(me) || Api.str(a, "creater").equals(me))) {
            return Api.failed("该事务不能修改");
        }
        if (!a.getAsJsonObject("fields").has(call.get("key", ""))) {
            return Api.failed("字段不存在");
        }
        a.getAsJsonObject("fields").addProperty(call.get("key"), call.get("value", ""));
        return Api.success(new JsonObject());
    }

    /** A department with its users and sub-departments, as the affair user picker reads them. */
    private static JsonObject deptTree(StubServer s, JsonObject dept) {
        JsonObject node = new JsonObject();
        node.add("deptid", dept.get("deptid"));
        node.add("deptname", dept.get("deptname"));
        node.add("level", dept.get("level"));
        JsonArray users = new JsonArray();
        for (JsonElement e : Api.table(s, "users")) {
            if (Api.str(e.getAsJsonObject(), "deptid").equals(Api.str(dept, "deptid"))) {
                users.add(user(e.getAsJsonObject()));
            }
        }
        node.add("users", users);
        JsonArray subs = new JsonArray();
        for (JsonElement e : Api.table(s, "departments")) {
            if (Api.str(e.getAsJsonObject(), "updeptid").equals(Api.str(dept, "deptid"))) {
                subs.add(deptTree(s, e.getAsJsonObject()));
            }
        }
        node.add("subdept", subs);
        return node;
    }

    private static JsonObject root(StubServer s) {
        return Api.find(s, "departments", "updeptid", "0");
    }

    private static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("userid", Api.str(u, "uid"));
        o.addProperty("username", Api.str(u, "realname"));
        o.addProperty("avatar_file", Api.str(u, "avatar_file"));
        return o;
    }

    // ---- history (Mobile) ----

    private static Object mobile(StubServer s, String a, String me, StubServer.Call call) {
        if (a.equals("tasklist")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : rows(s, "wb_affairs")) {
                if (Api.str(row, "creater").equals(me) || Api.str(row, "dealer").equals(me) || has(row, "handled", me)) {
                    rows.add(affairView(s, row, me));
                }
            }
            return Api.success(paged(rows, call.getInt("page", 1), call.getInt("pagecount", 20)));
        }
        if (a.equals("read")) {
            JsonObject row = find(s, "wb_affairs", call.get("taskid", ""));
            if (row == null) {
                return Api.failed("事务不存在");
            }
            add(row, "readers", me);
            return Api.success(new JsonObject());
        }
        return null;
    }

    // ---- work sheets ----

    private static Object work(StubServer s, String a, String me, StubServer.Call call) {
        switch (a) {
            case "getWorkList":
                String search = call.get("search", "");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject w : workList(s, me, call.getInt("optype", 1), call.get("uids", ""), call.get("status", ""))) {
                    if (inRange(Api.str(w, "createtime"), call) && (Api.str(w, "affairs_theme").contains(search) || Api.str(w, "affairs_number").contains(search))) {
                        rows.add(workView(s, w, me));
                    }
                }
                return Api.success(paged(rows, call.getInt("page", 1), call.getInt("pagenum", 10)));
            case "getWorkCount":
                JsonObject count = new JsonObject();
                String[] names = {"submit", "accept", "deal", "me", "group", "pool", "before"};
                for (int i = 0; i < names.length; i++) {
                    count.addProperty(names[i], String.valueOf(workList(s, me, i + 1, "", "").size()));
                }
                return Api.success(count);
            case "addWork":
                return create(s, "wb_worksheets", me, call);
            case "getForm":
                return form(s, "wb_worksheets", me, call);
            case "dealWork":
                return dealWork(s, me, call);
            default:
                return null;
        }
    }

    /** Work sheets by optype: 1 submitted, 2 accepted, 3 completed, 4 copied to me, 5 my group's, 6 the pool, 7 handled, 8 my subordinates'. */
    private static List<JsonObject> workList(StubServer s, String me, int op, String uids, String status) {
        JsonObject user = Api.find(s, "users", "uid", me);
        List<String> subs = new ArrayList<>();
        for (JsonElement e : Api.table(s, "users")) {
            String uid = Api.str(e.getAsJsonObject(), "uid");
            if (below(s, Api.str(e.getAsJsonObject(), "deptid"), Api.str(user, "deptid")) && (uids.isEmpty() || Arrays.asList(uids.split(",")).contains(uid))) {
                subs.add(uid);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : rows(s, "wb_worksheets")) {
            boolean open = Api.str(w, "status").equals("0");
            String acceptor = Api.str(w, "acceptor");
            if (!Api.str(w, "is_delete").equals("0")) {
                continue;
            }
            boolean handled = false;
            for (JsonElement h : w.getAsJsonArray("handlers")) {
                handled |= subs.contains(h.getAsString());
            }
            if (op == 1 && Api.str(w, "creater").equals(me)
                    || op == 2 && open && acceptor.equals(me)
                    || op == 3 && !open && acceptor.equals(me)
                    || op == 4 && has(w, "copy", me)
                    || op == 5 && Api.str(w, "deptid").equals(Api.str(user, "deptid"))
                    || op == 6 && open && acceptor.isEmpty() && (Api.str(user, "isadmin").equals("1") || Api.str(w, "deptid").equals(Api.str(user, "deptid")))
                    || op == 7 && has(w, "handlers", me)
                    || op == 8 && ((status.isEmpty() || status.equals("1")) && subs.contains(Api.str(w, "creater"))
                    || (status.isEmpty() || status.equals("2")) && open && subs.contains(acceptor)
                    || (status.isEmpty() || status.equals("3")) && !open && subs.contains(acceptor)
                    || (status.isEmpty() || status.equals("7")) && handled)) {
                list.add(w);
            }
        }
        return list;
    }

    /** Whether department dept lies strictly below department top. */
    private static boolean below(StubServer s, String dept, String top) {
        JsonObject d = Api.find(s, "departments", "deptid", dept);
        while (d != null && !Api.str(d, "updeptid").equals("0")) {
            if (Api.str(d, "updeptid").equals(top)) {
                return true;
            }
            d = Api.find(s, "departments", "deptid", Api.str(d, "updeptid"));
        }
        return false;
    }

    /** A work sheet as OrderListBean reads it. */
    private static JsonObject workView(StubServer s, JsonObject w, String me) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"affairs_id", "affairs_number", "flow_id", "affairs_theme", "createtime", "status", "level", "is_delete", "typename"}) {
            v.add(key, w.get(key));
        }
        v.addProperty("creater", Api.str(w, "creater"));
        v.addProperty("createname", realname(s, Api.str(w, "creater")));
        v.addProperty("assigns", Api.str(w, "acceptor").isEmpty() ? "" : realname(s, Api.str(w, "acceptor")));
        v.addProperty("levelname", LEVELS[w.get("level").getAsInt()]);
        v.add("powers", powers(s, w, me));
        v.addProperty("current_key", Api.str(w, "key"));
        return v;
    }

    /** What the user may do with a work sheet: 2 accept it from the pool, 3 complete it, 4 close it, 5 delete it. */
    private static JsonArray powers(StubServer s, JsonObject w, String me) {
        JsonArray powers = new JsonArray();
        boolean open = Api.str(w, "status").equals("0");
        boolean mine = Api.str(w, "creater").equals(me);
        if (open && Api.str(w, "acceptor").isEmpty() && workList(s, me, 6, "", "").contains(w)) {
            powers.add(2);
        }
        if (open && Api.str(w, "acceptor").equals(me)) {
            powers.add(3);
        }
        if (mine && Api.str(w, "status").equals("1")) {
            powers.add(4);
        }
        if (mine) {
            powers.add(5);
        }
        return powers;
    }

    private static String state(StubServer s, JsonObject w) {
        String[] states = {"进行中", "已完成", "已挂起", "已完结"};
        String acceptor = Api.str(w, "acceptor");
        return acceptor.isEmpty() ? "待受理" : states[w.get("status").getAsInt()] + "（受理人：" + realname(s, acceptor) + "）";
    }

    private static Object dealWork(StubServer s, String me, StubServer.Call call) {
        JsonObject w = find(s, "wb_worksheets", call.get("runid", ""));
        int power = call.getInt("power", 0);
        if (w == null || !powers(s, w, me).contains(new JsonPrimitive(power))) {
            return Api.failed("无权进行此操作");
        }
        String[] actions = {"", "", "受理", "完成", "完结", "删除"};
        if (power == 2) {
            w.addProperty("acceptor", me);
            add(w, "handlers", me);
        } else if (power == 3) {
            w.addProperty("status", "1");
        } else if (power == 4) {
            w.addProperty("status", "3");
        } else {
            w.addProperty("is_delete", "1");
        }
        log(w, me, actions[power], call.get("comment", ""));
        return Api.success(new JsonObject());
    }

    // ---- helpers ----

    /** The table's rows; a seed row's "ago" (hours before the server started) becomes its createtime. */
    private static List<JsonObject> rows(StubServer s, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Api.table(s, table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("ago")) {
                row.addProperty("createtime", time(System.currentTimeMillis() - row.remove("ago").getAsLong() * 3600000L));
            }
            rows.add(0, row);
        }
        return rows;
    }

    private static JsonObject find(StubServer s, String table, String id) {
        rows(s, table);
        return Api.find(s, table, "affairs_id", id);
    }

    /** One page of the rows, newest first: {"pages": n, "data": [...]}. */
    private static JsonObject paged(List<JsonObject> rows, int page, int size) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rows.size(), page * size); i++) {
            data.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("pages", (rows.size() + size - 1) / size);
        o.add("data", data);
        return o;
    }

    /** Whether the time lies in the request's begintime..endtime; an end given to the minute includes that minute. */
    private static boolean inRange(String time, StubServer.Call call) {
        String begin = call.get("begintime", "");
        String end = call.get("endtime", "");
        long t = millis(time);
        return (begin.isEmpty() || t >= millis(begin)) && (end.isEmpty() || t < millis(end) + (end.trim().length() <= 16 ? 60000 : 1000));
    }

    private static long millis(String time) {
        for (String format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format).parse(time.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String realname(StubServer s, String uid) {
        JsonObject u = Api.find(s, "users", "uid", uid);
        return u == null ? "" : Api.str(u, "realname");
    }

    private static boolean has(JsonObject row, String list, String uid) {
        return row.getAsJsonArray(list).contains(new JsonPrimitive(uid));
    }

    private static void add(JsonObject row, String list, String uid) {
        if (!has(row, list, uid)) {
            row.getAsJsonArray(list).add(uid);
        }
    }
}
