// Part of the server stand-in: schedules: calendar entries and their repeats, the invitations of the
// users they are shared with, the groups of colleagues whose schedules the team view shows (and a saved template's
// members), and the duty rosters.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Schedules implements Api.Area {
    static final int PAGE = 10;
    static final String MINUTE = "yyyy-MM-dd HH:mm";
    static final String DAY = "yyyy-MM-dd";
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        String me = Api.str(call.user, "uid");
        switch (c + "." + a) {
            case "Calendar/CalendarSchedule.showstar":
                return hints(s, call.get("uid", me), call.get("starttime", ""), call.get("endtime", ""));
            case "Calendar/CalendarSchedule.showoneday":
                return oneDay(s, call.get("uid", me), call.get("day", ""));
            case "Calendar/CalendarSchedule.showone":
                return one(s, me, call.get("id", ""));
            case "Calendar/CalendarSchedule.Add":
                return save(s, me, null, call);
            case "Calendar/CalendarSchedule.Update":
                return save(s, me, Api.find(s, "calendars", "id", call.get("id", "")), call);
            case "Calendar/CalendarSchedule.Del":
                return delete(s, me, call.get("id", ""), call.get("eventid", ""), call.get("day", "all"));
            case "Calendar/CalendarSchedule.getconfirmevent":
                return invitations(s, me, call.getInt("page", 1));
            case "Calendar/CalendarSchedule.setconfirmevent":
                return confirm(s, me, call.get("id", ""));
            case "Calendar/CalendarSchedule.GroupScheduleShow":
                return groups(s);
            case "Users.GetUserInfoByUandD":
                return members(s, call.get("departs", ""), call.get("uids", ""));
            case "DutyRoster/DutyRoster.getDutyRosterList":
                return rosters(s);
            case "DutyRoster/DutyRoster.getDutyRoster":
                return roster(s, call.get("id", ""), call.getInt("view", 2), call.get("beginday", ""), call.get("endday", ""));
            default:
                return null;
        }
    }

    static Date parse(String text, String format) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(format);
            f.setLenient(false);
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static String format(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    static String seconds(Date date) {
        return String.valueOf(date.getTime() / 1000);
    }

    static String realname(StubServer s, String uid) {
        JsonObject u = Api.find(s, "users", "uid", uid);
        return u == null ? "" : Api.str(u, "realname");
    }

    /** The user's own event of an entry (creator or invitee), or null. */
    static JsonObject event(StubServer s, String calendarid, String uid) {
        for (JsonObject e : Api.rows(s, "calendar_events", "calendarid", calendarid)) {
            if (Api.str(e, "uid").equals(uid)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Whether the entry takes place on the day: its start day, then by its repeat (1 daily, 2 weekly, 3 monthly,
     * 4 yearly, 10 every recurringtime days) until its stop day, less the days deleted from it.
     */
    static boolean occursOn(JsonObject cal, Date day) {
        Date start = parse(Api.str(cal, "starttime").substring(0, 10), DAY);
        if (day.before(start) || contains(cal.getAsJsonArray("skipdays"), format(day, DAY))) {
            return false;
        }
        if (Api.str(cal, "isend").equals("1") && day.after(parse(Api.str(cal, "recurringend"), DAY))) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(start);
        Calendar b = Calendar.getInstance();
        b.setTime(day);
        long days = Math.round((day.getTime() - start.getTime()) / 86400000.0);
        switch (Api.str(cal, "recurringtype")) {
            case "1":
                return true;
            case "2":
                return days % 7 == 0;
            case "3":
                return a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
            case "4":
                return a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
            case "10":
                int every = Integer.parseInt(Api.str(cal, "recurringtime"));
                return every > 0 && days % every == 0;
            default:
                return days == 0;
        }
    }

    static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    /** The start and end of the entry's occurrence on the day. */
    static Date[] times(JsonObject cal, Date day) {
        Date start = parse(Api.str(cal, "starttime"), MINUTE);
        Date end = parse(Api.str(cal, "endtime"), MINUTE);
        Date first = parse(Api.str(cal, "starttime").substring(0, 10), DAY);
        long shift = day.getTime() - first.getTime();
        return new Date[]{new Date(start.getTime() + shift), new Date(end.getTime() + shift)};
    }

    /** The user's entries (own and shared) that take place on the day, by start time. */
    static List<JsonObject> entriesOn(StubServer s, String uid, Date day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : Api.rows(s, "calendar_events", "uid", uid)) {
            JsonObject cal = Api.find(s, "calendars", "id", Api.str(e, "calendarid"));
            if (cal != null && occursOn(cal, day)) {
                list.add(cal);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return Api.str(x, "starttime").substring(11).compareTo(Api.str(y, "starttime").substring(11));
            }
        });
        return list;
    }

    /** The days with entries: the start of each, "yyyy-MM-dd HH:mm", tag 1 for an important one. */
    private static Object hints(StubServer s, String uid, String from, String to) {
        Date first = parse(from, DAY);
        Date last = parse(to, DAY);
        if (first == null || last == null) {
            return Api.failed("日期格式错误");
        }
        JsonArray data = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (day.setTime(first); !day.getTime().after(last); day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (JsonObject cal : entriesOn(s, uid, day.getTime())) {
                JsonObject hint = new JsonObject();
                hint.addProperty("uid", uid);
                hint.addProperty("starttime", format(times(cal, day.getTime())[0], MINUTE));
                hint.addProperty("tag", Api.str(cal, "category").equals("event-important") ? 1 : 0);
                data.add(hint);
            }
        }
        return Api.success(data);
    }

    static JsonArray shareUsers(StubServer s, JsonObject cal, String idKey) {
        JsonArray list = new JsonArray();
        for (JsonElement uid : cal.getAsJsonArray("shareuser")) {
            JsonObject u = Api.find(s, "users", "uid", uid.getAsString());
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty(idKey, Api.str(u, "uid"));
                o.addProperty("realname", Api.str(u, "realname"));
                o.addProperty("avatarFile", Api.str(u, "avatar_file"));
                list.add(o);
            }
        }
        return list;
    }

    /** An entry's fields as the app reads them, times in epoch seconds (of the day's occurrence when given). */
    static JsonObject base(StubServer s, JsonObject cal, Date day) {
        JsonObject b = new JsonObject();
        String creator = Api.str(cal, "uid");
        JsonObject u = Api.find(s, "users", "uid", creator);
        b.addProperty("uid", creator);
        b.addProperty("creator", creator);
        b.addProperty("creatorname", realname(s, creator));
        b.addProperty("creatorAvatarFile", u == null ? "" : Api.str(u, "avatar_file"));
        for (String key : new String[]{"subject", "description", "remindtype", "recurringtype", "recurringtime", "isend", "category"}) {
            b.addProperty(key, Api.str(cal, key));
        }
        Date[] times = day == null ? new Date[]{parse(Api.str(cal, "starttime"), MINUTE), parse(Api.str(cal, "endtime"), MINUTE)}
                : times(cal, day);
        b.addProperty("starttime", seconds(times[0]));
        b.addProperty("endtime", seconds(times[1]));
        b.addProperty("recurringend", Api.str(cal, "isend").equals("1") ? seconds(parse(Api.str(cal, "recurringend"), DAY)) : "");
        return b;
    }

    /** A day's entries of the user, each with the user's event and whether it still waits for the user's confirmation. */
    private static Object oneDay(StubServer s, String uid, String dayText) {
        Date day = parse(dayText, DAY);
        if (day == null) {
            return Api.failed("日期格式错误");
        }
        JsonArray data = new JsonArray();
        for (JsonObject cal : entriesOn(s, uid, day)) {
            JsonObject event = event(s, Api.str(cal, "id"), uid);
            boolean waiting = Api.str(event, "confirmed").equals("0");
            JsonObject o = new JsonObject();
            o.addProperty("calendarid", Api.str(cal, "id"));
            o.addProperty("eventid", Api.str(event, "eventid"));
            o.addProperty("isConfirm", waiting ? "1" : "0");
            o.addProperty("needconfirm", waiting ? 1 : 0);
            o.add("base", base(s, cal, day));
            o.add("shareusername", shareUsers(s, cal, "uid"));
            data.add(o);
        }
        return Api.success(data);
    }

    /** One entry as a whole, for its creator or a user it is shared with. */
    private static Object one(StubServer s, String me, String id) {
        JsonObject cal = Api.find(s, "calendars", "id", id);
        JsonObject event = cal == null ? null : event(s, id, me);
        if (event == null) {
            return Api.failed("日程不存在");
        }
        JsonObject data = base(s, cal, null);
        data.remove("creator");
        data.addProperty("eventid", Api.str(event, "eventid"));
        data.add("shareusername", shareUsers(s, cal, "id"));
        return Api.success(data);
    }

    /** Creates an entry (cal null) or changes one of the user's own; the users it is shared with are invited. */
    private static Object save(StubServer s, String me, JsonObject cal, StubServer.Call call) {
        String subject = call.get("subject", "").trim();
        Date start = parse(call.get("starttime", ""), MINUTE);
        Date end = parse(call.get("endtime", ""), MINUTE);
        String isend = call.get("isend", "0");
        if (call.get("id") != null && (cal == null || !Api.str(cal, "uid").equals(me))) {
            return Api.failed("日程不存在或无权修改");
        }
        if (subject.isEmpty()) {
            return Api.failed("请输入日程标题");
        }
        if (start == null || end == null || start.after(end)) {
            return Api.failed("开始时间不能大于结束时间");
        }
        if (isend.equals("1") && parse(call.get("recurringend", ""), DAY) == null) {
            return Api.failed("重复停止日期格式错误");
        }
        if (cal == null) {
            cal = new JsonObject();
            cal.addProperty("id", Api.nextId(s, "calendars", "id"));
            cal.addProperty("uid", me);
            cal.add("shareuser", new JsonArray());
            cal.add("skipdays", new JsonArray());
            Api.table(s, "calendars").add(cal);
            invite(s, cal, me, "1");
        }
        cal.addProperty("subject", subject);
        cal.addProperty("description", call.get("description", ""));
        cal.addProperty("category", call.get("category", "event-success"));
        cal.addProperty("remindtype", call.get("remindtype", "0"));
        cal.addProperty("starttime", format(start, MINUTE));
        cal.addProperty("endtime", format(end, MINUTE));
        cal.addProperty("recurringtype", call.get("recurringtype", "0"));
        cal.addProperty("recurringtime", call.get("recurringtime", ""));
        cal.addProperty("isend", isend);
        cal.addProperty("recurringend", isend.equals("1") ? call.get("recurringend", "") : "");
        JsonArray shared = new JsonArray();
        for (String uid : call.get("shareuser", "").split(",")) {
            if (!uid.isEmpty() && !uid.equals(me) && Api.find(s, "users", "uid", uid) != null && !contains(shared, uid)) {
                shared.add(uid);
                if (event(s, Api.str(cal, "id"), uid) == null) {
                    invite(s, cal, uid, "0");
                }
            }
        }
        for (JsonObject e : Api.rows(s, "calendar_events", "calendarid", Api.str(cal, "id"))) {
            if (!Api.str(e, "uid").equals(me) && !contains(shared, Api.str(e, "uid"))) {
                Api.table(s, "calendar_events").remove(e);
            }
        }
        cal.add("shareuser", shared);
        return Api.status("success");
    }

    static void invite(StubServer s, JsonObject cal, String uid, String confirmed) {
        JsonObject e = new JsonObject();
        e.addProperty("eventid", Api.nextId(s, "calendar_events", "eventid"));
        e.addProperty("calendarid", Api.str(cal, "id"));
        e.addProperty("uid", uid);
        e.addProperty("confirmed", confirmed);
        Api.table(s, "calendar_events").add(e);
    }

    /** Deletes one of the user's own entries, or only its occurrence on the day (eventid not -1) of a repeating one. */
    private static Object delete(StubServer s, String me, String id, String eventid, String day) {
        JsonObject cal = Api.find(s, "calendars", "id", id);
        if (cal == null || !Api.str(cal, "uid").equals(me)) {
            return Api.failed("日程不存在或无权删除");
        }
        if (!eventid.equals("-1") && !Api.str(cal, "recurringtype").equals("0") && parse(day, DAY) != null) {
            cal.getAsJsonArray("skipdays").add(day);
            return Api.status("success");
        }
        Api.table(s, "calendars").remove(cal);
        for (JsonObject e : Api.rows(s, "calendar_events", "calendarid", id)) {
            Api.table(s, "calendar_events").remove(e);
        }
        return Api.status("success");
    }

    /** A page of the entries shared with the user that the user has not confirmed yet. */
    private static Object invitations(StubServer s, String me, int page) {
        JsonArray content = new JsonArray();
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject e : Api.rows(s, "calendar_events", "uid", me)) {
            if (Api.str(e, "confirmed").equals("0")) {
                waiting.add(e);
            }
        }
        for (int i = (page - 1) * PAGE; i >= 0 && i < waiting.size() && i < page * PAGE; i++) {
            JsonObject e = waiting.get(i);
            JsonObject cal = Api.find(s, "calendars", "id", Api.str(e, "calendarid"));
            JsonObject o = new JsonObject();
            o.addProperty("eventid", Api.str(e, "eventid"));
            o.addProperty("calendarid", Api.str(cal, "id"));
            o.addProperty("subject", Api.str(cal, "subject"));
            o.addProperty("starttime", seconds(parse(Api.str(cal, "starttime"), MINUTE)));
            content.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pagecount", (waiting.size() + PAGE - 1) / PAGE);
        data.add("content", content);
        return Api.success(data);
    }

    private static Object confirm(StubServer s, String me, String eventid) {
        JsonObject e = Api.find(s, "calendar_events", "eventid", eventid);
        if (e == null || !Api.str(e, "uid").equals(me)) {
            return Api.failed("日程邀请不存在");
        }
        e.addProperty("confirmed", "1");
        return Api.status("success");
    }

    /** The schedule groups and their members. */
    private static Object groups(StubServer s) {
        JsonArray data = new JsonArray();
        for (JsonElement e : Api.table(s, "schedule_groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = new JsonObject();
            group.addProperty("groupid", Api.str(g, "groupid"));
            group.addProperty("label", Api.str(g, "label"));
            JsonArray users = new JsonArray();
            for (JsonElement uid : g.getAsJsonArray("users")) {
                users.add(member(s, uid.getAsString()));
            }
            group.add("user", users);
            data.add(group);
        }
        return Api.success(data);
    }

    /** One member of a team group, as the team schedule shows it. */
    private static JsonObject member(StubServer s, String uid) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("realname", realname(s, uid));
        return user;
    }

    /** A saved team template's members: the users it names, then the other users of its departments, as one group. */
    private static Object members(StubServer s, String departs, String uids) {
        List<String> ids = new ArrayList<>(Arrays.asList(uids.split(",")));
        List<String> depts = Arrays.asList(departs.split(","));
        for (JsonElement e : Api.table(s, "users")) {
            JsonObject u = e.getAsJsonObject();
            if (depts.contains(Api.str(u, "deptid")) && !ids.contains(Api.str(u, "uid"))) {
                ids.add(Api.str(u, "uid"));
            }
        }
        JsonArray users = new JsonArray();
        for (String uid : ids) {
            if (Api.find(s, "users", "uid", uid) != null) {
                users.add(member(s, uid));
            }
        }
        JsonObject group = new JsonObject();
        group.add("user", users);
        JsonArray data = new JsonArray();
        data.add(group);
        return Api.success(data);
    }

    private static Object rosters(StubServer s) {
        JsonArray data = new JsonArray();
        for (JsonElement e : Api.table(s, "duty_rosters")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Api.str(e.getAsJsonObject(), "id"));
            o.addProperty("name", Api.str(e.getAsJsonObject(), "name"));
            data.add(o);
        }
        return Api.success(data);
    }

    /**
     * A roster's duties from beginday to endday: the weekly plan (weekday 1 Monday .. 7 Sunday) and the dated
     * entries (type 1, e.g. a leave, with its title). View 2 by day and shift, view 1 by user and day.
     */
    private static Object roster(StubServer s, String id, int view, String from, String to) {
        JsonObject r = Api.find(s, "duty_rosters", "id", id);
        Date first = parse(from, DAY);
        Date last = parse(to, DAY);
        if (r == null || first == null || last == null) {
            return Api.failed("值班表不存在");
        }
        JsonArray thead = new JsonArray();
        JsonArray byShift = new JsonArray();
        JsonArray byUser = new JsonArray();
        JsonArray settings = r.getAsJsonArray("setting");
        JsonArray users = r.getAsJsonArray("users");
        for (int u = 0; u < users.size(); u++) {
            byUser.add(new JsonArray());
        }
        Calendar day = Calendar.getInstance();
        for (day.setTime(first); !day.getTime().after(last); day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = format(day.getTime(), DAY);
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            JsonObject head = new JsonObject();
            head.addProperty("date", date);
            head.addProperty("week", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
            thead.add(head);
            JsonArray shifts = new JsonArray();
            for (JsonElement setting : settings) {
                shifts.add(new JsonArray());
            }
            for (int u = 0; u < users.size(); u++) {
                String uid = users.get(u).getAsString();
                JsonArray cell = new JsonArray();
                for (JsonElement p : r.getAsJsonArray("plan")) {
                    JsonObject plan = p.getAsJsonObject();
                    boolean planned = Api.str(plan, "uid").equals(uid) && (Api.str(plan, "weekday").equals(String.valueOf(weekday))
                            || Api.str(plan, "daytime").equals(date));
                    if (!planned) {
                        continue;
                    }
                    JsonObject duty = new JsonObject();
                    duty.addProperty("uid", uid);
                    duty.addProperty("realname", realname(s, uid));
                    duty.addProperty("daytime", date);
                    duty.addProperty("plantype", Api.str(plan, "plantype"));
                    duty.addProperty("title", Api.str(plan, "title"));
                    duty.addProperty("type", plan.has("type") ? plan.get("type").getAsInt() : 0);
                    cell.add(duty);
                    for (int k = 0; k < settings.size(); k++) {
                        if (Api.str(settings.get(k).getAsJsonObject(), "id").equals(Api.str(plan, "plantype")) && duty.get("type").getAsInt() == 0) {
                            shifts.get(k).getAsJsonArray().add(duty);
                        }
                    }
                }
                byUser.get(u).getAsJsonArray().add(cell);
            }
            byShift.add(shifts);
        }
        JsonObject data = new JsonObject();
        data.add("thead", thead);
        data.add("setting", settings);
        if (view == 1) {
            JsonArray userlist = new JsonArray();
            for (JsonElement uid : users) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid.getAsString());
                o.addProperty("username", realname(s, uid.getAsString()));
                userlist.add(o);
            }
            data.add("userlist", userlist);
            data.add("userdateview", byUser);
        } else {
            data.add("timedateview", byShift);
        }
        return Api.success(data);
    }
}
