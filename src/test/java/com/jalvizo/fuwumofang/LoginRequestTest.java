package com.jalvizo.fuwumofang;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.bean.LoginError;
import com.jalvizo.fuwumofang.bean.LoginInfoBean;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @Test
    public void rightPasswordBringsTheUserAndASession() throws Exception {
        String answer = StubSession.login("lisi", "123456");
        LoginInfoBean bean = new Gson().fromJson(answer, LoginInfoBean.class);
        assertEquals("李思", bean.getData().getRealname());
        assertEquals("销售部", bean.getData().getDepartname());
        assertFalse(NoHttp.getCookieManager().getCookieStore().getCookies().isEmpty());

        final String[] info = new String[1];
        HttpConnection.getInformation(new OnResponseListener<String>() {
            public void onStart(int what) {
            }

            public void onSucceed(int what, Response<String> response) {
                info[0] = response.get();
            }

            public void onFailed(int what, Response<String> response) {
                info[0] = "";
            }

            public void onFinish(int what) {
            }
        });
        StubSession.waitFor(() -> info[0] != null);
        assertTrue(info[0], info[0].contains("success") && info[0].contains("lisi"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String answer = StubSession.login("lisi", "wrong");
        assertTrue(answer.contains("failed"));
        assertEquals("用户名或密码错误", new Gson().fromJson(answer, LoginError.class).getErrmsg());
    }
}
