// Part of the server stand-in: the account requests: log-in and rights, the user's own information,
// password, phone, head picture and duty state, and registering a company account with a verification code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

class Users implements Api.Area {
    private static final Random RANDOM = new Random();

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        switch (c + "." + a) {
            case "Users.login":
                return login(s, call);
            case "Users.information":
                return Api.success(profile(s, call.user));
            case "Users.changepwd":
                return changePassword(s, call.get("uid", ""), call.get("newpassword", ""));
            case "Users.mobile":
                return changeMobile(s, call.get("uid", ""), call.get("mobile", ""), call.get("code", ""));
            case "Users.getusercurrentstat":
                return currentStat(s, call.get("userid", ""), null);
            case "Users.setusercurrentstat":
                return currentStat(s, call.get("userid", ""), call.get("stat", ""));
            case "users.uploadPicture":
                return uploadPicture(s, call);
            case "FrontRight.GetUserRight":
                return rights(s, call.user);
            case "Tenant/Tenant.getVCode":
                return sendCode(s, call.get("mobile", ""), true);
            case "Tenant/Tenant.getcode":
                return sendCode(s, call.get("mobile", ""), false);
            case "Tenant/Tenant.register":
                return register(s, call);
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
        // The package the version check downloads, relative to the server root as the app joins it.
        File apk = new File(s.uploads, Api.str(app, "apk").replaceFirst("^uploads/", ""));
        try {
            if (!apk.isFile()) {
                Files.write(apk.toPath(), "update package".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return answer;
    }

    /** The user's record as the app reads it, without the password, with the department's name. */
    static JsonObject profile(StubServer s, JsonObject user) {
        JsonObject p = user.deepCopy();
        p.remove("password");
        JsonObject dept = Api.find(s, "departments", "deptid", Api.str(user, "deptid"));
        p.addProperty("departname", dept == null ? Api.str(user, "company") : Api.str(dept, "deptname"));
        return p;
    }

    private static Object changePassword(StubServer s, String uid, String password) {
        JsonObject user = Api.find(s, "users", "uid", uid);
        if (user == null) {
            return Api.failed("用户不存在");
        }
        if (password.length() < 6) {
            return Api.failed("密码长度要大于6位");
        }
        user.addProperty("password", password);
        return Api.success(null);
    }

    /** Sends a code "by SMS": kept in the table vercodes, where the phone's owner would read it. */
    private static Object sendCode(StubServer s, String mobile, boolean forRegister) {
        if (!mobile.matches("1[34578]\\d{9}")) {
            return Api.failed("请输入正确的手机号！");
        }
        if (forRegister && Api.find(s, "users", "mobile", mobile) != null) {
            return Api.failed("该手机号已注册");
        }
        JsonObject code = Api.find(s, "vercodes", "mobile", mobile);
        if (code == null) {
            code = new JsonObject();
            code.addProperty("mobile", mobile);
            Api.table(s, "vercodes").add(code);
        }
        code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        JsonObject answer = Api.status("success");
        answer.addProperty("errmsg", "验证码已发送");
        return answer;
    }

    /** Takes the code sent to the phone; a code serves once. */
    private static boolean useCode(StubServer s, String mobile, String code) {
        JsonObject sent = Api.find(s, "vercodes", "mobile", mobile);
        if (sent == null || !Api.str(sent, "code").equals(code)) {
            return false;
        }
        Api.table(s, "vercodes").remove(sent);
        return true;
    }

    private static Object changeMobile(StubServer s, String uid, String mobile, String code) {
        JsonObject user = Api.find(s, "users", "uid", uid);
        if (user == null) {
            return Api.failed("用户不存在");
        }
        if (!useCode(s, mobile, code)) {
            return Api.failed("验证码错误");
        }
        user.addProperty("mobile", mobile);
        return Api.success(null);
    }

    /** The company's first account: its login name is the phone number, the user its administrator. */
    private static Object register(StubServer s, StubServer.Call call) {
        String mobile = call.get("mobile", "");
        if (Api.find(s, "users", "mobile", mobile) != null) {
            return Api.failed("该手机号已注册");
        }
        if (!useCode(s, mobile, call.get("code", ""))) {
            return Api.failed("验证码错误");
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", Api.nextId(s, "users", "uid"));
        user.addProperty("username", mobile);
        user.addProperty("password", call.get("password", ""));
        user.addProperty("realname", call.get("username", ""));
        user.addProperty("company", call.get("company", ""));
        user.addProperty("isadmin", "1");
        user.addProperty("deptid", "");
        user.addProperty("postname", "");
        user.addProperty("mobile", mobile);
        user.addProperty("mailbox", "");
        user.addProperty("landline", "");
        user.addProperty("avatar_file", "");
        user.addProperty("userstatus", "1");
        Api.table(s, "users").add(user);
        return Api.success(null);
    }

    /** Reads the duty state (1 on duty, 2 busy, 3 away), or sets it when stat is given. */
    private static Object currentStat(StubServer s, String uid, String stat) {
        JsonObject user = Api.find(s, "users", "uid", uid);
        if (user == null) {
            return Api.failed("用户不存在");
        }
        if (stat != null) {
            user.addProperty("currentstat", Integer.parseInt(stat));
        }
        JsonObject answer = Api.status("success");
        answer.addProperty("stat", user.has("currentstat") ? user.get("currentstat").getAsInt() : 0);
        return answer;
    }

    private static Object uploadPicture(StubServer s, StubServer.Call call) {
        byte[] picture = call.files.get("other_info");
        if (picture == null || picture.length == 0) {
            return Api.failed("请选择图片");
        }
        try {
            String path = s.store(call.get("filename", "header.jpg"), picture);
            call.user.addProperty("avatar_file", path);
            return Api.success(new JsonPrimitive(path));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Each module's right for the user: the modules in the user's "rights" may be seen and operated; an administrator's all. */
    private static Object rights(StubServer s, JsonObject user) {
        boolean admin = Api.str(user, "isadmin").equals("1");
        JsonArray held = user.has("rights") ? user.getAsJsonArray("rights") : new JsonArray();
        JsonArray data = new JsonArray();
        for (JsonElement e : Api.table(s, "rights")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            int right = admin || held.contains(r.get("right_id")) ? 1 : 0;
            r.addProperty("right_view", right);
            r.addProperty("right_op", right);
            data.add(r);
        }
        return Api.success(data);
    }
}
