// Part of the server stand-in: routes each controller to its area and shapes the common answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Api {
    /** Requests that are answered without a live session. */
    static final List<String> OPEN = Arrays.asList("Users.login", "Tenant/Tenant.getVCode", "Tenant/Tenant.register");

    /** One area of the app's requests; answers null for a request that is not its own. */
    interface Area {
        Object answer(StubServer s, String c, String a, StubServer.Call call);
    }

    /** The areas, each with its seed file seed/<name>.json. */
    static final Area[] AREAS = {new Users(), new Colleagues(), new Workbench(), new Schedules(), new Customers(), new Sales(),
            new Assignments(), new WorkOrders(), new Projects(), new Goals(), new Knowledge(), new Statistics()};

    static Object answer(StubServer s, String c, String a, StubServer.Call call) {
        if (call.user == null && !OPEN.contains(c + "." + a)) {
            return status("SessionTimeOut");
        }
        for (Area area : AREAS) {
            Object answer = area.answer(s, c, a, call);
            if (answer != null) {
                return answer;
            }
        }
        return failed("unknown request " + c + "." + a);
    }

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    static JsonObject success(JsonElement data) {
        JsonObject o = status("success");
        o.add("data", data);
        return o;
    }

    static JsonObject failed(String errmsg) {
        JsonObject o = status("failed");
        o.addProperty("errmsg", errmsg);
        return o;
    }

    static JsonArray table(StubServer s, String name) {
        if (!s.data.has(name)) {
            s.data.add(name, new JsonArray());
        }
        return s.data.getAsJsonArray(name);
    }

    static JsonObject find(StubServer s, String table, String key, String value) {
        for (JsonElement e : table(s, table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The rows of a table whose key holds the value. */
    static List<JsonObject> rows(StubServer s, String table, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(s, table)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** One more than the largest numeric key in a table. */
    static String nextId(StubServer s, String table, String key) {
        int max = 0;
        for (JsonElement e : table(s, table)) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
