// Part of the server stand-in: the work orders requests: the catalogue of kinds and templates,
// an order made from a template (its form data and files), my and my group's lists, an order's detail,
// the actions on it (accept, deal, evaluate, delegate, close...) and the comments they leave.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WorkOrders implements Api.Area {
    private static final int PAGE = 10;
    /** The app's action codes 1..12, as its list menu names them; recorded as the comment's opinion. */
    private static final String[] ACTIONS = {"转交", "受理", "关闭", "挂起", "撤销", "删除", "重启", "彻底删除", "评价", "还原", "重启", "转交下一步"};
    /** workdeal's type to action code: 9 close, 6 revoke, 8 delete, 10 restart, 12 restore, 13 restart a done order. */
    private static final int[][] WORKDEAL = {{9, 3}, {6, 5}, {8, 6}, {10, 7}, {12, 10}, {13, 11}};

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        if (!c.equals("Work")) {
            return null;
        }
        String me = Api.str(call.user, "uid");
        String runid = call.get("runid", "");
        switch (a) {
            case "type":
                return catalogue(s);
            case "getInfo":
                return template(s, call.get("id", ""));
            case "addwork":
                return add(s, me, call.get("mouldid", ""), call.get("numbers", ""), call.get("uid", ""));
            case "mouldsave":
                return save(s, me, runid, call.get("data", "{}"));
            case "upload":
                return upload(s, runid, call);
            case "worklist":
                return list(s, me, call.getInt("type", 8), call.getInt("page", 1), false);
            case "groupWork":
                return list(s, me, call.getInt("type", 2), call.getInt("page", 1), true);
            case "mouldinfo":
                return detail(s, runid);
            case "comment":
                return comments(s, runid);
            case "accept":
                return act(s, call.user, runid, 2, "", "");
            case "accept_deal":
                return claim(s, call.user, runid);
            case "workdeal":
                for (int[] t : WORKDEAL) {
                    if (t[0] == call.getInt("type", 0)) {
                        return act(s, call.user, runid, t[1], call.get("comment", ""), "");
                    }
                }
                return Api.failed("未知的处理类型");
            case "deal":
                int type = call.getInt("type", 0);
                return act(s, call.user, runid, type == 5 ? 1 : type == 3 ? 4 : type == 1 ? 12 : 0, call.get("comment", ""), call.get("key", ""));
            case "evaluate":
                return evaluate(s, call.user, runid, call.getInt("evaluate", 0), call.get("comment", ""));
            default:
                return null;
        }
    }

    private static JsonObject order(StubServer s, String runid) {
        JsonObject o = Api.find(s, "workorders", "runid", runid);
        return o == null || Api.str(o, "state").equals("deleted") ? null : o;
    }

    private static JsonObject template(StubServer s, JsonObject order) {
        return Api.find(s, "workorderTemplates", "flowid", Api.str(order, "flowid"));
    }

    private static String realname(StubServer s, String uid) {
        JsonObject u = Api.find(s, "users", "uid", uid);
        return u == null ? "" : Api.str(u, "realname");
    }

    private static Object catalogue(StubServer s) {
        JsonArray kinds = new JsonArray();
        for (JsonElement k : Api.table(s, "workorderKinds")) {
            JsonArray work = new JsonArray();
            for (JsonElement e : Api.table(s, "workorderTemplates")) {
                JsonObject t = e.getAsJsonObject();
                if (Api.str(t, "kind").equals(Api.str(k.getAsJsonObject(), "id"))) {
                    JsonObject w = new JsonObject();
                    w.add("flowid", t.get("flowid"));
                    w.add("name", t.get("name"));
                    work.add(w);
                }
            }
            JsonObject kind = new JsonObject();
            kind.add("cname", k.getAsJsonObject().get("cname"));
            kind.add("work", work);
            kinds.add(kind);
        }
        return Api.success(kinds);
    }

    /** The template's name and fields with the number the next order of it gets (prefix, date, serial). */
    private static Object template(StubServer s, String flowid) {
        JsonObject t = Api.find(s, "workorderTemplates", "flowid", flowid);
        if (t == null) {
            return Api.failed("工单模板不存在");
        }
        String prefix = Api.str(t, "prefix") + new SimpleDateFormat("yyyyMMdd").format(new Date());
        int n = 1;
        while (Api.find(s, "workorders", "numbers", prefix + String.format("%03d", n)) != null) {
            n++;
        }
        JsonObject data = new JsonObject();
        data.add("name", t.get("name"));
        data.addProperty("numbers", prefix + String.format("%03d", n));
        data.add("field", t.get("field"));
        return Api.success(data);
    }

    private static Object add(StubServer s, String me, String flowid, String numbers, String handler) {
        JsonObject t = Api.find(s, "workorderTemplates", "flowid", flowid);
        if (t == null) {
            return Api.failed("工单模板不存在");
        }
        if (Api.find(s, "users", "uid", handler) == null) {
            return Api.failed("受理人不存在");
        }
        if (numbers.isEmpty() || Api.find(s, "workorders", "numbers", numbers) != null) {
            return Api.failed("工单编号已存在");
        }
        int runid = 0;
        for (JsonElement e : Api.table(s, "workorders")) {
            runid = Math.max(runid, e.getAsJsonObject().get("runid").getAsInt());
        }
        JsonObject o = new JsonObject();
        o.addProperty("runid", runid + 1);
        o.add("flowid", t.get("flowid"));
        o.addProperty("numbers", numbers);
        o.addProperty("uid", me);
        o.addProperty("handler", handler);
        o.addProperty("state", "wait");
        o.addProperty("processid", 1);
        o.addProperty("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("evaluate", 0);
        o.add("data", new JsonObject());
        o.add("files", new JsonArray());
        Api.table(s, "workorders").add(o);
        return Api.success(new JsonPrimitive("" + (runid + 1)));
    }

    /** The form's values, a JSON object from field key to value; only the creator fills them in. */
    private static Object save(StubServer s, String me, String runid, String data) {
        JsonObject o = order(s, runid);
        if (o == null || !Api.str(o, "uid").equals(me)) {
            return Api.failed("工单不存在");
        }
        o.add("data", new JsonParser().parse(data).getAsJsonObject());
        return Api.success(new JsonObject());
    }

    /** Every uploaded part becomes an attachment; the same file sent twice in one upload is kept once. */
    private static Object upload(StubServer s, String runid, StubServer.Call call) {
        JsonObject o = order(s, runid);
        if (o == null) {
            return Api.failed("工单不存在");
        }
        Set<String> names = new HashSet<>();
        for (Map.Entry<String, byte[]> f : call.files.entrySet()) {
            String name = call.get(f.getKey());
            if (names.add(name)) {
                JsonObject file = new JsonObject();
                file.addProperty("name", name);
                try {
                    // FileShow puts a "/" between the server's address and the path.
                    file.addProperty("path", s.store(name, f.getValue()).substring(1));
                } catch (IOException e) {
                    return Api.failed("附件保存失败");
                }
                o.getAsJsonArray("files").add(file);
            }
        }
        return Api.success(new JsonObject());
    }

    private static boolean involved(StubServer s, JsonObject o, String me) {
        if (Api.str(o, "uid").equals(me) || Api.str(o, "handler").equals(me)) {
            return true;
        }
        for (JsonElement e : Api.table(s, "workorderComments")) {
            if (Api.str(e.getAsJsonObject(), "runid").equals(Api.str(o, "runid")) && Api.str(e.getAsJsonObject(), "uid").equals(me)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inMyGroup(StubServer s, JsonObject o, String me) {
        JsonObject g = Api.find(s, "workorderGroups", "id", Api.str(template(s, o), "groupid"));
        for (JsonElement uid : g == null ? new JsonArray() : g.getAsJsonArray("uids")) {
            if (uid.getAsString().equals(me)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mine: 0 waiting for me to accept, 1 accepted by me, 2 submitted by me, 5 done, 8 all I took part in.
     * My group's: 2 the pool (nobody's yet), 1 accepted by one of the group.
     */
    private static boolean listed(StubServer s, JsonObject o, String me, int type, boolean group) {
        String state = Api.str(o, "state");
        boolean handler = Api.str(o, "handler").equals(me);
        boolean doing = state.equals("doing") || state.equals("suspend");
        if (group) {
            return inMyGroup(s, o, me) && (type == 2 ? Api.str(o, "handler").isEmpty() && state.equals("wait") : doing);
        }
        switch (type) {
            case 0:
                return handler && state.equals("wait");
            case 1:
                return handler && doing;
            case 2:
                return Api.str(o, "uid").equals(me);
            case 5:
                return state.equals("done") && involved(s, o, me);
            default:
                return involved(s, o, me);
        }
    }

    private static Object list(StubServer s, String me, int type, int page, boolean group) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Api.table(s, "workorders")) {
            JsonObject o = e.getAsJsonObject();
            if (!Api.str(o, "state").equals("deleted") && listed(s, o, me, type, group)) {
                found.add(0, o);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < Math.min(page * PAGE, found.size()); i++) {
            data.add(item(s, found.get(i), me));
        }
        JsonObject answer = Api.success(data);
        answer.addProperty("pages", (found.size() + PAGE - 1) / PAGE);
        return answer;
    }

    private static JsonObject item(StubServer s, JsonObject o, String me) {
        JsonObject t = template(s, o);
        JsonObject i = new JsonObject();
        i.add("runid", o.get("runid"));
        i.add("name", t.get("name"));
        i.addProperty("username", realname(s, Api.str(o, "uid")));
        i.add("starttime", o.get("starttime"));
        StringBuilder codes = new StringBuilder();
        for (int code : actions(o, me)) {
            codes.append(codes.length() > 0 ? "," : "").append(code);
        }
        i.addProperty("do_action", codes.toString());
        i.add("countstep", t.get("steps"));
        i.add("level", t.get("level"));
        JsonObject step = new JsonObject();
        step.add("processid", o.get("processid"));
        JsonArray stepinfo = new JsonArray();
        stepinfo.add(step);
        i.add("stepinfo", stepinfo);
        return i;
    }

    /** What the user may do with the order in its state: its handler deals with it, its creator revokes, evaluates, reopens. */
    private static List<Integer> actions(JsonObject o, String me) {
        boolean handler = Api.str(o, "handler").equals(me);
        boolean creator = Api.str(o, "uid").equals(me);
        List<Integer> codes = new ArrayList<>();
        switch (Api.str(o, "state")) {
            case "wait":
                allow(codes, handler, 2, 1);
                allow(codes, creator, 5);
                break;
            case "doing":
                allow(codes, handler, 12, 1, 4, 3);
                break;
            case "suspend":
                allow(codes, handler, 7);
                break;
            case "closed":
                allow(codes, handler || creator, 7);
                allow(codes, creator, 6);
                break;
            case "revoked":
                allow(codes, creator, 10, 6);
                break;
            case "done":
                allow(codes, creator && o.get("evaluate").getAsInt() == 0, 9);
                allow(codes, creator, 11);
                break;
        }
        return codes;
    }

    private static void allow(List<Integer> codes, boolean who, Integer... code) {
        if (who) {
            codes.addAll(Arrays.asList(code));
        }
    }

    /** Carries out an action the user may take on the order and records it with its comment. */
    private static Object act(StubServer s, JsonObject user, String runid, int code, String comment, String to) {
        JsonObject o = order(s, runid);
        if (o == null) {
            return Api.failed("工单不存在");
        }
        if (!actions(o, Api.str(user, "uid")).contains(code)) {
            return Api.failed("当前状态不能进行此操作");
        }
        int step = o.get("processid").getAsInt();
        switch (code) {
            case 1:
                if (Api.find(s, "users", "uid", to) == null || to.equals(Api.str(user, "uid"))) {
                    return Api.failed("请选择其他的转交人");
                }
                o.addProperty("handler", to);
                o.addProperty("state", "wait");
                break;
            case 12:
                boolean last = step >= template(s, o).get("steps").getAsInt();
                o.addProperty("processid", last ? 0 : step + 1);
                o.addProperty("state", last ? "done" : "doing");
                break;
            case 11:
                o.addProperty("processid", template(s, o).get("steps").getAsInt());
                o.addProperty("state", "doing");
                break;
            default:
                o.addProperty("state", code == 2 || code == 7 ? "doing" : code == 3 ? "closed" : code == 4 ? "suspend"
                        : code == 5 ? "revoked" : code == 6 ? "deleted" : "wait");
        }
        record(s, o, user, ACTIONS[code - 1], comment);
        JsonObject answer = Api.success(new JsonObject());
        answer.addProperty("errmsg", "");
        return answer;
    }

    /** Takes an order from the group's pool: it becomes the user's, accepted. */
    private static Object claim(StubServer s, JsonObject user, String runid) {
        JsonObject o = order(s, runid);
        if (o == null || !inMyGroup(s, o, Api.str(user, "uid"))) {
            return Api.failed("工单不存在");
        }
        if (!Api.str(o, "handler").isEmpty() || !Api.str(o, "state").equals("wait")) {
            return Api.failed("工单已被领取");
        }
        o.addProperty("handler", Api.str(user, "uid"));
        o.addProperty("state", "doing");
        record(s, o, user, "领取", "");
        return Api.success(new JsonObject());
    }

    /** The creator grades a done order once, 1 (best) to 5. */
    private static Object evaluate(StubServer s, JsonObject user, String runid, int grade, String comment) {
        JsonObject o = order(s, runid);
        if (o == null || !actions(o, Api.str(user, "uid")).contains(9) || grade < 1 || grade > 5) {
            return Api.failed("当前状态不能评价此工单");
        }
        o.addProperty("evaluate", grade);
        record(s, o, user, ACTIONS[8], comment);
        JsonObject answer = Api.success(new JsonObject());
        answer.addProperty("errmsg", "评价成功");
        return answer;
    }

    private static void record(StubServer s, JsonObject o, JsonObject user, String opinion, String comment) {
        JsonObject c = new JsonObject();
        c.add("runid", o.get("runid"));
        c.addProperty("uid", Api.str(user, "uid"));
        c.addProperty("time", "" + System.currentTimeMillis() / 1000);
        c.addProperty("opinion", opinion);
        c.addProperty("comment", comment);
        Api.table(s, "workorderComments").add(c);
    }

    private static Object detail(StubServer s, String runid) {
        JsonObject o = order(s, runid);
        if (o == null) {
            return Api.failed("工单不存在");
        }
        JsonObject t = template(s, o);
        JsonObject data = new JsonObject();
        data.add("name", t.get("name"));
        data.add("numbers", o.get("numbers"));
        data.addProperty("username", realname(s, Api.str(o, "uid")));
        data.add("starttime", o.get("starttime"));
        JsonArray fields = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("field")) {
            JsonObject field = new JsonObject();
            field.add("name", e.getAsJsonObject().get("name"));
            field.addProperty("value", Api.str(o.getAsJsonObject("data"), Api.str(e.getAsJsonObject(), "key")));
            fields.add(field);
        }
        data.add("field", fields);
        data.add("attachmentid", o.get("files"));
        return Api.success(data);
    }

    private static Object comments(StubServer s, String runid) {
        if (order(s, runid) == null) {
            return Api.failed("工单不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : Api.table(s, "workorderComments")) {
            JsonObject c = e.getAsJsonObject();
            if (Api.str(c, "runid").equals(runid)) {
                JsonObject item = new JsonObject();
                item.addProperty("username", realname(s, Api.str(c, "uid")));
                item.add("time", c.get("time"));
                item.add("opinion", c.get("opinion"));
                item.add("comment", c.get("comment"));
                data.add(item);
            }
        }
        return Api.success(data);
    }
}
