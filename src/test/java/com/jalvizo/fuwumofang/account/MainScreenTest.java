/*
 * Tests the main screen as a real login opens it, against the stub server. mainScreen chains
 * LoginTest's helpers and builds MainActivity from the intent the login started; shown waits for
 * the content fragment, and manageCells lists the Manage grid's labels so rights can be checked by
 * text. server reads the stub's private fields by reflection, letting tests change the offered app
 * version or drop every session. manageCell is public so other tests can open a Manage screen as
 * the user already logged in.
 */
package com.jalvizo.fuwumofang.account;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.Utils.ReloginDialog;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.activity.LoginActivity;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.activity.SplashActivity;
import com.jalvizo.fuwumofang.View.fragment.main.remind.JPushDataBean;
import com.jalvizo.fuwumofang.View.fragment.manage.Manage;
import com.jalvizo.fuwumofang.View.fragment.my.MyFragment;
import com.jalvizo.fuwumofang.View.fragment.workbench.WorkbenchNew;
import com.jalvizo.fuwumofang.global.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, left menu, version check and download, exit broadcast, session time-out. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Field.get returns the server's own object, not a copy, so changes made through it act on the
     * running server, which the version and session tests rely on.
     */
    private static Object server(String field) throws Exception {
        Field f = StubServer.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(StubSession.server);
    }

    /** The main screen as the login screen opens it. */
    static MainActivity mainScreen(String user) throws Exception {
        // Uses the password the login tests also use for these accounts.
        Intent main = LoginTest.logIn(LoginTest.loginScreen(), user, "123456");
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Clicks the Manage tab's cell of that label on a main screen of the logged-in user; gives the screen it opens. */
    public static Intent manageCell(String label) throws Exception {
        // Built without an intent; it depends on the preferences an earlier login in the same test
        // stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.statistic_rb).performClick();
        assertTrue(shown(main) instanceof Manage);
        GridView grid = main.findViewById(R.id.operator_view_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are built from the adapter with no convert view, since the grid may have no
            // laid-out children; clicking such a detached view reaches only a listener set on the
            // cell itself.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.tv_item)).getText().toString().equals(label)) {
                cell.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Null when no cell has the label, as for a cell the user's rights leave out.
        return null;
    }

    private static Fragment shown(MainActivity main) throws Exception {
        // The fragment may be attached by a posted transaction, so the looper is pumped until one
        // is present, failing after ten seconds.
        StubSession.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_vp_content) != null);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_vp_content);
    }

    /** The cells of the manage tab shown. */
    private static String manageCells(MainActivity main) throws Exception {
        // Reads the grid from the shown fragment's view, so it lists the cells of whatever Manage
        // fragment is current.
        GridView grid = shown(main).getView().findViewById(R.id.operator_view_gv);
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_item)).getText()).append(' ');
        }
        return cells.toString();
    }

    @Test
    public void tabsAndLeftMenuSwitchTheFragmentsAndTheExitBroadcastClosesIt() throws Exception {
        MainActivity main = mainScreen("lisi");
        // The workbench is the tab shown first after login.
        assertTrue(shown(main) instanceof WorkbenchNew);
        main.findViewById(R.id.my_rb).performClick();
        assertTrue(shown(main) instanceof MyFragment);

        main.getSlidingMenu().showMenu();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.getSlidingMenu().findViewById(R.id.left_4).performClick();
        assertTrue(shown(main) instanceof Manage);
        // Choosing an item on the left menu also closes the menu.
        assertFalse(main.getSlidingMenu().isMenuShowing());
        // The cell list is the failure message, so a failed check prints what was shown.
        assertTrue(manageCells(main), manageCells(main).contains("公海池 ") && manageCells(main).contains("合同 "));

        // The exit broadcast, with this action and extra, must finish the main screen.
        main.sendBroadcast(new Intent("com.jalvizo.fuwumofang.utils.BaseAvtivity").putExtra("exit_application", "exit_application"));
        StubSession.waitFor(main::isFinishing);
        // Zhou Jie holds neither the contracts' nor the public pool's right.
        MainActivity other = mainScreen("zhoujie");
        other.getSlidingMenu().findViewById(R.id.left_4).performClick();
        assertTrue(manageCells(other), manageCells(other).contains("客户 ") && !manageCells(other).contains("公海池") && !manageCells(other).contains("合同"));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        StubSession.start();
        // Raises the server's version above the app's so the login leads to an update offer.
        JsonObject app = ((JsonObject) server("data")).getAsJsonObject("app");
        app.addProperty("versionCode", 99);
        app.addProperty("versionName", "9.9");
        try {
            mainScreen("zhaoliu");
        } finally {
            app.addProperty("versionCode", 1);
            app.addProperty("versionName", "1.0");
        }
        AlertDialog offer = null;
        // Progress dialogs from the login are shown too, so the loop keeps the last AlertDialog
        // among the shown dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            offer = d instanceof AlertDialog ? (AlertDialog) d : offer;
        }
        assertEquals("发现新版本9.9，是否进行更新", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Granting storage permissions lets the download start without a permission request.
        shadowOf((Application) App.getContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download ends in a toast, after which the file written is compared with the stub's
        // response body.
        StubSession.waitFor(() -> "更新包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("update package", new String(Files.readAllBytes(new File(App.getFilePath(), "fuwumofang.apk").toPath()), "UTF-8"));
    }

    @Test
    public void aSessionTimeOutBringsTheReloginDialogAndTheUserLogsInAgain() throws Exception {
        MainActivity main = mainScreen("wuyue");
        ((Map<?, ?>) server("sessions")).clear();
        main.findViewById(R.id.my_rb).performClick();
        Application app = (Application) App.getContext();
        // The relogin screen is started from the application context, so the wait polls the
        // application's started activities.
        StubSession.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent relogin = shadowOf(app).getNextStartedActivity();
        assertEquals(ReloginDialog.class.getName(), relogin.getComponent().getClassName());
        ReloginDialog dialog = Robolectric.buildActivity(ReloginDialog.class, relogin).setup().get();
        dialog.findViewById(R.id.relogin_btn_sure).performClick();
        Intent toLogin = shadowOf(dialog).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(MainActivity.class.getName(), LoginTest.logIn(login, "wuyue", "123456").getComponent().getClassName());
        // Exactly one session shows the relogin created a single new session.
        assertEquals(1, ((Map<?, ?>) server("sessions")).size());
    }

    @Test
    public void aPushMessageSetsTheBadgeAndOpensTheApp() throws Exception {
        Application app = (Application) App.getContext();
        // A home launcher and a BADGE_COUNT_UPDATE receiver are registered so the badge code finds
        // a target to address.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "fr.neamar.kiss";
        launcher.activityInfo.name = "fr.neamar.kiss.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        // The push extra carries badge 3 and one work item of type 1.
        String extra = "{\"badge\":3,\"work\":{\"number\":1,\"t_id\":\"12\",\"title\":\"设备报修\",\"type\":1,\"work_type\":2}}";
        // Logged in, opening the notification starts MainActivity with tag 1 and the parsed bean.
        SharePreferenceUtil.saveBoolean(app, "isLogin", true);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("tag", 0));
        assertEquals(3, ((JPushDataBean) open.getSerializableExtra("JPushDataBean")).getBadge());
        // Index 0 is the broadcast this test sent, so index 1 is the badge update, carrying a
        // badge count of 3.
        assertEquals(3, shadowOf(app).getBroadcastIntents().get(1).getIntExtra("badge_count", 0));

        // Logged out, even an empty extra leads to the splash screen instead.
        SharePreferenceUtil.saveBoolean(app, "isLogin", false);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
