// Part of the server stand-in: the statistics requests. Every number is computed from the flow records in
// seed/statistics.json (bvd_records: a flow, a user, the day it was started and the day it was done, its form values),
// filtered by the flow, the people, the state and the dates the screens send; the report tags sum them up.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Statistics implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        switch (c + "." + a) {
            case "BVD/SingleFlowTj.GetFlowKeyStaData":
                return fields(s, call.get("wftId", ""));
            case "BVD/SingleFlowTj.getUserList":
                JsonObject tree = Api.success(dept(s, Api.find(s, "departments", "updeptid", "0")));
                tree.addProperty("bCanChoiceRoot", Api.str(call.user, "isadmin").equals("1"));
                return tree;
            case "BVD/SingleFlowTj.CalStaticValuesByFlowId":
                return flowStatistics(s, call);
            case "BVD/BvdcalReport.ShowBvdTagCalReoportList":
                return reports(s, call.getInt("page", 1));
            case "BVD/BvdcalReport.ShowOneBvdCalInfo":
                return report(s, call);
            case "BVD/BvdcalReport.ShowOneTagCalInfo":
                return tag(s, call);
            default:
                return null;
        }
    }

    // ---- one flow's statistics (SingleFlowTj) ----

    /** The summary (key) and grouping (statics) fields of a flow's form; every flow groups by dealer and department too. */
    private static Object fields(StubServer s, String flowid) {
        JsonObject form = Api.find(s, "bvd_forms", "flowid", flowid);
        if (form == null) {
            return Api.failed("该事务没有统计字段");
        }
        JsonObject data = new JsonObject();
        data.add("key", fieldList(form, "key"));
        JsonArray statics = fieldList(form, "statics");
        statics.addAll(fieldList(dealerFields(form), "statics"));
        data.add("statics", statics);
        return Api.success(data);
    }

    private static JsonObject dealerFields(JsonObject form) {
        JsonObject o = new JsonObject();
        o.add("parent", form.get("parent"));
        JsonObject statics = new JsonObject();
        statics.addProperty("uid", "处理人");
        statics.addProperty("deptid", "部门");
        o.add("statics", statics);
        return o;
    }

    private static JsonArray fieldList(JsonObject form, String kind) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : form.getAsJsonObject(kind).entrySet()) {
            JsonObject f = new JsonObject();
            f.addProperty("field_key", e.getKey());
            f.addProperty("field_name", e.getValue().getAsString());
            f.add("parent", form.get("parent"));
            list.add(f);
        }
        return list;
    }

    /** optype top5/top10: the groups' sums, largest first; detail: one page of the records with their share of the sum. */
    private static Object flowStatistics(StubServer s, StubServer.Call call) {
        JsonObject form = Api.find(s, "bvd_forms", "flowid", call.get("wftId", ""));
        String key = call.get("tjkey", "");
        String group = call.get("tjsta", "");
        if (form == null || !form.getAsJsonObject("key").has(key) || !Api.str(form, "parent").equals(call.get("parent", ""))) {
            return Api.failed("汇总字段不存在");
        }
        String groupLabel = form.getAsJsonObject("statics").has(group) ? Api.str(form.getAsJsonObject("statics"), group)
                : Api.str(dealerFields(form).getAsJsonObject("statics"), group);
        if (groupLabel.isEmpty()) {
            return Api.failed("分组字段不存在");
        }
        Set<String> uids = people(s, call.get("arrudid", ""));
        if (uids.isEmpty()) {
            return Api.failed("未选择人员或职位");
        }
        List<JsonObject> records = records(s, Api.str(form, "flowid"), uids, call);
        double sum = 0;
        for (JsonObject r : records) {
            sum += value(r, key);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sum", number(sum));
        JsonArray detail = new JsonArray();
        String optype = call.get("optype", "");
        if (optype.equals("detail")) {
            int page = call.getInt("page", 1);
            for (int i = (page - 1) * 20; i >= 0 && i < Math.min(records.size(), page * 20); i++) {
                JsonObject r = records.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("staticsvalue", groupValue(s, r, group));
                row.addProperty("keyvalue", number(value(r, key)));
                row.addProperty("showtime", day(r, call.getInt("runstat", 2)) + " 00:00:00");
                row.addProperty("percent", sum == 0 ? 0 : value(r, key) * 100 / sum);
                detail.add(row);
            }
            data.addProperty("pagecount", (records.size() + 19) / 20);
            data.addProperty("staticslabel", groupLabel);
            data.addProperty("keylabel", Api.str(form.getAsJsonObject("key"), key));
        } else {
            List<Object[]> groups = new ArrayList<>();
            for (JsonObject r : records) {
                addTo(groups, null, groupValue(s, r, group), value(r, key));
            }
            sortDown(groups);
            int top = optype.equals("top5") ? 5 : 10;
            double rest = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (i < top) {
                    JsonObject row = new JsonObject();
                    row.addProperty("key", (String) groups.get(i)[1]);
                    row.addProperty("value", (double) groups.get(i)[2]);
                    detail.add(row);
                } else {
                    rest += (double) groups.get(i)[2];
                }
            }
            if (optype.equals("top5") && groups.size() > top) {
                JsonObject row = new JsonObject();
                row.addProperty("key", "其他");
                row.addProperty("value", rest);
                detail.add(row);
            }
        }
        data.add("detail", detail);
        return Api.success(data);
    }

    // ---- reports and their tags (BvdcalReport) ----

    private static Object reports(StubServer s, int page) {
        JsonArray all = Api.table(s, "bvd_reports");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i >= 0 && i < Math.min(all.size(), page * 10); i++) {
            JsonObject r = all.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("id", r.get("id"));
            row.add("label", r.get("label"));
            JsonObject owner = Api.find(s, "users", "uid", Api.str(r, "owner"));
            row.addProperty("owner_name", owner == null ? "" : Api.str(owner, "realname"));
            row.add("creattime", r.get("creattime"));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pages", (all.size() + 9) / 10);
        data.add("report", list);
        return Api.success(data);
    }

    /** A report's value is its tag's; the dial bands come with it, and the tags beside the dial with their values. */
    private static Object report(StubServer s, StubServer.Call call) {
        JsonObject r = Api.find(s, "bvd_reports", "id", call.get("id", ""));
        if (r == null) {
            return Api.failed("报表不存在");
        }
        Set<String> uids = people(s, call.get("arrudid", ""));
        JsonObject tag = Api.find(s, "bvd_tags", "id", Api.str(r, "tag"));
        double value = tagValue(s, tag, uids, call, null);
        JsonObject report = new JsonObject();
        for (String band : new String[]{"sumtype", "errormin", "errormax", "warnningmin", "warnningmax", "goodmin", "goodmax"}) {
            report.add(band, r.get(band));
        }
        for (String side : new String[]{"left", "right"}) {
            JsonArray labels = new JsonArray();
            for (JsonElement id : r.getAsJsonArray(side)) {
                JsonObject t = Api.find(s, "bvd_tags", "id", id.getAsString());
                JsonObject label = new JsonObject();
                label.add("tag_id", t.get("id"));
                label.add("label", t.get("label"));
                label.addProperty("value", number(tagValue(s, t, uids, call, null)) + Api.str(t, "unit"));
                labels.add(label);
            }
            report.add(side, labels);
        }
        JsonObject data = new JsonObject();
        data.addProperty("value", value);
        data.addProperty("valueshow", number(value) + Api.str(tag, "unit"));
        data.add("report", report);
        return Api.success(data);
    }

    /**
     * A tag's value split by grouptype: 1 the people, 2 the departments under the chosen ones, 3 its sub-tags, 5 its flows,
     * 6 the days (groupparam 1-3) or months (4-6) of the period. gettype top5/top10/detail/graph shapes the rows.
     */
    private static Object tag(StubServer s, StubServer.Call call) {
        JsonObject tag = Api.find(s, "bvd_tags", "id", call.get("id", ""));
        if (tag == null) {
            return Api.failed("标签不存在");
        }
        Set<String> uids = people(s, call.get("arrudid", ""));
        String unit = Api.str(tag, "unit");
        List<Object[]> groups = new ArrayList<>();
        int grouptype = call.getInt("grouptype", 3);
        if (grouptype == 1 || grouptype == 2) {
            for (JsonElement e : new JsonParser().parse(call.get("arrudid", "[]")).getAsJsonArray()) {
                JsonObject who = e.getAsJsonObject();
                String id = Api.str(who, "id");
                if (Api.str(who, "utype").equals("1") || grouptype == 1) {
                    for (String uid : people(s, "[" + who + "]")) {
                        addTo(groups, uid, Api.str(Api.find(s, "users", "uid", uid), "realname"), tagValue(s, tag, Collections.singleton(uid), call, null));
                    }
                } else {
                    List<JsonObject> subs = subDepartments(s, id);
                    boolean hasSubs = !subs.isEmpty();
                    if (!hasSubs) {
                        subs.add(Api.find(s, "departments", "deptid", id));
                    }
                    for (JsonObject d : subs) {
                        String deptid = Api.str(d, "deptid");
                        Object[] row = addTo(groups, deptid, Api.str(d, "deptname"), tagValue(s, tag, people(s, "[{\"id\":\"" + deptid + "\",\"utype\":2}]"), call, null));
                        row[3] = 1;
                        row[4] = subDepartments(s, deptid).isEmpty() ? 1 : null;
                    }
                    Set<String> staff = new HashSet<>();
                    for (JsonElement u : Api.table(s, "users")) {
                        if (hasSubs && Api.str(u.getAsJsonObject(), "deptid").equals(id)) {
                            staff.add(Api.str(u.getAsJsonObject(), "uid"));
                        }
                    }
                    if (!staff.isEmpty()) {
                        addTo(groups, id, Api.str(Api.find(s, "departments", "deptid", id), "deptname") + "本部", tagValue(s, tag, staff, call, null));
                    }
                }
            }
        } else if (grouptype == 5) {
            for (JsonObject leaf : leaves(s, tag)) {
                JsonObject flow = Api.find(s, "wb_flows", "flowid", Api.str(leaf, "flowid"));
                addTo(groups, Api.str(leaf, "flowid"), Api.str(flow, "name"), tagValue(s, leaf, uids, call, null))[3] = 1;
            }
        } else if (grouptype == 6) {
            boolean months = call.getInt("groupparam", 3) >= 4;
            LocalDate end = LocalDate.parse(call.get("endtime", "").substring(0, 10));
            for (LocalDate d = LocalDate.parse(call.get("begintime", "").substring(0, 10)); !d.isAfter(end); d = months ? d.plusMonths(1).withDayOfMonth(1) : d.plusDays(1)) {
                String period = months ? d.toString().substring(0, 7) : d.toString();
                addTo(groups, period, period, tagValue(s, tag, uids, call, period));
            }
        } else {
            JsonArray children = new JsonArray();
            children.addAll(tag.has("children") ? tag.getAsJsonArray("children") : one(tag.get("id")));
            for (JsonElement id : children) {
                JsonObject child = Api.find(s, "bvd_tags", "id", id.getAsString());
                addTo(groups, Api.str(child, "id"), Api.str(child, "label"), tagValue(s, child, uids, call, null))[3] = tag.has("children") ? 1 : 0;
            }
        }
        double total = tagValue(s, tag, uids, call, null);
        String gettype = call.get("gettype", "");
        if (!gettype.equals("graph")) {
            sortDown(groups);
            for (Iterator<Object[]> it = groups.iterator(); it.hasNext(); ) {
                if ((double) it.next()[2] == 0) {
                    it.remove();
                }
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = 0; i < groups.size() && (i < 5 || !gettype.equals("top5")) && (i < 10 || !gettype.equals("top10")); i++) {
            Object[] g = groups.get(i);
            double v = (double) g[2];
            JsonObject row = new JsonObject();
            row.addProperty(gettype.equals("graph") ? "day" : "name", (String) g[1]);
            row.addProperty("value", v);
            row.addProperty("valueshow", number(v) + unit);
            if (!gettype.equals("graph") && !gettype.equals("top5")) {
                row.addProperty("id", (String) g[0]);
                row.addProperty("percent", total == 0 ? 0 : v * 100 / total);
                row.addProperty("click", g[3] == null ? 0 : (int) g[3]);
                if (g[4] != null) {
                    row.addProperty("newgrouptype", (int) g[4]);
                }
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("value", number(total));
        data.addProperty("unit", unit);
        data.add("group", rows);
        return Api.success(data);
    }

    /** The sum of the tag's leaves over the records of the people, state and dates asked for, or of one day or month of them. */
    private static double tagValue(StubServer s, JsonObject tag, Set<String> uids, StubServer.Call call, String period) {
        double sum = 0;
        for (JsonObject leaf : leaves(s, tag)) {
            for (JsonObject r : records(s, Api.str(leaf, "flowid"), uids, call)) {
                if (period == null || day(r, call.getInt("runstat", 2)).startsWith(period)) {
                    sum += value(r, Api.str(leaf, "key"));
                }
            }
        }
        return sum;
    }

    private static List<JsonObject> leaves(StubServer s, JsonObject tag) {
        List<JsonObject> list = new ArrayList<>();
        if (!tag.has("children")) {
            list.add(tag);
        } else {
            for (JsonElement id : tag.getAsJsonArray("children")) {
                list.addAll(leaves(s, Api.find(s, "bvd_tags", "id", id.getAsString())));
            }
        }
        return list;
    }

    // ---- records, people and dates ----

    /**
     * A flow's records of the given people: runstat 0 those still in progress, 1 those done within begintime..endtime,
     * 2 those started within it; the latest first.
     */
    private static List<JsonObject> records(StubServer s, String flowid, Set<String> uids, StubServer.Call call) {
        int runstat = call.getInt("runstat", 2);
        String begin = call.get("begintime", "").length() >= 10 ? call.get("begintime").substring(0, 10) : "";
        String end = call.get("endtime", "").length() >= 10 ? call.get("endtime").substring(0, 10) : "9999";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Api.table(s, "bvd_records")) {
            JsonObject r = e.getAsJsonObject();
            String day = day(r, runstat);
            if (Api.str(r, "flowid").equals(flowid) && uids.contains(Api.str(r, "uid"))
                    && (runstat == 0 ? !r.has("done") : (runstat == 2 || r.has("done")) && day.compareTo(begin) >= 0 && day.compareTo(end) <= 0)) {
                list.add(r);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return day(b, runstat).compareTo(day(a, runstat));
            }
        });
        return list;
    }

    /** The day a record counts on: the day it was done for runstat 1, else the day it was started. */
    private static String day(JsonObject r, int runstat) {
        int ago = r.get(runstat == 1 && r.has("done") ? "done" : "ago").getAsInt();
        return LocalDate.now().minusDays(ago).toString();
    }

    private static double value(JsonObject r, String key) {
        if (key.equals("count")) {
            return 1;
        }
        JsonObject f = r.getAsJsonObject("fields");
        return f.has(key) ? f.get(key).getAsDouble() : 0;
    }

    private static String groupValue(StubServer s, JsonObject r, String group) {
        JsonObject user = Api.find(s, "users", "uid", Api.str(r, "uid"));
        if (group.equals("uid")) {
            return Api.str(user, "realname");
        }
        if (group.equals("deptid")) {
            return Api.str(Api.find(s, "departments", "deptid", Api.str(user, "deptid")), "deptname");
        }
        return Api.str(r.getAsJsonObject("fields"), group);
    }

    /** The users an arrudid list names: [{"id":..,"utype":1}] a user, utype 2 a department with its sub-departments. */
    private static Set<String> people(StubServer s, String arrudid) {
        Set<String> uids = new HashSet<>();
        JsonArray list;
        try {
            list = new JsonParser().parse(arrudid).getAsJsonArray();
        } catch (RuntimeException e) {
            return uids;
        }
        for (JsonElement e : list) {
            JsonObject who = e.getAsJsonObject();
            String id = Api.str(who, "id");
            for (JsonElement u : Api.table(s, "users")) {
                JsonObject user = u.getAsJsonObject();
                if (Api.str(who, "utype").equals("1") ? Api.str(user, "uid").equals(id) : within(s, Api.str(user, "deptid"), id)) {
                    uids.add(Api.str(user, "uid"));
                }
            }
        }
        return uids;
    }

    private static boolean within(StubServer s, String deptid, String ancestor) {
        for (JsonObject d = Api.find(s, "departments", "deptid", deptid); d != null; d = Api.find(s, "departments", "deptid", Api.str(d, "updeptid"))) {
            if (Api.str(d, "deptid").equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> subDepartments(StubServer s, String deptid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Api.table(s, "departments")) {
            if (Api.str(e.getAsJsonObject(), "updeptid").equals(deptid)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A department with its users and sub-departments, as CommonUtil.parseBvdAffairsUserJson reads them. */
    private static JsonObject dept(StubServer s, JsonObject d) {
        JsonObject node = new JsonObject();
        node.add("deptid", d.get("deptid"));
        node.add("deptname", d.get("deptname"));
        node.add("level", d.get("level"));
        JsonArray users = new JsonArray();
        for (JsonElement e : Api.table(s, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (Api.str(u, "deptid").equals(Api.str(d, "deptid"))) {
                JsonObject user = new JsonObject();
                user.add("userid", u.get("uid"));
                user.add("username", u.get("realname"));
                user.add("avatar_file", u.get("avatar_file"));
                users.add(user);
            }
        }
        node.add("users", users);
        JsonArray subs = new JsonArray();
        for (JsonObject sub : subDepartments(s, Api.str(d, "deptid"))) {
            subs.add(dept(s, sub));
        }
        node.add("subdept", subs);
        return node;
    }

    // ---- small helpers ----

    /** Adds value to the group named name, made on first use: {id, name, sum, click, newgrouptype}. */
    private static Object[] addTo(List<Object[]> groups, String id, String name, double value) {
        for (Object[] g : groups) {
            if (g[1].equals(name)) {
                g[2] = (double) g[2] + value;
                return g;
            }
        }
        Object[] g = {id, name, value, null, null};
        groups.add(g);
        return g;
    }

    private static void sortDown(List<Object[]> groups) {
        Collections.sort(groups, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) {
                return Double.compare((double) b[2], (double) a[2]);
            }
        });
    }

    private static JsonArray one(JsonElement id) {
        JsonArray a = new JsonArray();
        a.add(id);
        return a;
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }
}
