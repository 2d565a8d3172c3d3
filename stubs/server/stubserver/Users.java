// Part of the server stand-in: the Users controller (log-in, the user's own information).
package stubserver;

import com.google.gson.JsonObject;

class Users implements Api.Area {
    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        if (!c.equals("Users")) {
            return null;
        }
        switch (a) {
            case "login":
                return login(s, call);
            case "information":
                return Api.success(profile(s, call.user));
            default:
                return null;
        }
    }

    private static Object login(StubServer s, StubServer.Call call) {
        JsonObject user = Api.find(s, "users", "username", call.get("username", ""));
        if (user == null || !Api.str(user, "password").equals(call.get("password", ""))) {
            return Api.failed("用户名或密码错误");
        }
        s.login(call, user);
        JsonObject answer = Api.success(profile(s, user));
        JsonObject app = s.data.getAsJsonObject("app");
        answer.add("versionNmae", app.get("versionName"));
        answer.add("versionCode", app.get("versionCode"));
        answer.add("apk", app.get("apk"));
        return answer;
    }

    /** The user's record as the app reads it, without the password, with the department's name. */
    static JsonObject profile(StubServer s, JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        JsonObject dept = Api.find(s, "departments", "deptid", Api.str(user, "deptid"));
        p.addProperty("departname", dept == null ? "" : Api.str(dept, "deptname"));
        return p;
    }
}
