// Part of the server stand-in: customers, their contacts, follow-up records, teams, owners and the public pool
// (the Customer controller less its sales-opportunity actions), the record pictures and a customer's affairs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Customers implements Api.Area {
    static final int PAGE = 10;

    public Object answer(StubServer s, String c, String a, StubServer.Call call) {
        if (c.equals("Attachment/Attachment") && a.equals("addAttachment")) {
            return upload(s, call);
        }
        if (c.equals("Affairs/Affairs") && a.equals("getCustomerAffairs")) {
            // The workbench's affairs whose form names the customer, newest first.
            JsonObject customer = Api.find(s, "customers", "id", call.get("id", ""));
            JsonArray affairs = Api.table(s, "wb_affairs");
            JsonArray list = new JsonArray();
            for (int i = affairs.size() - 1; customer != null && i >= 0; i--) {
                JsonObject o = affairs.get(i).getAsJsonObject();
                if (Api.str(o.getAsJsonObject("fields"), "customer").equals(Api.str(customer, "name"))) {
                    JsonObject item = new JsonObject();
                    item.add("affairs_id", o.get("affairs_id"));
                    item.addProperty("affairs_number", Api.str(o, "affairs_number") + " " + Api.str(o, "affairs_template_name"));
                    list.add(item);
                }
            }
            return paged(list, call.getInt("page", 1), call.getInt("pagenum", 20), "pages");
        }
        if (!c.equals("Customer")) {
            return null;
        }
        JsonObject me = call.user;
        switch (a) {
            case "getCustomer":
                return list(s, me, call);
            case "searchCustomer":
                return list(s, me, call);
            case "getCustomerInfo":
                return info(s, call.get("customerId", ""));
            case "getCustomerAddParamList":
                return params(s);
            case "addCustomer":
                return saveCustomer(s, me, null, call);
            case "updateCustomer":
                return saveCustomer(s, me, Api.find(s, "customers", "id", call.get("customerId", "")), call);
            case "delCustomer":
                return delCustomer(s, me, call.get("customerId", ""));
            case "getNewCustomerCount":
                return count(s, visible(s, me), "customer_createtime");
            case "getNewConatactCount":
                return count(s, contactsOf(s, me), "createtime");
            case "getContactList":
                return contactList(s, call.get("customerId", ""));
            case "getAllContact":
                return contacts(s, me, null, call);
            case "searchContact":
                return contacts(s, me, call.get("keyword", ""), call);
            case "getContactInfo":
                return contactInfo(s, call.get("contactId", ""));
            case "addContact":
                return saveContact(s, me, null, call);
            case "updateContact":
                return saveContact(s, me, Api.find(s, "customer_contacts", "id", call.get("contactId", "")), call);
            case "deleteContactByContactId":
                return Api.table(s, "customer_contacts").remove(Api.find(s, "customer_contacts", "id", call.get("contactId", "")))
                        ? Api.status("success") : Api.failed("联系人不存在");
            case "getcustomerquickrecord":
                return records(s, call);
            case "addcustomerquickrecord":
                return addRecord(s, me, call);
            case "updateCustomerOwner":
                return changeOwner(s, call.get("customers", ""), call.get("owner", ""), null, call.get("saleoppos", ""));
            case "returntoleadpool":
                return changeOwner(s, call.get("customers", ""), "", call.get("leadgroupid", ""), "");
            case "dealShareCustomer":
                return share(s, call);
            case "leadGroup":
                return pools(s);
            case "ShowSaleOppotunityList":
                return call.get("pagenum") == null ? null : opportunities(s, call);
            default:
                return null;
        }
    }

    // ---- customers ----

    /** fromType of a customer for the user: 1 the owner, 3 on its team (a user share, or one to the user's department), 2 seen as an administrator, 0 not seen. */
    static int fromType(StubServer s, JsonObject me, JsonObject customer) {
        String uid = Api.str(me, "uid");
        if (!Api.str(customer, "leadgroupid").isEmpty()) {
            return 0;
        }
        if (Api.str(customer, "customer_owner_id").equals(uid)) {
            return 1;
        }
        for (JsonObject share : Api.rows(s, "customer_shares", "customer_id", Api.str(customer, "id"))) {
            if (Api.str(share, "shareto").equals(Api.str(share, "type").equals("2") ? Api.str(me, "deptid") : uid)) {
                return 3;
            }
        }
        return Api.str(me, "isadmin").equals("1") ? 2 : 0;
    }

    static List<JsonObject> visible(StubServer s, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Api.table(s, "customers")) {
            if (fromType(s, me, e.getAsJsonObject()) > 0) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** getCustomer (scope 1 all, 2 mine, 3 my teams'; or a pool by leadgroupid) and searchCustomer (its type the scope), newest first. */
    private static Object list(StubServer s, JsonObject me, StubServer.Call call) {
        String pool = call.get("leadgroupid", "");
        String keyword = call.get("keyword", "");
        int scope = call.getInt("scope", call.getInt("type", 1));
        String stage = call.get("SaleStage", "");
        final String key = call.getInt("order", 1) == 2 ? "last_record_time" : "customer_createtime";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Api.table(s, "customers")) {
            JsonObject o = e.getAsJsonObject();
            int from = fromType(s, me, o);
            boolean in = pool.isEmpty() ? from > 0 && (scope == 1 || scope == 2 && from == 1 || scope == 3 && from == 3)
                    : Api.str(o, "leadgroupid").equals(pool);
            if (in && Api.str(o, "name").contains(keyword) && (stage.isEmpty() || hasStage(s, o, stage))) {
                JsonObject item = customer(s, o);
                item.addProperty("fromType", from);
                found.add(item);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return Api.str(y, key).compareTo(Api.str(x, key));
            }
        });
        JsonArray all = new JsonArray();
        for (JsonObject o : found) {
            all.add(o);
        }
        return paged(all, call.getInt("page", 1), PAGE, "pages");
    }

    private static boolean hasStage(StubServer s, JsonObject customer, String stage) {
        for (JsonObject o : Api.rows(s, "sale_opportunities", "customer_id", Api.str(customer, "id"))) {
            if (Api.str(o, "customer_salestage_id").equals(stage)) {
                return true;
            }
        }
        return false;
    }

    /** A customer with the names of its owner, creator and list entries. */
    private static JsonObject customer(StubServer s, JsonObject o) {
        JsonObject item = o.deepCopy();
        JsonObject owner = Api.find(s, "users", "uid", Api.str(o, "customer_owner_id"));
        JsonObject creater = Api.find(s, "users", "uid", Api.str(o, "creater_id"));
        item.addProperty("ownerName", owner == null ? "" : Api.str(owner, "realname"));
        item.addProperty("owner_other_info", owner == null ? "" : Api.str(owner, "avatar_file"));
        item.addProperty("createrName", creater == null ? "" : Api.str(creater, "realname"));
        item.addProperty("customer_level_name", name(s, "customer_levels", "customer_level_id", o, "customer_level_name"));
        item.addProperty("customer_industry_name", name(s, "customer_industries", "customer_industry_id", o, "customer_industry_name"));
        item.addProperty("customer_size_desc", name(s, "customer_sizes", "customer_size_id", o, "customer_size_desc"));
        item.addProperty("customer_source_desc", name(s, "customer_sources", "customer_source_id", o, "customer_source_name"));
        return item;
    }

    private static String name(StubServer s, String table, String key, JsonObject o, String field) {
        JsonObject entry = Api.find(s, table, key, Api.str(o, key));
        return entry == null ? "" : Api.str(entry, field);
    }

    private static Object info(StubServer s, String id) {
        JsonObject o = Api.find(s, "customers", "id", id);
        return o == null ? Api.failed("客户不存在") : Api.success(customer(s, o));
    }

    private static Object params(StubServer s) {
        JsonObject data = new JsonObject();
        data.add("level", Api.table(s, "customer_levels"));
        data.add("industry", Api.table(s, "customer_industries"));
        data.add("size", Api.table(s, "customer_sizes"));
        data.add("source", Api.table(s, "customer_sources"));
        data.add("salestage", Api.table(s, "customer_salestages"));
        return Api.success(data);
    }

    /** addCustomer (with its first contact when named) and updateCustomer; names are unique. */
    private static Object saveCustomer(StubServer s, JsonObject me, JsonObject o, StubServer.Call call) {
        String name = call.get("customerName", "").trim();
        if (name.isEmpty()) {
            return Api.failed("客户名称不能为空");
        }
        JsonObject same = Api.find(s, "customers", "name", name);
        if (same != null && same != o) {
            return Api.failed("客户名称已存在");
        }
        boolean add = o == null;
        if (add) {
            o = new JsonObject();
            o.addProperty("id", Api.nextId(s, "customers", "id"));
            o.addProperty("customer_owner_id", Api.str(me, "uid"));
            o.addProperty("creater_id", Api.str(me, "uid"));
            o.addProperty("customer_createtime", now());
            o.addProperty("customer_gettime", now());
            o.addProperty("last_record_time", now());
            o.addProperty("new_owner", "1");
            o.addProperty("leadgroupid", "");
            Api.table(s, "customers").add(o);
        }
        o.addProperty("name", name);
        o.addProperty("type", call.get("type", "2"));
        o.addProperty("telephone", call.get("customerTelephone", ""));
        o.addProperty("address", call.get("customerAddress", ""));
        o.addProperty("fax", call.get("customerFax", ""));
        o.addProperty("note", call.get("note", ""));
        for (String key : new String[]{"customer_level_id", "customer_industry_id", "customer_size_id", "customer_source_id"}) {
            o.addProperty(key, call.getInt(key, 0));
        }
        if (add && !call.get("contactName", "").isEmpty()) {
            call.params.put("customerId", Api.str(o, "id"));
            saveContact(s, me, null, call);
        }
        JsonObject answer = Api.status("success");
        answer.addProperty("data", Api.str(o, "id"));
        return answer;
    }

    /** Only the owner or an administrator deletes; its contacts, records and team go with it. */
    private static Object delCustomer(StubServer s, JsonObject me, String id) {
        JsonObject o = Api.find(s, "customers", "id", id);
        if (o == null) {
            return Api.failed("客户不存在");
        }
        if (!Api.str(o, "customer_owner_id").equals(Api.str(me, "uid")) && !Api.str(me, "isadmin").equals("1")) {
            return Api.failed("只有负责人可以删除该客户");
        }
        Api.table(s, "customers").remove(o);
        for (String table : new String[]{"customer_contacts", "customer_records", "customer_shares"}) {
            for (JsonObject row : Api.rows(s, table, "customer_id", id)) {
                Api.table(s, table).remove(row);
            }
        }
        return Api.status("success");
    }

    /** All rows and those added today, as the counts screen reads them. */
    private static Object count(StubServer s, List<JsonObject> rows, String timeKey) {
        String today = now().substring(0, 10);
        int added = 0;
        for (JsonObject o : rows) {
            if (Api.str(o, timeKey).startsWith(today)) {
                added++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(rows.size()));
        data.addProperty("newCount", String.valueOf(added));
        return Api.success(data);
    }

    // ---- contacts ----

    private static List<JsonObject> contactsOf(StubServer s, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject customer : visible(s, me)) {
            list.addAll(Api.rows(s, "customer_contacts", "customer_id", Api.str(customer, "id")));
        }
        return list;
    }

    /** One customer's contacts in the shape CusContactsListBean reads. */
    private static Object contactList(StubServer s, String customerId) {
        JsonArray data = new JsonArray();
        for (JsonObject o : Api.rows(s, "customer_contacts", "customer_id", customerId)) {
            JsonObject item = new JsonObject();
            item.addProperty("contactId", Api.str(o, "id"));
            item.addProperty("contactName", Api.str(o, "name"));
            item.addProperty("contactCellphone", Api.str(o, "cellphone"));
            item.addProperty("contactAddress", Api.str(o, "address"));
            item.addProperty("contactMailBox", Api.str(o, "mailbox"));
            item.addProperty("contactQQ", Api.str(o, "qq"));
            item.addProperty("contactTelephone", Api.str(o, "telephone"));
            item.addProperty("contactWechat", Api.str(o, "wechat"));
            item.addProperty("contact_createrid", Api.str(o, "creater_id"));
            data.add(item);
        }
        return Api.success(data);
    }

    private static JsonObject contact(StubServer s, JsonObject o) {
        JsonObject item = o.deepCopy();
        JsonObject customer = Api.find(s, "customers", "id", Api.str(o, "customer_id"));
        item.addProperty("contomerName", customer == null ? "" : Api.str(customer, "name"));
        item.addProperty("customerName", customer == null ? "" : Api.str(customer, "name"));
        return item;
    }

    /** getAllContact and searchContact (name, mail or phone), newest first, paged. */
    private static Object contacts(StubServer s, JsonObject me, String keyword, StubServer.Call call) {
        List<JsonObject> list = contactsOf(s, me);
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return Integer.parseInt(Api.str(y, "id")) - Integer.parseInt(Api.str(x, "id"));
            }
        });
        JsonArray found = new JsonArray();
        for (JsonObject o : list) {
            if (keyword == null || Api.str(o, "name").contains(keyword) || Api.str(o, "mailbox").contains(keyword)
                    || Api.str(o, "cellphone").contains(keyword) || Api.str(o, "telephone").contains(keyword)) {
                found.add(contact(s, o));
            }
        }
        return paged(found, call.getInt("page", 1), call.getInt("pageSize", PAGE), "pages");
    }

    private static Object contactInfo(StubServer s, String id) {
        JsonObject o = Api.find(s, "customer_contacts", "id", id);
        return o == null ? Api.failed("联系人不存在") : Api.success(contact(s, o));
    }

    /** addContact (to a customer, or to an opportunity with saleoppotunity_id) and updateContact. */
    private static Object saveContact(StubServer s, JsonObject me, JsonObject o, StubServer.Call call) {
        if (o == null && call.get("contactId") != null) {
            return Api.failed("联系人不存在");
        }
        if (call.get("contactName", "").trim().isEmpty() || call.get("contactCellphone", "").trim().isEmpty()) {
            return Api.failed("姓名和手机不能为空");
        }
        if (o == null) {
            if (Api.find(s, "customers", "id", call.get("customerId", "")) == null) {
                return Api.failed("客户不存在");
            }
            o = new JsonObject();
            o.addProperty("id", Api.nextId(s, "customer_contacts", "id"));
            o.addProperty("customer_id", call.get("customerId"));
            o.addProperty("saleoppotunity_id", call.get("saleoppotunity_id", ""));
            o.addProperty("creater_id", Api.str(me, "uid"));
            o.addProperty("createtime", now());
            Api.table(s, "customer_contacts").add(o);
        }
        o.addProperty("name", call.get("contactName", "").trim());
        o.addProperty("cellphone", call.get("contactCellphone", ""));
        o.addProperty("telephone", call.get("contactTelephone", ""));
        o.addProperty("mailbox", call.get("contactMail", ""));
        o.addProperty("qq", call.get("contactQQ", ""));
        o.addProperty("wechat", call.get("contactWechat", ""));
        o.addProperty("address", call.get("contactAddress", ""));
        return Api.status("success");
    }

    // ---- follow-up records ----

    /** A customer's records (or one opportunity's, with saleoppo), newest first. */
    private static Object records(StubServer s, StubServer.Call call) {
        String oppo = call.get("saleoppo", "");
        List<JsonObject> list = Api.rows(s, "customer_records", "customer_id", call.get("customerid", ""));
        JsonArray found = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject o = list.get(i);
            if (oppo.isEmpty() || Api.str(o, "saleoppo").equals(oppo)) {
                JsonObject item = o.deepCopy();
                JsonObject user = Api.find(s, "users", "uid", Api.str(o, "uid"));
                item.addProperty("username", user == null ? "" : Api.str(user, "realname"));
                item.addProperty("avatar_file", user == null ? "" : Api.str(user, "avatar_file"));
                item.addProperty("creatshowtime", Api.str(o, "createtime").substring(0, 16));
                found.add(item);
            }
        }
        return paged(found, call.getInt("page", 1), PAGE, "pagecount");
    }

    private static Object addRecord(StubServer s, JsonObject me, StubServer.Call call) {
        JsonObject customer = Api.find(s, "customers", "id", call.get("customerid", ""));
        if (customer == null) {
            return Api.failed("客户不存在");
        }
        if (call.get("content", "").isEmpty() && call.get("attachment", "").isEmpty()) {
            return Api.failed("记录内容不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", Api.nextId(s, "customer_records", "id"));
        o.addProperty("customer_id", Api.str(customer, "id"));
        o.addProperty("saleoppo", call.get("saleoppo", ""));
        o.addProperty("uid", Api.str(me, "uid"));
        o.addProperty("content_type", call.getInt("contenttype", 1));
        o.addProperty("content", call.get("content", ""));
        o.addProperty("createtime", now());
        JsonArray files = new JsonArray();
        for (String path : call.get("attachment", "").split(",")) {
            if (!path.isEmpty()) {
                JsonObject file = new JsonObject();
                file.addProperty("filepach", path);
                files.add(file);
            }
        }
        o.add("attachment", files);
        Api.table(s, "customer_records").add(o);
        customer.addProperty("last_record_time", now());
        return Api.status("success");
    }

    /** Stores the record pictures and answers their paths, comma separated, relative to the site (./uploads/...). */
    private static Object upload(StubServer s, StubServer.Call call) {
        StringBuilder paths = new StringBuilder();
        for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
            try {
                paths.append(paths.length() > 0 ? "," : "").append(".").append(s.store(call.get(file.getKey()), file.getValue()));
            } catch (IOException e) {
                return Api.failed("上传失败");
            }
        }
        if (paths.length() == 0) {
            return Api.failed("没有上传的文件");
        }
        JsonObject answer = Api.status("success");
        answer.addProperty("data", paths.toString());
        return answer;
    }

    // ---- owner, team and pool ----

    /** A new owner (taking from the pool too) or, with a pool, back to the pool; moves the chosen opportunities along. */
    private static Object changeOwner(StubServer s, String ids, String owner, String pool, String oppos) {
        if (pool == null && Api.find(s, "users", "uid", owner) == null) {
            return Api.failed("负责人不存在");
        }
        if (pool != null && Api.find(s, "lead_groups", "id", pool) == null) {
            return Api.failed("公海池不存在");
        }
        List<JsonObject> customers = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject o = Api.find(s, "customers", "id", id);
            if (o == null) {
                return Api.failed("客户不存在");
            }
            customers.add(o);
        }
        for (JsonObject o : customers) {
            o.addProperty("customer_owner_id", owner);
            o.addProperty("leadgroupid", pool == null ? "" : pool);
            o.addProperty("customer_gettime", now());
            o.addProperty("new_owner", pool == null ? "1" : "0");
            for (JsonObject share : Api.rows(s, "customer_shares", "customer_id", Api.str(o, "id"))) {
                if (pool != null || Api.str(share, "shareto").equals(owner)) {
                    Api.table(s, "customer_shares").remove(share);
                }
            }
        }
        for (String id : oppos.split(",")) {
            JsonObject opp = Api.find(s, "sale_opportunities", "id", id);
            if (opp != null) {
                opp.addProperty("oppo_owner_id", owner);
            }
        }
        return Api.status("success");
    }

    /** dealShareCustomer: opType 4 lists the team, 1 sets its members of the type sent from shareUidList, 2 removes one member. */
    private static Object share(StubServer s, StubServer.Call call) {
        String id = call.get("customerid", "");
        if (Api.find(s, "customers", "id", id) == null) {
            return Api.failed("客户不存在");
        }
        JsonArray shares = Api.table(s, "customer_shares");
        switch (call.getInt("opType", 4)) {
            case 1:
                for (JsonObject row : Api.rows(s, "customer_shares", "customer_id", id)) {
                    if (Api.str(row, "type").equals(call.get("type", "1"))) {
                        shares.remove(row);
                    }
                }
                for (JsonElement e : new JsonParser().parse(call.get("shareUidList", "[]")).getAsJsonArray()) {
                    String uid = Api.str(e.getAsJsonObject(), "shareto");
                    if (!uid.equals(call.get("shareto", "")) && Api.find(s, "users", "uid", uid) != null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("customer_id", id);
                        row.addProperty("shareto", uid);
                        row.addProperty("type", Api.str(e.getAsJsonObject(), "type"));
                        shares.add(row);
                    }
                }
                return Api.status("success");
            case 2:
                for (JsonObject row : Api.rows(s, "customer_shares", "customer_id", id)) {
                    if (Api.str(row, "shareto").equals(call.get("shareto", "")) && Api.str(row, "type").equals(call.get("type", "1"))) {
                        shares.remove(row);
                    }
                }
                return Api.status("success");
            default:
                JsonArray users = new JsonArray();
                JsonArray depts = new JsonArray();
                for (JsonObject row : Api.rows(s, "customer_shares", "customer_id", id)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("shareto", Api.str(row, "shareto"));
                    if (Api.str(row, "type").equals("2")) {
                        JsonObject dept = Api.find(s, "departments", "deptid", Api.str(row, "shareto"));
                        item.addProperty("deptname", dept == null ? "" : Api.str(dept, "deptname"));
                        depts.add(item);
                    } else {
                        JsonObject user = Api.find(s, "users", "uid", Api.str(row, "shareto"));
                        item.addProperty("realname", user == null ? "" : Api.str(user, "realname"));
                        item.addProperty("other_info", user == null ? "" : Api.str(user, "avatar_file"));
                        users.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("shareToUser", users);
                data.add("shareToDept", depts);
                return Api.success(data);
        }
    }

    private static Object pools(StubServer s) {
        JsonArray data = new JsonArray();
        for (JsonElement e : Api.table(s, "lead_groups")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("count", Api.rows(s, "customers", "leadgroupid", Api.str(item, "id")).size());
            data.add(item);
        }
        return Api.success(data);
    }

    /** A customer's opportunities for the transfer's choice, as SaleOppListBean reads them. */
    private static Object opportunities(StubServer s, StubServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject o : Api.rows(s, "sale_opportunities", "customer_id", call.get("cust_id", ""))) {
            list.add(o);
        }
        JsonObject page = paged(list, call.getInt("page", 1), call.getInt("pagenum", PAGE), "pages");
        return Api.success(page);
    }

    // ---- helpers ----

    /** One page of a list: {"status":"success", pagesKey: page count, "data": [...]}. */
    static JsonObject paged(JsonArray all, int page, int size, String pagesKey) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            data.add(all.get(i));
        }
        JsonObject answer = Api.success(data);
        answer.addProperty(pagesKey, (all.size() + size - 1) / size);
        return answer;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
