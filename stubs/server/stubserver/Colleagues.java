// Part of the server stand-in: the colleagues requests: all users and departments, a department's
// members, a member's details, follows, and the user's groups.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Colleagues implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        if (!c.equalsIgnoreCase("Users")) {
            return null;
        }
        String me = Api.str(call.user, "uid");
        switch (a) {
            case "AllUser":
                return allUsers(s, me);
            case "deptUser":
                return deptUsers(s, me, call.get("departid", Api.str(call.user, "deptid")));
            case "getMemberDetails":
                return details(s, call.get("id", ""));
            case "addFocus":
                return follow(s, me, call.get("member", ""), true);
            case "cancelFocus":
                return follow(s, me, call.get("member", ""), false);
            case "GroupNames":
                return groups(s, me);
            case "GroupMembers":
                return groupMembers(s, me, call.get("id", ""), call.getInt("page", -1));
            case "UpdateGroupName":
                return renameGroup(s, me, call.get("id", ""), call.get("name", ""));
            case "DeleteGroup":
                return deleteGroup(s, me, call.get("id", ""));
            default:
                return null;
        }
    }

    /** A user as the colleague lists read one, with whether the session user follows them. */
    private static JsonObject member(StubServer s, JsonObject u, String me) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", Api.str(u, "uid"));
        m.addProperty("realname", Api.str(u, "realname"));
        m.addProperty("posname", Api.str(u, "postname"));
        JsonObject dept = Api.find(s, "departments", "deptid", Api.str(u, "deptid"));
        m.addProperty("deptname", dept == null ? "" : Api.str(dept, "deptname"));
        m.addProperty("mobile", Api.str(u, "mobile"));
        m.addProperty("landline", Api.str(u, "landline"));
        m.addProperty("email", Api.str(u, "mailbox"));
        m.addProperty("avatar_file", Api.str(u, "avatar_file"));
        m.addProperty("currentstat", u.has("currentstat") ? u.get("currentstat").getAsInt() : 0);
        m.addProperty("isfocus", followed(s, me, Api.str(u, "uid")) == null ? 0 : 1);
        return m;
    }

    private static JsonObject followed(StubServer s, String me, String member) {
        for (JsonElement e : Api.table(s, "follows")) {
            JsonObject f = e.getAsJsonObject();
            if (Api.str(f, "uid").equals(me) && Api.str(f, "member").equals(member)) {
                return f;
            }
        }
        return null;
    }

    private static Object allUsers(StubServer s, String me) {
        JsonArray users = new JsonArray();
        for (JsonElement e : Api.table(s, "users")) {
            users.add(member(s, e.getAsJsonObject(), me));
        }
        // The app counts levels from 0 (top) where the seed counts from 1.
        JsonArray depts = new JsonArray();
        for (JsonElement e : Api.table(s, "departments")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("level", d.get("level").getAsInt() - 1);
            depts.add(d);
        }
        JsonObject answer = Api.success(users);
        answer.add("dept", depts);
        return answer;
    }

    /** The members of a department and of the departments under it. */
    private static Object deptUsers(StubServer s, String me, String deptid) {
        if (Api.find(s, "departments", "deptid", deptid) == null) {
            return Api.failed("部门不存在");
        }
        JsonArray users = new JsonArray();
        for (JsonElement e : Api.table(s, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (within(s, Api.str(u, "deptid"), deptid)) {
                JsonObject m = member(s, u, me);
                m.addProperty("username", Api.str(u, "realname"));
                users.add(m);
            }
        }
        return Api.success(users);
    }

    private static boolean within(StubServer s, String deptid, String ancestor) {
        for (JsonObject d = Api.find(s, "departments", "deptid", deptid); d != null;
             d = Api.find(s, "departments", "deptid", Api.str(d, "updeptid"))) {
            if (Api.str(d, "deptid").equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** A member's details as labelled values: name, department, mobile, landline, e-mail, address, position. */
    private static Object details(StubServer s, String uid) {
        JsonObject u = Api.find(s, "users", "uid", uid);
        if (u == null) {
            return Api.failed("用户不存在");
        }
        JsonObject m = member(s, u, "");
        m.addProperty("address", Api.str(u, "address"));
        String[][] rows = {{"姓名", "realname"}, {"部门", "deptname"}, {"手机", "mobile"}, {"座机", "landline"},
                {"邮箱", "email"}, {"地址", "address"}, {"职位", "posname"}};
        JsonArray data = new JsonArray();
        for (String[] row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("name", row[0]);
            o.addProperty("value", Api.str(m, row[1]));
            data.add(o);
        }
        return Api.success(data);
    }

    private static Object follow(StubServer s, String me, String member, boolean add) {
        if (Api.find(s, "users", "uid", member) == null) {
            return Api.failed("用户不存在");
        }
        JsonObject f = followed(s, me, member);
        if (add && f == null) {
            f = new JsonObject();
            f.addProperty("uid", me);
            f.addProperty("member", member);
            Api.table(s, "follows").add(f);
        } else if (!add && f != null) {
            Api.table(s, "follows").remove(f);
        }
        return Api.success(null);
    }

    private static Object groups(StubServer s, String me) {
        JsonArray data = new JsonArray();
        for (JsonElement e : Api.table(s, "usergroups")) {
            JsonObject g = e.getAsJsonObject();
            if (Api.str(g, "uid").equals(me)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Api.str(g, "id"));
                o.addProperty("name", Api.str(g, "name"));
                data.add(o);
            }
        }
        return Api.success(data);
    }

    private static JsonObject myGroup(StubServer s, String me, String id) {
        JsonObject g = Api.find(s, "usergroups", "id", id);
        return g != null && Api.str(g, "uid").equals(me) ? g : null;
    }

    /** A group's members, ten a page; page -1 gives them all. */
    private static Object groupMembers(StubServer s, String me, String id, int page) {
        JsonObject g = myGroup(s, me, id);
        if (g == null) {
            return Api.failed("群组不存在");
        }
        JsonArray members = g.getAsJsonArray("members");
        int from = page > 0 ? (page - 1) * 10 : 0;
        int to = page > 0 ? Math.min(from + 10, members.size()) : members.size();
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject u = Api.find(s, "users", "uid", members.get(i).getAsString());
            if (u != null) {
                data.add(member(s, u, me));
            }
        }
        return Api.success(data);
    }

    private static Object renameGroup(StubServer s, String me, String id, String name) {
        JsonObject g = myGroup(s, me, id);
        if (g == null) {
            return Api.failed("群组不存在");
        }
        if (name.trim().isEmpty()) {
            return Api.failed("群组名不能为空");
        }
        g.addProperty("name", name);
        return Api.success(null);
    }

    private static Object deleteGroup(StubServer s, String me, String id) {
        JsonObject g = myGroup(s, me, id);
        if (g == null) {
            return Api.failed("群组不存在");
        }
        Api.table(s, "usergroups").remove(g);
        return Api.success(null);
    }
}
