/*
 * Static Android helpers grouped into image handling, phone and messaging dialogs, window and
 * cookie settings, connectivity and session checks, copying picked content into the cache, and
 * several JSON tree parsers. Each parser takes a JSON string and a caller-owned list. It links
 * parent and child references and also appends every node to that flat list in pre-order, so a
 * parent always comes right before its subtree. Parse errors are caught and printed rather than
 * thrown, so a partly filled list can result. Many helpers call App.getContext(), so App's global
 * context must already be available. relogin shares App's session-timeout flag, and while that
 * flag is set its calls do nothing.
 */
package com.jalvizo.fuwumofang.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;
import com.jalvizo.fuwumofang.View.fragment.workbench.FlowNode;
import com.jalvizo.fuwumofang.View.ui.AuthImageDownloader;
import com.jalvizo.fuwumofang.global.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    /**
     * desiredSize is passed to compress as the JPEG quality (0–100), not as a target byte size.
     * The method returns false only when the file cannot be opened.
     */
    public static boolean compressBiamp(android.graphics.Bitmap photo, String fileName,
                                        int desiredSize) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(fileName));
            photo.compress(Bitmap.CompressFormat.JPEG, desiredSize, out);
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            // The finally block runs on both paths, so the stream is closed before either return
            // value is delivered.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return false;
    }

    /**
     * 把bitmap转换成指定宽度和高度的bitmap
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int newW, int newH) {
        // The bitmap is re-encoded to JPEG at quality 95 so the bytes can be decoded again with
        // sampling options. The result is therefore a decoded JPEG copy shrunk by a whole factor,
        // not exactly newW x newH.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);

        byte[] datas = baos.toByteArray();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass decodes only the header, which fills outWidth and outHeight without
        // allocating pixels.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(datas, 0, datas.length, opts);
        // Example: a 1000x800 image with a 200x200 target gives a height ratio of 4 and a width
        // ratio of 5, so the factor is 4. The second decode then yields about 250x200; the decoder
        // itself rounds the factor down to a power of two.
        opts.inSampleSize = calculateInSampleSize(opts, newW, newH);

        // Clearing the flag makes the next decode return real pixels using the chosen sample size.
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length, opts);
        return bitmap;
    }

    /**
     * 计算等比缩放，来获取bitmap
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        // The method returns 1 when both sides already fit. Otherwise it returns the smaller of
        // the two rounded ratios, so the side with the larger ratio may still exceed its target.
        // Example: 3000x2000 to 800x600 gives a width ratio of 3.75, rounded to 4, and a height
        // ratio of 3.33, rounded to 3, so the result is 3.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Rounding means a slightly oversized image, such as a ratio of 1.4, still gets factor 1.
        // A zero target gives an Infinity ratio, which Math.round turns into Integer.MAX_VALUE, so
        // the other side decides the result.
        if (height > reqH || width > reqW) {
            int tempH = Math.round(height / (float) reqH);
            int tempW = Math.round(width / (float) reqW);
            inSampleSize = tempH < tempW ? tempH : tempW;
        }
        return inSampleSize;
    }


    /**
     * 判断手机号码是否合法
     */
    public static boolean isMobileNum(String mobiles) {

        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。

        // Null and empty input both return false before any matching. matches() must match the
        // whole string, so a +86 prefix, spaces or a twelfth digit all fail.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * On confirm the dialog starts ACTION_CALL, which dials directly instead of opening the
     * dialer. On API 23+ without CALL_PHONE, the method only requests the permission with request
     * code 222 and returns without showing a dialog. Nothing here shows the dialog after the user
     * grants the permission, so the caller has to call again.
     */
    public static void call(final String phoneNum, final Context context, final AppCompatActivity activity) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setMessage("是否拨打电话" + phoneNum + "？");
        mBuilder.setTitle("提示");
        mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                // NEW_TASK is set because the given context need not be an Activity, and starting
                // an activity from a non-activity context requires this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(App.getContext(), android.Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, 222);
                return;
            } else {
                mBuilder.create().show();
            }
        } else {

            mBuilder.create().show();
        }
    }

    public static void checkNewVersion(int mNewVersionCode,String mNewVersion) {
        // A toast appears only when the server code is strictly greater than the installed code
        // from StringUtil. Equal or lower codes do nothing, and mNewVersion is used only as
        // display text.
        int CurrentVersionCode = StringUtil.getVersionCode(App.getContext());
        if (CurrentVersionCode < mNewVersionCode) {
            Toast.makeText(App.getContext(),"发现新版本"+mNewVersion+",请及时下载更新！" , Toast.LENGTH_SHORT).show();

        }
    }

    //设置全屏
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //取消全屏
    public static void cancelFullScreen(Activity activity) {
        // Only FLAG_FULLSCREEN is cleared; other window flags keep their state.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearWebViewCookie() {
        // CookieSyncManager is created before CookieManager is used, as older Android versions
        // require. removeAllCookie then drops every WebView cookie, session cookies included.
        CookieSyncManager.createInstance(App.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    public static boolean isNetworkAvailable() {

        Context context = App.getContext();
        ConnectivityManager cm = (ConnectivityManager) context

                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {

            // The method returns true at the first entry in CONNECTED state. It returns false when
            // the service is missing, the array is null, or no entry is connected.
            NetworkInfo[] info = cm.getAllNetworkInfo();

            if (info != null) {

                for (int i = 0; i < info.length; i++) {

                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;

                    }

                }

            }

        }
        return false;

    }

    public static void relogin() {
        // The flag is checked and set before the dialog activity starts, so later calls open no
        // second ReloginDialog while the flag stays true. The activity is started from the
        // application context, which is why NEW_TASK is needed.
        if (!App.isIsSessionTimeout()) {
            App.setIsSessionTimeout(true);
            Intent intent = new Intent(App.getContext(), ReloginDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);

        }
    }

    /**
     * 解析分类json数据
     */
    public static void parseJson(String JsonStr, List<CateNode> nodes) {
        // The input must look like {"data":[...]}, where each element becomes a root CateNode.
        // Each root is immediately followed in nodes by its whole subtree from parseSubtree. A
        // JSONException outside the inner tries, such as a missing data or cname, stops the loop
        // and keeps the nodes added so far. A non-string cname throws ClassCastException, which
        // escapes to the caller.
        try {
            JSONObject object = new JSONObject(JsonStr);
            JSONArray jsonArray = object.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String cname = (String) jsonObject.get("cname");
                String cid;
                // cid may be a string or an integer; when the String cast fails, it is read as an
                // Integer, so 12 becomes "12". A cid of any other type makes the fallback throw
                // out of the method.
                try {
                    cid = (String) jsonObject.get("cid");
                } catch (Exception e) {
                    // cid 可能是数字
                    cid = "" + ((Integer) jsonObject.get("cid")).intValue();
                }
                String level = null;
                try {
                    // A missing level defaults to "0". A numeric level is read by getString as its
                    // text, so 2 becomes "2".
                    level = jsonObject.getString("level");
                } catch (Exception e) {
                    level = "0";
                }

                CateNode node = new CateNode();
                node.cname = cname;
                node.cid = cid;
                node.parent = null;// 设置父节点
                node.pid = null;
                // Non-numeric level text makes parseInt throw NumberFormatException, which the
                // JSONException catch does not handle.
                node.level = Integer.parseInt(level);
                nodes.add(node);
                // The flow array is optional. A bad flow entry stops adding further flows for this
                // node but keeps the flows already added.
                try {
                    JSONArray subtree = jsonObject.getJSONArray("flow");

                    for (int j = 0; j < subtree.length(); j++) {
                        JSONObject flow = (JSONObject) subtree.get(j);
                        String flowId = flow.getString("flowid");
                        String flowname = flow.getString("name");
                        FlowNode flowNode = new FlowNode(flowId, flowname);
                        node.mFlowNodes.add(flowNode);
                    }

                } catch (Exception e) {
                    // 没有流程数据
                }
                // The _child array is optional. Because this catch takes any Exception, a
                // ClassCastException or NumberFormatException from deep in the recursion ends only
                // this root's subtree.
                try {
                    JSONArray subtree = jsonObject.getJSONArray("_child");
                    if (subtree != null && subtree.length() > 0) {
                        parseSubtree(subtree, node, nodes);
                    }

                } catch (Exception e1) {
                    // 没有子节点
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each child gets parent and pid from node, is added to node.children and to the flat list,
     * and only then is descended into, which keeps pre-order. Unlike parseJson, this method
     * requires cid as a string and level to be present. A JSONException stops the remaining
     * siblings at this depth, while the caller's loop goes on.
     */
    public static void parseSubtree(JSONArray subtree, CateNode node,
                                    List<CateNode> nodes) {
        try {
            for (int i = 0; i < subtree.length(); i++) {
                JSONObject jsonObject = (JSONObject) subtree.get(i);
                String cname = jsonObject.getString("cname");
                // A numeric cid is not converted here. The cast throws ClassCastException, which
                // passes through every parseSubtree level up to parseJson's catch (Exception).
                String cid = (String) jsonObject.get("cid");
                String level = jsonObject.getString("level");
                // 验证
                Log.e(AuthImageDownloader.TAG, "cname:" + cname);

                CateNode cNode = new CateNode();
                cNode.cname = cname;
                cNode.cid = cid;
                cNode.parent = node;
                cNode.pid = node.cid;
                cNode.level = Integer.parseInt(level);
                node.children.add(cNode);
                nodes.add(cNode);
                // The _child lookup appears in both the try and the catch so children are parsed
                // whether or not a valid flow array exists. A missing flow throws before the try
                // reaches its own lookup. Children are never parsed twice, because the recursive
                // call handles its own JSONException.
                try {
                    JSONArray itemSubTree = jsonObject.getJSONArray("flow");

                    for (int j = 0; j < itemSubTree.length(); j++) {
                        JSONObject flow = (JSONObject) itemSubTree.get(j);
                        String flowId = flow.getString("flowid");
                        String flowname = flow.getString("name");
                        FlowNode flowNode = new FlowNode(flowId, flowname);
                        cNode.mFlowNodes.add(flowNode);
                    }

                    // 遍历自己的子节点
                    JSONArray subtreea = jsonObject.optJSONArray("_child");
                    if (subtreea != null && subtreea.length() > 0) {
                        parseSubtree(subtreea, cNode, nodes);
                    }
                } catch (JSONException e) {
                    // 遍历自己的子节点
                    JSONArray subtreea = jsonObject.optJSONArray("_child");
                    if (subtreea != null && subtreea.length() > 0) {
                        parseSubtree(subtreea, cNode, nodes);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取事务办理主体json数据
     *
     * @param jsonStr 服务器以Json格式返回的数据
     * @param nodes   要解析的json数据保存在nodes中
     */
    public static void parseAffairsUserJson(String jsonStr,
                                            List<DepartNode> nodes) {
        // Here data must be one root department object, not an array. The root is appended first,
        // then its sub-departments in pre-order. Users go into node.users only, never into the
        // flat list. If deptid, deptname or level is missing, the method returns before anything
        // is added.
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONObject data = object.getJSONObject("data");
            String deptid = data.getString("deptid");
            String deptname = data.getString("deptname");
            int level = data.getInt("level");

            DepartNode node = new DepartNode();
            node.deptid = deptid;
            node.deptname = deptname;
            node.parent = null;// 设置父节点
            node.level = level;
            node.isUser = false;
            nodes.add(node);

            // If users is absent or a user lacks userid, username or avatar_file, the catch still
            // parses subdept, so departments appear without user data. Users added before the bad
            // entry stay.
            try {
                // 存在用户信息
                JSONArray jsonUsers = data.getJSONArray("users");
                for (int i = 0; i < jsonUsers.length(); i++) {
                    JSONObject user = (JSONObject) jsonUsers.get(i);
                    String userid = user.getString("userid");
                    String username = user.getString("username");
                    String avatar_file = user.getString("avatar_file");

                    UserNode userNode = new UserNode();
                    userNode.userid = userid;
                    userNode.username = username;
                    userNode.avatar_file = avatar_file;
                    node.users.add(userNode);
                }

                try {
                    // 存在子节点
                    JSONArray subdept = data.getJSONArray("subdept");
                    if (subdept != null && subdept.length() > 0) {
                        parseSubdept(subdept, node, nodes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

                try {
                    // 存在子节点
                    JSONArray subdept = data.getJSONArray("subdept");
                    if (subdept != null && subdept.length() > 0) {
                        parseSubdept(subdept, node, nodes);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析子节点json数据
     */
    private static void parseSubdept(JSONArray subdept, DepartNode node,
                                     List<DepartNode> nodes) {
        // Each nested department gets parent and level from the JSON and is added to the flat list
        // and to node.child before its users and its own children. isUser and pid are not assigned
        // here.
        try {
            for (int i = 0; i < subdept.length(); i++) {
                JSONObject jsonObject = (JSONObject) subdept.get(i);
                String deptid = jsonObject.getString("deptid");
                String deptname = jsonObject.getString("deptname");
                int level = jsonObject.getInt("level");

                DepartNode dNode = new DepartNode();
                dNode.deptid = deptid;
                dNode.deptname = deptname;
                dNode.parent = node;
                dNode.level = level;

                nodes.add(dNode);
                node.child.add(dNode);

                try {
                    // 存在用户信息
                    JSONArray jsonUsers = jsonObject.getJSONArray("users");
                    for (int j = 0; j < jsonUsers.length(); j++) {
                        JSONObject user = (JSONObject) jsonUsers.get(j);
                        String userid = user.getString("userid");
                        String username = user.getString("username");
                        String avatar_file = user.getString("avatar_file");

                        UserNode userNode = new UserNode();
                        userNode.avatar_file = avatar_file;
                        userNode.username = username;
                        userNode.userid = userid;
                        dNode.users.add(userNode);
                    }
                    // Because this catch takes any Exception, a non-JSON failure anywhere deeper
                    // in this department's recursion is dropped silently. A JSONException from the
                    // recursive call never reaches it, because the callee catches its own.
                    try {
                        // 遍历自己的子节点
                        JSONArray subtreea = jsonObject
                                .getJSONArray("subdept");
                        if (subtreea != null && subtreea.length() > 0) {
                            parseSubdept(subtreea, dNode, nodes);
                        }
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    // 遍历自己的子节点
                    JSONArray subtreea = jsonObject.optJSONArray("subdept");
                    if (subtreea != null && subtreea.length() > 0) {
                        parseSubdept(subtreea, dNode, nodes);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析特殊的人员json数据
     */
    public static void parseBvdAffairsUserJson(String jsonStr,
                                               List<DepartNode> nodes) {
        // In this variant, users become DepartNode entries with isUser and isBvd true, deptid
        // holding the userid and deptname the username. Each user is added to node.child and to
        // the flat list ahead of the sub-departments. bCanChoiceRoot must be present as a boolean,
        // or nothing at all is added.
        try {

            JSONObject object = new JSONObject(jsonStr);
            boolean bCanChoiceRoot = object.getBoolean("bCanChoiceRoot");
            JSONObject data = object.getJSONObject("data");
            String deptid = data.getString("deptid");
            String deptname = data.getString("deptname");
            int level = data.getInt("level");

            DepartNode node = new DepartNode();
            node.deptid = deptid;
            node.deptname = deptname;
            node.bCanChoiceRoot = bCanChoiceRoot;
            node.parent = null;// 设置父节点
            node.level = level;
            node.isUser = false;
            node.isBvd = true;
            nodes.add(node);
            try {
                // 存在用户信息
                Log.e(AuthImageDownloader.TAG, "111111111111111111");
                JSONArray jsonUsers = data.getJSONArray("users");
                Log.e(AuthImageDownloader.TAG, "2222222222222222222222222222");

                for (int i = 0; i < jsonUsers.length(); i++) {
                    Log.e(AuthImageDownloader.TAG,
                            "3333333333333333333333333333333");
                    JSONObject user = (JSONObject) jsonUsers.get(i);
                    String userid = user.getString("userid");
                    String username = user.getString("username");

                    DepartNode departNode = new DepartNode();
                    departNode.deptname = username;
                    departNode.deptid = userid;
                    // A user's level is always its department's level plus one, whatever the JSON
                    // says, so a root at level 0 gives its users level 1. pid links the user to
                    // its department's id.
                    departNode.level = node.level + 1;
                    departNode.parent = node;
                    departNode.pid = node.getDeptid();
                    departNode.isUser = true;
                    departNode.isBvd = true;

                    node.child.add(departNode);
                    nodes.add(departNode);
                }

                try {
                    // 存在子节点
                    JSONArray subdept = data.getJSONArray("subdept");
                    if (subdept != null && subdept.length() > 0) {
                        parseBvdSubdept(subdept, node, nodes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {

                try {
                    // 存在子节点
                    JSONArray subdept = data.getJSONArray("subdept");
                    if (subdept != null && subdept.length() > 0) {
                        parseBvdSubdept(subdept, node, nodes);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析特殊的人员子节点json数据
     */
    private static void parseBvdSubdept(JSONArray subdept, DepartNode node,
                                        List<DepartNode> nodes) {
        // Nested departments here get parent and the JSON level but no isBvd flag or pid, while
        // their user rows get both. avatar_file is required: a user without it throws and skips
        // the remaining users of that department. The catch still parses that department's
        // subdept.
        try {
            for (int i = 0; i < subdept.length(); i++) {
                JSONObject jsonObject = (JSONObject) subdept.get(i);
                String deptid = jsonObject.getString("deptid");
                String deptname = jsonObject.getString("deptname");
                int level = jsonObject.getInt("level");

                DepartNode dNode = new DepartNode();
                dNode.deptid = deptid;
                dNode.deptname = deptname;
                dNode.parent = node;
                dNode.level = level;

                nodes.add(dNode);
                node.child.add(dNode);

                try {
                    // 存在用户信息
                    JSONArray jsonUsers = jsonObject.getJSONArray("users");
                    for (int j = 0; j < jsonUsers.length(); j++) {
                        JSONObject user = (JSONObject) jsonUsers.get(j);
                        String userid = user.getString("userid");
                        String username = user.getString("username");
                        String avatar_file = user.getString("avatar_file");

                        DepartNode departNode = new DepartNode();
                        departNode.deptname = username;
                        departNode.deptid = userid;
                        departNode.level = dNode.level + 1;
                        departNode.parent = dNode;
                        departNode.pid = dNode.getDeptid();
                        departNode.isUser = true;
                        departNode.isBvd = true;
                        dNode.child.add(departNode);
                        nodes.add(departNode);

                    }


                    // The recursion appears in both the try and the catch so sub-departments parse
                    // whether or not users succeed. A JSONException inside the callee is caught
                    // there and never triggers a second pass here.
                    JSONArray subtreea = jsonObject.optJSONArray("subdept");
                    if (subtreea != null && subtreea.length() > 0) {
                        parseBvdSubdept(subtreea, dNode, nodes);
                    }
                } catch (JSONException e) {

                    // 遍历自己的子节点
                    JSONArray subtreea = jsonObject.optJSONArray("subdept");
                    if (subtreea != null && subtreea.length() > 0) {
                        parseBvdSubdept(subtreea, dNode, nodes);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动发消息功能
     */
    public static void SendMsg(final String phone, final Activity activity) {
        //设置布局
        View view = View.inflate(App.getContext(), R.layout.sendmessage_layout, null);
        final EditText et = (EditText) view.findViewById(R.id.smg_et);
        // On confirm, a non-empty text opens an SMS compose screen through ACTION_SENDTO with a
        // smsto: URI and sms_body prefilled; it does not send the message itself. Whitespace
        // counts as content. Empty input shows a toast, and the dialog still closes because
        // AlertDialog buttons dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("发短信");
        builder.setView(view);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String input = et.getText().toString();
                if (input.equals("")) {
                    Toast.makeText(App.getContext(), "消息内容不能为空！" + input,
                            Toast.LENGTH_LONG).show();
                } else {

                    Uri smsToUri = Uri.parse("smsto:" + phone);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", input);
                    activity.startActivity(intent);
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    public static void parseBDepartJson(String jsonStr, ArrayList<DepartNode> nodes) {
        // Here data is an array of top-level departments, and every JSON level is shifted by +1
        // both here and in parseChild, so JSON level 0 becomes 1. No users are read. A root
        // missing deptid, deptname or level stops the remaining roots.
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONArray jsonArray = object.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String deptid = jsonObject.getString("deptid");
                String deptname = jsonObject.getString("deptname");
                int level = jsonObject.getInt("level");

                DepartNode node = new DepartNode();
                node.deptid = deptid;
                node.deptname = deptname;
                node.parent = null;// 设置父节点
                node.level = (level + 1);
                node.isUser = false;
                nodes.add(node);
                // _child is optional; when it is missing, the exception is printed and the loop
                // goes on to the next root.
                try {

                    JSONArray subtree = jsonObject.getJSONArray("_child");

                    if (subtree != null && subtree.length() > 0) {
                        parseChild(subtree, node, nodes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each child is added to the flat list and to node.child before its own children, with level =
     * JSON level + 1. A missing field stops the remaining siblings at this depth. Non-JSON
     * failures from deeper recursion are dropped silently by the inner empty catch.
     */
    private static void parseChild(JSONArray subdept, DepartNode node, List<DepartNode> nodes) {
        try {
            for (int i = 0; i < subdept.length(); i++) {
                JSONObject jsonObject = (JSONObject) subdept.get(i);
                String deptid = jsonObject.getString("deptid");
                String deptname = jsonObject.getString("deptname");
                int level = jsonObject.getInt("level") + 1;

                DepartNode dNode = new DepartNode();
                dNode.deptid = deptid;
                dNode.deptname = deptname;
                dNode.parent = node;
                dNode.level = level;
                nodes.add(dNode);
                node.child.add(dNode);

                try {
                    // 遍历自己的子节点
                    JSONArray subtreea = jsonObject
                            .getJSONArray("_child");
                    if (subtreea != null && subtreea.length() > 0) {
                        parseChild(subtreea, dNode, nodes);
                    }
                } catch (Exception e) {

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The upload requests send a File, so content picked from another app is copied into the cache first. */
    public static File copyToCache(Context context, Uri uri) {
        // The cache file name is the part of the last path segment after its final '/'. For
        // example, a decoded segment "primary:Download/a.pdf" gives a.pdf. An existing cache file
        // with that name is overwritten.
        String name = uri.getLastPathSegment();
        File file = new File(context.getCacheDir(), name.substring(name.lastIndexOf('/') + 1));
        try {
            // The content is copied in 8 KB chunks. Any failure while opening, reading or writing
            // logs the error, shows a toast and returns null, so callers must check for null
            // before uploading.
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            Log.e("CommonUtil", "copy file" + e);
            Toast.makeText(App.getContext(), "读取文件失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
