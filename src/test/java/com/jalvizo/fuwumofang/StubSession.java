package com.jalvizo.fuwumofang;

import android.os.Looper;

import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests' one helper: the stub server in this JVM, the app pointed at it, log-in and waiting. */
public class StubSession {
    public static StubServer server;
    private static android.app.Application serverApp;

    /** Starts a server, from its seed, once a test and points the app at it as the LAN-login screen does. */
    public static StubServer start() throws Exception {
        if (server == null || serverApp != RuntimeEnvironment.getApplication()) {
            int port = 0;
            if (server != null) {
                port = server.getPort();
                server.stop();
            }
            // The same port each time: the app's request classes keep the address they first read.
            server = new StubServer(port);
            serverApp = RuntimeEnvironment.getApplication();
        }
        SharePreferenceUtil.saveBoolean(App.getContext(), "isLanLogin", true);
        SharePreferenceUtil.saveString(App.getContext(), "service", "127.0.0.1:" + server.getPort());
        SharePreferenceUtil.saveBoolean(App.getContext(), "isHttp", false);
        SharePreferenceUtil.saveBoolean(App.getContext(), "ishttps", true);
        return server;
    }

    /** Logs in through the app's own login request and gives the server's answer. */
    public static String login(String username, String password) throws Exception {
        start();
        final String[] answer = new String[1];
        HttpConnection.Login(username, password, new OnResponseListener<String>() {
            public void onStart(int what) {
            }

            public void onSucceed(int what, Response<String> response) {
                answer[0] = response.get();
            }

            public void onFailed(int what, Response<String> response) {
                answer[0] = "";
            }

            public void onFinish(int what) {
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs the main looper, its clock with it, until the condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
