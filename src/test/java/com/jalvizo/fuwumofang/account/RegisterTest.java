/*
 * Drives registration end to end under Robolectric against the stub server. A phone number asks
 * for a code, and the code is read back out of the server's stored data. A password without digits
 * is refused on the screen, a valid one registers, and the new account can then log in and show
 * its counts on the main screen. Registering the same number again is refused before any code is
 * sent. The second test checks that a wrong code keeps the screen open and that the agreement page
 * is loaded from the stub server.
 */
package com.jalvizo.fuwumofang.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.StubSession;
import com.jalvizo.fuwumofang.View.activity.LoginActivity;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.activity.ProtocolActivity;
import com.jalvizo.fuwumofang.View.activity.RegisterActivity;
import com.yolanda.nohttp.NoHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a company account from the login screen, with the verification code sent to the phone. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** The code the server "sent by SMS" to the phone. */
    static String codeSentTo(String mobile) throws Exception {
        // Reads the stub server's private "data" field by reflection. Its "vercodes" array holds
        // objects with "mobile" and "code" members.
        Field data = StubServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // Returns the first entry for the number in array order, so if several codes were stored
        // for one number, later ones are never returned.
        for (Object code : ((JsonObject) data.get(StubSession.server)).getAsJsonArray("vercodes")) {
            if (((JsonObject) code).get("mobile").getAsString().equals(mobile)) {
                return ((JsonObject) code).get("code").getAsString();
            }
        }
        // Returns an empty string when no code was stored for the number. Filling that in submits
        // an empty code.
        return "";
    }

    private static void fill(RegisterActivity register, int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithTheCodeSentToThePhoneThenLogIn() throws Exception {
        // Clearing NoHttp's cookie store keeps a session from an earlier test out of this one.
        NoHttp.getCookieManager().getCookieStore().removeAll();
        LoginActivity login = LoginTest.loginScreen();
        // The register screen is built from the intent the login screen's button started, so it is
        // reached the way a user reaches it.
        login.findViewById(R.id.iv_login_lan).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        fill(register, R.id.et_phonenum, "13912345678");
        register.findViewById(R.id.bt_verificationcode).performClick();
        // Sending the code is asynchronous. Waiting for the sent-code toast makes sure the server
        // has stored the code before codeSentTo reads it.
        StubSession.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        fill(register, R.id.et_verificationcode, codeSentTo("13912345678"));
        fill(register, R.id.et_password, "abcdefg");
        fill(register, R.id.et_password_agin, "abcdefg");
        fill(register, R.id.et_username, "陈明");
        fill(register, R.id.et_company, "明达科技");
        register.findViewById(R.id.bt_regiter).performClick();
        // "abcdefg" has letters only. The toast is asserted right after the click with no wait, so
        // this check runs on the screen before any request is made.
        assertEquals("密码应包含数字和字母", ShadowToast.getTextOfLatestToast());

        fill(register, R.id.et_password, "abc12345");
        fill(register, R.id.et_password_agin, "abc12345");
        register.findViewById(R.id.bt_regiter).performClick();
        // On success the screen finishes, and the latest dialog's message carries the server's
        // success text.
        StubSession.waitFor(register::isFinishing);
        assertEquals("注册成功", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Logging in with the new credentials shows that the account exists on the server. The
        // answer must carry the name and company entered above.
        String answer = StubSession.login("13912345678", "abc12345");
        assertTrue(answer, answer.contains("success") && answer.contains("陈明") && answer.contains("明达科技"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three counts arrive asynchronously, so they are read only once the last one has
        // text.
        StubSession.waitFor(() -> main.findViewById(R.id.tv_join) != null && ((TextView) main.findViewById(R.id.tv_join)).length() > 0);
        assertEquals("0 0 2", ((TextView) main.findViewById(R.id.tv_need)).getText() + " "
                + ((TextView) main.findViewById(R.id.tv_create)).getText() + " " + ((TextView) main.findViewById(R.id.tv_join)).getText());

        // A fresh register screen is built without an intent. The already-registered number must
        // be refused with a toast.
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, R.id.et_phonenum, "13912345678");
        register.findViewById(R.id.bt_verificationcode).performClick();
        StubSession.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // The code button keeps its initial label, so no countdown was started for the refused
        // number.
        assertEquals("发送验证码", ((TextView) register.findViewById(R.id.bt_verificationcode)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheAgreementComesFromTheServer() throws Exception {
        NoHttp.getCookieManager().getCookieStore().removeAll();
        // Only called for its side effects; the returned screen is not used here.
        LoginTest.loginScreen();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, R.id.et_phonenum, "13787654321");
        register.findViewById(R.id.bt_verificationcode).performClick();
        StubSession.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // "12345" is not the stored code, so the server refuses the registration.
        fill(register, R.id.et_verificationcode, "12345");
        fill(register, R.id.et_password, "abc12345");
        fill(register, R.id.et_password_agin, "abc12345");
        fill(register, R.id.et_username, "林立");
        fill(register, R.id.et_company, "立信商贸");
        register.findViewById(R.id.bt_regiter).performClick();
        // Waits until the progress dialog has been dismissed, and only then reads the message it
        // last showed.
        StubSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("验证码错误", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertFalse(register.isFinishing());

        register.findViewById(R.id.tv_read_protocol).performClick();
        Intent read = shadowOf(register).getNextStartedActivity();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, read).setup().get();
        assertEquals("https://127.0.0.1:" + StubSession.server.getPort() + "/module/register/register_agreement_phone.html",
                shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
