/*
 * Tests the Me tab and the screens it opens, checking each change both in the app and in the stub
 * server's data. serverUser finds a user's record in the server's private data by reflection, so
 * the duty state, phone number and avatar written by the app can be read back from the server.
 * meTab selects the tab and waits for its view; open clicks a row, checks which screen was started
 * and builds it from that intent. changePhone takes the real verification code from
 * RegisterTest.codeSentTo, and the password test checks results through StubSession.login, which
 * calls the login request directly without any screen.
 */
package com.jalvizo.fuwumofang.account;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.activity.LoginActivity;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.my.About;
import com.jalvizo.fuwumofang.View.fragment.my.AccountManagement;
import com.jalvizo.fuwumofang.View.fragment.my.CommonSetting;
import com.jalvizo.fuwumofang.View.fragment.my.MyInfo;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab: the user and duty state, my info, account management, settings, about, log out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Returns the live record, not a copy, or null when no user has that name.
     */
    private static JsonObject serverUser(String username) throws Exception {
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        for (Object user : ((JsonObject) data.get(StubSession.server)).getAsJsonArray("users")) {
            if (((JsonObject) user).get("username").getAsString().equals(username)) {
                return (JsonObject) user;
            }
        }
        return null;
    }

    /** The me tab of the main screen, and the screen it opens from the row with the given id. */
    private static Fragment meTab(MainActivity main) throws Exception {
        main.findViewById(R.id.my_rb).performClick();
        // Waits for the fragment's view, not just the fragment, since the tests read views from it
        // right away.
        StubSession.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_vp_content).getView() != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_vp_content);
    }

    /**
     * Fails unless the row starts exactly the expected screen, then builds that screen from the
     * same intent so its extras are kept.
     */
    private static <T extends Activity> T open(MainActivity main, Fragment me, int row, Class<T> screen) {
        me.getView().findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUserAndKeepsTheDutyStateTheSwitchesAndTheVersion() throws Exception {
        MainActivity main = MainScreenTest.mainScreen("zhoujie");
        Fragment me = meTab(main);
        TextView state = (TextView) me.getView().findViewById(R.id.tv_state);
        // The state text is filled from an asynchronous request, so the test waits until it is
        // non-empty.
        StubSession.waitFor(() -> state.getText().length() > 0);
        assertEquals("周杰", ((TextView) me.getView().findViewById(R.id.realname)).getText().toString());
        assertEquals("售后一组", ((TextView) me.getView().findViewById(R.id.apart_post)).getText().toString());

        String before = state.getText().toString();
        me.getView().findViewById(R.id.change_state).performClick();
        // Cancelling the state popup must leave the shown state unchanged.
        shadowOf((Application) App.getContext()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_pop_scancel).performClick();
        assertEquals(before, state.getText().toString());
        me.getView().findViewById(R.id.change_state).performClick();
        PopupWindow pop = shadowOf((Application) App.getContext()).getLatestPopupWindow();
        // The popup's second choice sets state 2; the wait ends when the preference holds 2, and
        // 526 checks that the server stored 2 too.
        pop.getContentView().findViewById(R.id.bt_pop_s2).performClick();
        StubSession.waitFor(() -> SharePreferenceUtil.getInt(App.getContext(), Constants.USERSTATE, 0) == 2);
        assertEquals(2, serverUser("zhoujie").get("currentstat").getAsInt());
        // Reselecting the tab rereads the state and shows the new one.
        TextView shown = (TextView) meTab(main).getView().findViewById(R.id.tv_state);
        StubSession.waitFor(() -> shown.getText().length() > 0);
        assertEquals("忙碌", shown.getText().toString());

        CommonSetting setting = open(main, meTab(main), R.id.my_ll_CommonSetting, CommonSetting.class);
        ((CheckBox) setting.findViewById(R.id.setting_cb_sound)).setChecked(false);
        setting = open(main, meTab(main), R.id.my_ll_CommonSetting, CommonSetting.class);
        assertFalse(((CheckBox) setting.findViewById(R.id.setting_cb_sound)).isChecked());
        assertTrue(((CheckBox) setting.findViewById(R.id.setting_cb_shake)).isChecked());

        About about = open(main, meTab(main), R.id.my_ll_about, About.class);
        // The about screen shows the app's name and version 1.0.
        assertEquals("服务管理", text(about, R.id.about_tv_name));
        assertEquals("版本号：1.0", text(about, R.id.about_tv_version));
    }

    private static void changePhone(MyInfo info, String mobile, boolean rightCode) throws Exception {
        info.findViewById(R.id.my_info_ll_phone).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_info_et_phone)).setText(mobile);
        dialog.findViewById(R.id.my_info_btn_code).performClick();
        // The code is typed only after the sent toast appears, so a code has been issued for this
        // number.
        StubSession.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.my_info_et_code)).setText(rightCode ? RegisterTest.codeSentTo(mobile) : "12345");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for any toast other than the sent one, which is the answer to the submitted code.
        StubSession.waitFor(() -> !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myInfoShowsTheServersDetailsChangesThePhoneAndUploadsAHeadPicture() throws Exception {
        MainActivity main = MainScreenTest.mainScreen("wuyue");
        Fragment me = meTab(main);
        me.getView().findViewById(R.id.my_iv_header).performClick();
        MyInfo info = Robolectric.buildActivity(MyInfo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The phone number comes from the server, so the test waits for it before checking the
        // other fields.
        StubSession.waitFor(() -> text(info, R.id.my_info_tv_phone).equals("13800000006"));
        assertEquals("吴悦", text(info, R.id.my_info_tv_realname));
        assertEquals("wuyue@example.com", text(info, R.id.my_info_tv_email));

        changePhone(info, "13911112222", false);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        changePhone(info, "13911112222", true);
        assertEquals("手机号码更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13911112222", text(info, R.id.my_info_tv_phone));
        assertEquals("13911112222", serverUser("wuyue").get("mobile").getAsString());
        // Changes the number back so the server holds the user's starting value again.
        changePhone(info, "13800000006", true);
        assertEquals("13800000006", serverUser("wuyue").get("mobile").getAsString());

        info.findViewById(R.id.my_info_iv_header).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picker's result points at a URI whose content the shadow resolver serves as three
        // bytes.
        shadowOf(info.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The upload ends when the header icon preference becomes non-empty; 578–579 check it
        // equals the path the server stored.
        StubSession.waitFor(() -> !SharePreferenceUtil.getString(App.getContext(), Constants.HEADERICON, "").isEmpty());
        String path = serverUser("wuyue").get("avatar_file").getAsString();
        assertEquals(path, SharePreferenceUtil.getString(App.getContext(), Constants.HEADERICON, ""));
        // Fetching that path over HTTPS from the stub proves the picture is served.
        try (InputStream in = new URL("https://127.0.0.1:" + StubSession.server.getPort() + path).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    private static void changePassword(MainActivity main, String old, String now, String confirm) throws Exception {
        AccountManagement account = open(main, meTab(main), R.id.my_ll_AccountManagement, AccountManagement.class);
        assertEquals("sunqi", text(account, R.id.account_tv_username));
        ((EditText) account.findViewById(R.id.account_et_old)).setText(old);
        ((EditText) account.findViewById(R.id.account_et_new)).setText(now);
        ((EditText) account.findViewById(R.id.account_et_confirm)).setText(confirm);
        account.findViewById(R.id.account_btn_submit).performClick();
        // Waits for the screen to close only when the form should be accepted: matching new
        // passwords and an old one other than the literal "wrong"; otherwise the caller checks the
        // toast at once.
        if (now.equals(confirm) && !old.equals("wrong")) {
            StubSession.waitFor(account::isFinishing);
        }
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLongerThenLogOut() throws Exception {
        MainActivity main = MainScreenTest.mainScreen("sunqi");
        changePassword(main, "wrong", "abc12345", "abc12345");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        changePassword(main, "123456", "abc12345", "abc12346");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        changePassword(main, "123456", "abc12345", "abc12345");
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // After the change the new password logs in and the old one fails.
        assertTrue(StubSession.login("sunqi", "abc12345").contains("success"));
        assertTrue(StubSession.login("sunqi", "123456").contains("failed"));
        // A password with &, + and a space checks that the form's values reach the server
        // unchanged.
        changePassword(main, "abc12345", "a&b+c 1", "a&b+c 1");
        assertTrue(StubSession.login("sunqi", "a&b+c 1").contains("success"));
        // Restores 123456 so the final login at 620 works.
        changePassword(main, "a&b+c 1", "123456", "123456");
        assertTrue(StubSession.login("sunqi", "123456").contains("success"));

        AccountManagement account = open(main, meTab(main), R.id.my_ll_AccountManagement, AccountManagement.class);
        // Logging out starts the login screen, writes false for auto-login and sets result code
        // 111.
        account.findViewById(R.id.account_btn_logout).performClick();
        Intent toLogin = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(SharePreferenceUtil.getBoolean(App.getContext(), Constants.ISAUTOLOGIN, true));
        assertEquals(111, shadowOf(account).getResultCode());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(MainActivity.class.getName(), LoginTest.logIn(login, "sunqi", "123456").getComponent().getClassName());
    }
}
