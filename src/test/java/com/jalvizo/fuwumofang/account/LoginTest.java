package com.jalvizo.fuwumofang.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.activity.LoginActivity;
import com.jalvizo.fuwumofang.View.activity.LoginLanActivity;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.activity.SplashActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, log in on the login screen after pointing it at the stub server on the LAN-login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The login screen, pointed at the stub server through its server-settings screen. */
    static LoginActivity loginScreen() throws Exception {
        // StubSession.start saves the LAN preferences and reuses the server's port when it
        // restarts it, so the port typed at 133 matches the address the app's request classes
        // already hold.
        StubSession.start();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.setting).performClick();
        // The settings click must start the LAN screen; getNextStartedActivity consumes that
        // intent, which is reused both to build the LAN screen and to return its result at 136.
        Intent toLan = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(LoginLanActivity.class.getName(), toLan.getComponent().getClassName());
        LoginLanActivity lan = Robolectric.buildActivity(LoginLanActivity.class, toLan).setup().get();
        // The label starts as "Https>" because start() saved ishttps true and isHttp false, so
        // this pins that the LAN screen reads the saved protocol.
        assertEquals("Https>", ((TextView) lan.findViewById(R.id.tv_loginlan_protocol)).getText().toString());
        lan.findViewById(R.id.tv_loginlan_protocol).performClick();
        // The popup's second button keeps HTTPS selected; the settings test at 228–231 shows the
        // same click leaving "Https>" and storing ISHTTPS true and ISHTTP false.
        shadowOf((Application) App.getContext()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_pop_2).performClick();
        ((EditText) lan.findViewById(R.id.et_loginlan_ip)).setText("127.0.0.1");
        ((EditText) lan.findViewById(R.id.et_loginlan_port)).setText("" + StubSession.server.getPort());
        // With both IP and port filled, the submit finishes the LAN screen; with an empty port it
        // stays open, as 233–235 show.
        lan.findViewById(R.id.bt_loginlan).performClick();
        assertTrue(lan.isFinishing());
        // The LAN screen was built as a separate activity, so its result is handed to the login
        // screen by hand: onActivityResult runs with RESULT_CANCELED and no data before the form
        // is used.
        shadowOf(login.get()).receiveResult(toLan, Activity.RESULT_CANCELED, null);
        return login.get();
    }

    /** Logs in on the login screen and gives the screen it opens (null if it opens none). */
    static Intent logIn(LoginActivity login, String user, String password) throws Exception {
        // Kept so the wait below can tell a dialog opened by this attempt from one left over by an
        // earlier attempt in the same test.
        Dialog before = ShadowDialog.getLatestDialog();
        fill(login, user, password);
        // && binds tighter than ||, so the wait ends on success (the login screen finishing) or on
        // failure (a dialog newer than before that is closed and shows a message other than the
        // literal). For example, a wrong password leaves the screen open and closes a new dialog
        // on an error message, so the wait ends and 146 yields null.
        StubSession.waitFor(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != before
                && !ShadowDialog.getLatestDialog().isShowing() && !"登录成功！".contentEquals(message()));
        // Null when the attempt failed and nothing was started; the MainActivity intent when it
        // succeeded.
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Casts the latest dialog to ProgressDialog, so callers use it only after a login attempt has
     * opened one.
     */
    static CharSequence message() {
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage();
    }

    /**
     * Only types and clicks; waiting is left to the caller, which lets the empty-field test check
     * that no dialog appears at all.
     */
    private static void fill(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void logInAfterSettingTheServerOpensTheMainScreenAndRemembersTheUser() throws Exception {
        Intent main = logIn(loginScreen(), "lisi", "123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Realname and department come from the server's login answer and are stored in the
        // preferences by the successful login.
        assertEquals("李思", SharePreferenceUtil.getString(App.getContext(), Constants.REALNAME, ""));
        assertEquals("销售部", SharePreferenceUtil.getString(App.getContext(), Constants.DEPARTNAME, ""));
        // The defaults passed are false, so these checks pass only if true was actually written.
        assertTrue(SharePreferenceUtil.getBoolean(App.getContext(), Constants.ISAUTOLOGIN, false));
        assertTrue(SharePreferenceUtil.getBoolean(App.getContext(), "view", false));

        // A new login screen is prefilled with the user name stored by the previous login.
        LoginActivity again = loginScreen();
        assertEquals("lisi", ((EditText) again.findViewById(R.id.et_login_username)).getText().toString());
        // The second login overwrites the stored realname and user instead of keeping the first
        // user's.
        logIn(again, "zhaoliu", "123456");
        assertEquals("赵六", SharePreferenceUtil.getString(App.getContext(), Constants.REALNAME, ""));
        assertEquals("zhaoliu", SharePreferenceUtil.getString(App.getContext(), Constants.USER, ""));
        // Zhou Jie holds the customer and sales lead rights but not the public pool's.
        logIn(loginScreen(), "zhoujie", "123456");
        assertTrue(SharePreferenceUtil.getBoolean(App.getContext(), Constants.UR_CUSTOMER_VIEW, false));
        // With a default of true, assertFalse passes only if false was written for this right, not
        // merely left unset.
        assertFalse(SharePreferenceUtil.getBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_VIEW, true));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() throws Exception {
        LoginActivity login = loginScreen();
        // An empty password is refused before any request: after idling, no dialog exists at all.
        fill(login, "lisi", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(logIn(login, "lisi", "654321"));
        assertEquals("用户名或密码错误", message());
        // The default of true proves the failed login wrote false for auto-login.
        assertFalse(SharePreferenceUtil.getBoolean(App.getContext(), Constants.ISAUTOLOGIN, true));
    }

    @Test
    public void launchLogsInWithTheRememberedUserWhenAutoLoginIsOn() throws Exception {
        StubSession.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubSession.waitFor(splash::isFinishing);
        // With auto-login off, the splash screen goes to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SharePreferenceUtil.saveBoolean(App.getContext(), Constants.ISAUTOLOGIN, true);
        SharePreferenceUtil.saveString(App.getContext(), Constants.USER, "sunqi");
        SharePreferenceUtil.saveString(App.getContext(), Constants.PASSWORD, "123456");
        // This splash reads the stored user and password and logs in without the login screen.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubSession.waitFor(splash::isFinishing);
        // Advances the looper clock 3000 ms past the finish so any delayed second start would be
        // recorded; 205 then shows only MainActivity was started.
        long loopsLater = SystemClock.uptimeMillis() + 3000;
        StubSession.waitFor(() -> SystemClock.uptimeMillis() > loopsLater);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The server is rebuilt per test, so exactly one session proves the splash logged in only
        // once.
        assertEquals(1, StubSession.server.sessions.size());
        assertEquals("孙琪", SharePreferenceUtil.getString(App.getContext(), Constants.REALNAME, ""));
        // Only the user changes; the splash logs in as that user and the stored rights follow the
        // new account.
        SharePreferenceUtil.saveString(App.getContext(), Constants.USER, "zhoujie");
        StubSession.waitFor(Robolectric.buildActivity(SplashActivity.class).setup().get()::isFinishing);
        assertFalse(SharePreferenceUtil.getBoolean(App.getContext(), Constants.UR_PUBLIC_SEA_VIEW, true));

        // A password the server rejects sends the splash back to the login screen with the error
        // toast and writes false for auto-login.
        SharePreferenceUtil.saveString(App.getContext(), Constants.PASSWORD, "stale");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StubSession.waitFor(splash::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SharePreferenceUtil.getBoolean(App.getContext(), Constants.ISAUTOLOGIN, true));
    }

    @Test
    public void serverSettingsKeepAddressAndProtocolAndAnEmptyPortIsRefused() throws Exception {
        loginScreen();
        // Built without an intent, the LAN screen fills IP and port from what loginScreen saved.
        LoginLanActivity lan = Robolectric.buildActivity(LoginLanActivity.class).setup().get();
        assertEquals("127.0.0.1", ((EditText) lan.findViewById(R.id.et_loginlan_ip)).getText().toString());
        assertEquals("" + StubSession.server.getPort(), ((EditText) lan.findViewById(R.id.et_loginlan_port)).getText().toString());
        lan.findViewById(R.id.tv_loginlan_protocol).performClick();
        PopupWindow pop = shadowOf((Application) App.getContext()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.bt_pop_2).performClick();
        assertEquals("Https>", ((TextView) lan.findViewById(R.id.tv_loginlan_protocol)).getText().toString());
        assertTrue(SharePreferenceUtil.getBoolean(App.getContext(), Constants.ISHTTPS, false));
        assertFalse(SharePreferenceUtil.getBoolean(App.getContext(), Constants.ISHTTP, true));

        ((EditText) lan.findViewById(R.id.et_loginlan_port)).setText("");
        lan.findViewById(R.id.bt_loginlan).performClick();
        assertFalse(lan.isFinishing());
        assertFalse(SharePreferenceUtil.getBoolean(App.getContext(), Constants.ISLANLOGIN, true));
    }
}
