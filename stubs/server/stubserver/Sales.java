// Part of the server stand-in: the sales opportunities (the Customer controller's opportunity actions), their
// contacts and sale-stage totals, and the contracts with their types and templates.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Sales implements Api.Area {
    static final int PAGE = 10;

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        if (c.equals("Contract/Contract")) {
            switch (a) {
                case "getTypeList":
                    return Api.success(Api.table(s, "contract_types"));
                case "getTemplateList": {
                    JsonArray data = new JsonArray();
                    for (JsonObject o : Api.rows(s, "contract_templates", "contract_type_id", call.get("contract_type_id", ""))) {
                        data.add(o);
                    }
                    return Api.success(data);
                }
                case "getContractList":
                    return contracts(s, call);
                default:
                    return null;
            }
        }
        if (!c.equals("Customer")) {
            return null;
        }
        String uid = Api.str(call.user, "uid");
        switch (a) {
            case "ShowSaleOppotunityList":
                return opportunities(s, uid, call);
            case "GetTjBySalestage":
                return stageTotals(s, uid, call.get("mine", "1"));
            case "ShowOneSaleOppotunity": {
                JsonObject o = Api.find(s, "sale_opportunities", "id", call.get("id", ""));
                return o == null ? Api.failed("销售机会不存在") : Api.success(opportunity(s, o));
            }
            case "AddSaleOppotunity":
                return saveOpportunity(s, uid, null, call);
            case "EditSaleOppotunity": {
                JsonObject o = Api.find(s, "sale_opportunities", "id", call.get("id", ""));
                return o == null ? Api.failed("销售机会不存在") : saveOpportunity(s, uid, o, call);
            }
            case "DeleteSaleOppotunity":
                return deleteOpportunity(s, uid, call.get("id", ""));
            case "GetOwnerCustomer":
                return ownCustomers(s, uid);
            case "ShowOneSaleOppotunityandContact":
                return contacts(s, call.get("id", ""));
            case "AddSaleOppotunityContact":
                return link(s, call.get("contactid", ""), call.get("saleoppo", ""));
            case "DeleteSaleOppotunityContact":
                return unlink(s, call.get("contactid", ""), call.get("saleoppo", ""));
            default:
                return null;
        }
    }

    // ---- opportunities ----

    /** By customer (cust_id), or mine (mine 1: I own it, 2: I am on its team), by stage; newest first, paged. */
    private static Object opportunities(StubServer s, String uid, StubServer.Call call) {
        String customer = call.get("cust_id", "");
        String mine = call.get("mine", "");
        String stage = call.get("salestage", "");
        JsonArray found = new JsonArray();
        for (JsonObject o : newestFirst(s)) {
            if ((customer.isEmpty() || Api.str(o, "customer_id").equals(customer)) && isMine(o, uid, mine)
                    && (stage.isEmpty() || Api.str(o, "customer_salestage_id").equals(stage))) {
                found.add(opportunity(s, o));
            }
        }
        int page = call.getInt("page", 1);
        JsonObject data = new JsonObject();
        data.addProperty("pages", (found.size() + PAGE - 1) / PAGE);
        data.add("data", slice(found, page));
        return Api.success(data);
    }

    private static boolean isMine(JsonObject o, String uid, String mine) {
        if (mine.equals("1")) {
            return Api.str(o, "oppo_owner_id").equals(uid);
        }
        if (mine.equals("2")) {
            return o.getAsJsonArray("team").contains(new JsonPrimitive(uid));
        }
        return true;
    }

    private static List<JsonObject> newestFirst(StubServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Api.table(s, "sale_opportunities")) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return Integer.parseInt(Api.str(y, "id")) - Integer.parseInt(Api.str(x, "id"));
            }
        });
        return list;
    }

    /** An opportunity with its stage's, owner's and customer's names. */
    private static JsonObject opportunity(StubServer s, JsonObject o) {
        JsonObject item = o.deepCopy();
        JsonObject stage = find(stages(s), "customer_salestage_id", Api.str(o, "customer_salestage_id"));
        JsonObject owner = Api.find(s, "users", "uid", Api.str(o, "oppo_owner_id"));
        JsonObject customer = customer(s, Api.str(o, "customer_id"));
        item.addProperty("customer_salestage_name", stage == null ? "" : Api.str(stage, "customer_salestage_name"));
        item.addProperty("oppo_owner_name", owner == null ? "" : Api.str(owner, "realname"));
        if (customer != null) {
            item.addProperty("customer_name", Api.str(customer, "name"));
        }
        return item;
    }

    /** The money and count of my (mine 1) or my team's (mine 2) opportunities at each stage. */
    private static Object stageTotals(StubServer s, String uid, String mine) {
        JsonArray data = new JsonArray();
        for (JsonElement e : stages(s)) {
            JsonObject stage = e.getAsJsonObject();
            double money = 0;
            int count = 0;
            for (JsonObject o : Api.rows(s, "sale_opportunities", "customer_salestage_id", Api.str(stage, "customer_salestage_id"))) {
                if (isMine(o, uid, mine)) {
                    money += Double.parseDouble(Api.str(o, "money"));
                    count++;
                }
            }
            JsonObject item = stage.deepCopy();
            item.addProperty("money", String.valueOf(money));
            item.addProperty("count", String.valueOf(count));
            data.add(item);
        }
        return Api.success(data);
    }

    /** AddSaleOppotunity (owned by the caller) and EditSaleOppotunity: a name, a known customer and stage, a money amount. */
    private static Object saveOpportunity(StubServer s, String uid, JsonObject o, StubServer.Call call) {
        String label = call.get("label", "").trim();
        JsonObject customer = customer(s, call.get("customer_id", ""));
        if (label.isEmpty()) {
            return Api.failed("销售机会名称不能为空");
        }
        if (customer == null) {
            return Api.failed("客户不存在");
        }
        if (find(stages(s), "customer_salestage_id", call.get("stage_id", "")) == null) {
            return Api.failed("销售阶段不存在");
        }
        try {
            Double.parseDouble(call.get("money", ""));
        } catch (NumberFormatException e) {
            return Api.failed("预期金额不是数字");
        }
        if (o == null) {
            o = new JsonObject();
            o.addProperty("id", Api.nextId(s, "sale_opportunities", "id"));
            o.addProperty("oppo_owner_id", uid);
            o.add("team", new JsonArray());
            Api.table(s, "sale_opportunities").add(o);
        }
        o.addProperty("oppotunity_label", label);
        o.addProperty("customer_id", Api.str(customer, "id"));
        o.addProperty("customer_name", Api.str(customer, "name"));
        o.addProperty("customer_salestage_id", call.get("stage_id"));
        o.addProperty("money", call.get("money"));
        o.addProperty("saled_day", call.get("saledday", ""));
        o.addProperty("is_promise", call.get("is_promise", "0"));
        o.addProperty("note", call.get("note", ""));
        return Api.status("success");
    }

    /** Only the owner or an administrator deletes; its contact links go with it. */
    private static Object deleteOpportunity(StubServer s, String uid, String id) {
        JsonObject o = Api.find(s, "sale_opportunities", "id", id);
        if (o == null) {
            return Api.failed("销售机会不存在");
        }
        JsonObject me = Api.find(s, "users", "uid", uid);
        if (!Api.str(o, "oppo_owner_id").equals(uid) && !Api.str(me, "isadmin").equals("1")) {
            return Api.failed("只有负责人可以删除该销售机会");
        }
        Api.table(s, "sale_opportunities").remove(o);
        for (JsonObject row : Api.rows(s, "sale_opportunity_contacts", "saleoppotunity_id", id)) {
            Api.table(s, "sale_opportunity_contacts").remove(row);
        }
        return Api.status("success");
    }

    /** The customers' tables (customers, the sale stages of their forms) when there are, else this area's own copies. */
    private static JsonArray customers(StubServer s) {
        return s.data.has("customers") ? Api.table(s, "customers") : Api.table(s, "sale_customers");
    }

    private static JsonArray stages(StubServer s) {
        return s.data.has("customer_salestages") ? Api.table(s, "customer_salestages") : Api.table(s, "sale_stages");
    }

    private static JsonObject customer(StubServer s, String id) {
        return find(customers(s), "id", id);
    }

    private static JsonObject find(JsonArray table, String key, String value) {
        for (JsonElement e : table) {
            if (Api.str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The caller's own customers (not in a public pool), for the new opportunity's choice. */
    private static Object ownCustomers(StubServer s, String uid) {
        JsonArray data = new JsonArray();
        for (JsonElement e : customers(s)) {
            JsonObject o = e.getAsJsonObject();
            if (Api.str(o, "customer_owner_id").equals(uid) && Api.str(o, "leadgroupid").isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Api.str(o, "id"));
                item.addProperty("name", Api.str(o, "name"));
                data.add(item);
            }
        }
        return Api.success(data);
    }

    // ---- an opportunity's contacts ----

    /**
     * The contacts linked to the opportunity and those added to it (customer contacts with its saleoppotunity_id),
     * each with the contact's current details when the contact is known, else the copy taken when linked.
     */
    private static Object contacts(StubServer s, String oppo) {
        JsonArray list = new JsonArray();
        for (JsonObject row : Api.rows(s, "sale_opportunity_contacts", "saleoppotunity_id", oppo)) {
            JsonObject item = row.deepCopy();
            JsonObject contact = Api.find(s, "customer_contacts", "id", Api.str(row, "contactid"));
            if (contact != null) {
                copyContact(contact, item);
            }
            item.addProperty("id", Api.str(row, "contactid"));
            list.add(item);
        }
        for (JsonObject contact : Api.rows(s, "customer_contacts", "saleoppotunity_id", oppo)) {
            if (oppo.isEmpty() || linkOf(s, Api.str(contact, "id"), oppo) != null) {
                continue;
            }
            JsonObject item = new JsonObject();
            copyContact(contact, item);
            item.addProperty("id", Api.str(contact, "id"));
            item.addProperty("contactid", Api.str(contact, "id"));
            item.addProperty("saleoppotunity_id", oppo);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("contact", list);
        return Api.success(data);
    }

    private static void copyContact(JsonObject contact, JsonObject into) {
        for (String key : new String[]{"name", "cellphone", "telephone", "qq", "wechat", "mailbox", "address"}) {
            into.addProperty(key, Api.str(contact, key));
        }
    }

    private static JsonObject linkOf(StubServer s, String contactid, String oppo) {
        for (JsonObject row : Api.rows(s, "sale_opportunity_contacts", "saleoppotunity_id", oppo)) {
            if (Api.str(row, "contactid").equals(contactid)) {
                return row;
            }
        }
        return null;
    }

    /** Links one of the customer's contacts to the opportunity, keeping a copy of its details. */
    private static Object link(StubServer s, String contactid, String oppo) {
        JsonObject o = Api.find(s, "sale_opportunities", "id", oppo);
        JsonObject contact = Api.find(s, "customer_contacts", "id", contactid);
        if (o == null || contact == null) {
            return Api.failed("销售机会或联系人不存在");
        }
        if (linkOf(s, contactid, oppo) != null || Api.str(contact, "saleoppotunity_id").equals(oppo)) {
            return Api.failed("该联系人已在销售机会中");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", Api.nextId(s, "sale_opportunity_contacts", "id"));
        row.addProperty("contactid", contactid);
        row.addProperty("saleoppotunity_id", oppo);
        copyContact(contact, row);
        Api.table(s, "sale_opportunity_contacts").add(row);
        return Api.status("success");
    }

    /** Takes the contact off the opportunity; the customer keeps the contact. */
    private static Object unlink(StubServer s, String contactid, String oppo) {
        JsonObject row = linkOf(s, contactid, oppo);
        JsonObject contact = Api.find(s, "customer_contacts", "id", contactid);
        if (row != null) {
            Api.table(s, "sale_opportunity_contacts").remove(row);
        } else if (contact != null && Api.str(contact, "saleoppotunity_id").equals(oppo)) {
            contact.addProperty("saleoppotunity_id", "");
        } else {
            return Api.failed("该联系人不在销售机会中");
        }
        return Api.status("success");
    }

    // ---- contracts ----

    /**
     * A template's contracts whose term meets the days from beginTime to endTime, filtered by name, state, pay
     * state, person in charge and creator when given, sorted by sortFieldName (sortType 1 up, 2 down), paged.
     */
    private static Object contracts(StubServer s, StubServer.Call call) {
        Date begin = date(call.get("beginTime", "2000-01-01 00:00:00"));
        Date end = date(call.get("endTime", "2100-01-01 00:00:00"));
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : Api.rows(s, "sale_contracts", "contract_template_id", call.get("contract_template_id", ""))) {
            Date from = date(Api.str(o, "contract_begin_time") + " 00:00:00");
            Date to = date(Api.str(o, "contract_end_time") + " 23:59:59");
            if (!from.after(end) && !to.before(begin) && Api.str(o, "contract_name").contains(call.get("name", ""))
                    && matches(o, "contract_status", call.get("contractState", "-1"))
                    && matches(o, "contract_pay_status", call.get("payState", "-1"))
                    && matches(o, "contract_duty_people", call.get("dutyPeople", "-1"))
                    && matches(o, "contract_creater_id", call.get("creater", "-1"))) {
                JsonObject item = o.deepCopy();
                JsonObject duty = Api.find(s, "users", "uid", Api.str(o, "contract_duty_people"));
                JsonObject creater = Api.find(s, "users", "uid", Api.str(o, "contract_creater_id"));
                JsonObject template = Api.find(s, "contract_templates", "id", Api.str(o, "contract_template_id"));
                item.addProperty("contract_duty_people_name", duty == null ? "" : Api.str(duty, "realname"));
                item.addProperty("contract_creater_name", creater == null ? "" : Api.str(creater, "realname"));
                item.addProperty("contract_template_name", template == null ? "" : Api.str(template, "name"));
                item.addProperty("contract_state_name", o.get("contract_status").getAsInt() == 0 ? "未完成" : "已完成");
                item.addProperty("contract_begin_time_value", from.getTime());
                item.addProperty("contract_end_time_value", to.getTime());
                item.addProperty("current_time", now);
                item.addProperty("contract_service_time", (to.getTime() - from.getTime()) / 86400000L + 1);
                item.addProperty("contract_remain_time", Math.floorDiv(to.getTime() - now, 86400000L));
                found.add(item);
            }
        }
        final String sortKey = call.get("sortFieldName", "");
        final int sign = call.getInt("sortType", 2) == 1 ? 1 : -1;
        Collections.sort(found, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                if (sortKey.isEmpty() || !x.has(sortKey)) {
                    return Api.str(y, "contract_create_time").compareTo(Api.str(x, "contract_create_time"));
                }
                return sign * Double.compare(x.get(sortKey).getAsDouble(), y.get(sortKey).getAsDouble());
            }
        });
        JsonArray all = new JsonArray();
        for (JsonObject o : found) {
            all.add(o);
        }
        int page = call.getInt("page", 1);
        JsonObject answer = Api.success(slice(all, page));
        JsonObject type = Api.find(s, "contract_types", "contract_type_id",
                template(s, call.get("contract_template_id", "")));
        answer.addProperty("page", page);
        answer.addProperty("pages", (all.size() + PAGE - 1) / PAGE);
        answer.addProperty("typeName", type == null ? "" : Api.str(type, "contract_type_name"));
        return answer;
    }

    private static String template(StubServer s, String id) {
        JsonObject o = Api.find(s, "contract_templates", "id", id);
        return o == null ? "" : Api.str(o, "contract_type_id");
    }

    private static boolean matches(JsonObject o, String key, String value) {
        return value.equals("-1") || Api.str(o, key).equals(value);
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time " + text);
        }
    }

    // ---- helpers ----

    private static JsonArray slice(JsonArray all, int page) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
            data.add(all.get(i));
        }
        return data;
    }
}
