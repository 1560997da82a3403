package com.galtedex.imoker.fcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.person.Login;
import com.galtedex.imoker.person.LoginTest;

import java.net.URI;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.AccountRoutes;
import portal.LoopbackPortal;
import unnamed.CloudHttpClient;

/** Registration with an SMS code, from the account screen's register button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void pointTheCloudHostsAtThePortal() throws Exception {
        int port = URI.create(LoopbackPortal.serve()).getPort();
        CloudHttpClient.httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", port));
        MyApplication.deviceHelper = null;
    }

    @After
    public void clearProxy() {
        CloudHttpClient.httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }

    @Test
    public void registerWithTheSmsCodeSignsTheNewUserIn() throws Exception {
        String phone = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        Register register = open(phone);
        register.findViewById(R.id.bt_captcha).performClick();
        LoginTest.until(() -> AccountRoutes.smsCodes.containsKey(phone));
        ((EditText) register.findViewById(R.id.et_captcha)).setText(AccountRoutes.smsCodes.get(phone));
        register.findViewById(R.id.bt_register).performClick();
        LoginTest.until(register::isFinishing);

        assertEquals(2, shadowOf(register).getResultCode());
        assertEquals(phone, LoginTest.storedUser("user_name"));
        assertEquals("1", LoginTest.storedUser("is_login"));
        assertEquals("123456", LoginTest.storedUser("user_password"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        String phone = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
        Register register = open(phone);
        register.findViewById(R.id.bt_captcha).performClick();
        LoginTest.until(() -> AccountRoutes.smsCodes.containsKey(phone));
        ((EditText) register.findViewById(R.id.et_captcha)).setText("x" + AccountRoutes.smsCodes.get(phone));
        register.findViewById(R.id.bt_register).performClick();
        LoginTest.until(() -> register.getString(R.string.cloud_regis_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    /** The account screen's register button opens the form; the phone number and password are typed in. */
    private static Register open(String phone) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.go_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.et_username)).setText(phone);
        ((EditText) register.findViewById(R.id.et_userpassword)).setText("123456");
        return register;
    }
}
