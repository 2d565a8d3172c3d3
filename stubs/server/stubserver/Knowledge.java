// Part of the server stand-in: the knowledge base and notices requests: the knowledge list (newest,
// most read, all; paged), the search by title, the notice list (paged, by date) and one notice's detail, which
// marks it read for the reader.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Knowledge implements Api.Area {
    private static final int PAGE = 10;

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        switch (c + "." + a) {
            case "Repository.readKnowledge":
                return list(s, call.getInt("reading", 0) == 1, call.getInt("postdata", 0) == 1, call.getInt("page", 1));
            case "Repository.findKnowledgeByTitle":
                JsonArray found = new JsonArray();
                for (JsonElement e : Api.table(s, "knowledge")) {
                    if (Api.str(e.getAsJsonObject(), "title").contains(call.get("titleKey", ""))) {
                        found.add(article(s, e.getAsJsonObject()));
                    }
                }
                return Api.success(found);
            case "Message/Notify.noticeShow":
                return notices(s, Api.str(call.user, "uid"), call.get("begintime", ""), call.get("endtime", ""), call.getInt("page", 1));
            case "Message/Notify.getNotice":
                return notice(s, Api.str(call.user, "uid"), call.get("id", ""));
            default:
                return null;
        }
    }

    /** A page of articles, the most read or the newest first, else in the order they were written. */
    private static Object list(StubServer s, final boolean reading, final boolean newest, int page) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Api.table(s, "knowledge")) {
            rows.add(e.getAsJsonObject());
        }
        if (reading || newest) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    return reading ? Integer.compare(y.get("reading").getAsInt(), x.get("reading").getAsInt())
                            : Api.str(y, "postdate").compareTo(Api.str(x, "postdate"));
                }
            });
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            data.add(article(s, rows.get(i)));
        }
        JsonObject o = Api.success(data);
        o.addProperty("pages", (rows.size() + PAGE - 1) / PAGE);
        return o;
    }

    /** An article as KnowledgeListBean reads it. */
    private static JsonObject article(StubServer s, JsonObject k) {
        JsonObject v = new JsonObject();
        for (String key : new String[]{"id", "title", "tab", "template", "postdate", "reading"}) {
            v.addProperty(key, Api.str(k, key));
        }
        JsonObject author = new JsonObject();
        author.addProperty("name", name(s, Api.str(k, "uid")));
        v.add("userid", author);
        return v;
    }

    /** A page of the notices sent to or by the user, dated within the days begin to end, newest first. */
    private static Object notices(StubServer s, String me, String begin, String end, int page) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Api.table(s, "notices")) {
            JsonObject n = e.getAsJsonObject();
            String day = Api.str(n, "createtime").substring(0, 10);
            if ((Api.str(n, "uid").equals(me) || n.getAsJsonArray("member").contains(new JsonPrimitive(me)))
                    && day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) {
                rows.add(n);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Api.str(y, "createtime").compareTo(Api.str(x, "createtime"));
            }
        });
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            JsonObject v = new JsonObject();
            for (String key : new String[]{"id", "title", "createtime"}) {
                v.addProperty(key, Api.str(rows.get(i), key));
            }
            v.addProperty("rolename", name(s, Api.str(rows.get(i), "uid")));
            data.add(v);
        }
        JsonObject o = Api.success(data);
        o.addProperty("pages", (rows.size() + PAGE - 1) / PAGE);
        return o;
    }

    /** One notice as AnnDetailBean reads it; a recipient reading it is added to those who have read it. */
    private static Object notice(StubServer s, String me, String id) {
        JsonObject n = Api.find(s, "notices", "id", id);
        if (n == null) {
            return Api.failed("公告不存在");
        }
        JsonArray read = n.getAsJsonArray("read");
        if (n.getAsJsonArray("member").contains(new JsonPrimitive(me)) && !read.contains(new JsonPrimitive(me))) {
            read.add(me);
        }
        JsonObject v = new JsonObject();
        for (String key : new String[]{"title", "content", "createtime", "typeid"}) {
            v.addProperty(key, Api.str(n, key));
        }
        v.addProperty("rolename", name(s, Api.str(n, "uid")));
        v.add("member", names(s, n.getAsJsonArray("member")));
        v.add("query", names(s, read));
        return Api.success(v);
    }

    private static JsonArray names(StubServer s, JsonArray uids) {
        JsonArray list = new JsonArray();
        for (JsonElement uid : uids) {
            JsonObject o = new JsonObject();
            o.addProperty("name", name(s, uid.getAsString()));
            list.add(o);
        }
        return list;
    }

    private static String name(StubServer s, String uid) {
        JsonObject u = Api.find(s, "users", "uid", uid);
        return u == null ? "" : Api.str(u, "realname");
    }
}
