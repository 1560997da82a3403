/*
 * Fills in the registration form opened from Login, waits for the test server's AccountRoutes to
 * record the SMS code sent to the number, then types it and submits. A correct code finishes
 * Register with result 2 and stores the new user as signed in; the same code behind an extra "x"
 * is refused with a toast and the form stays open.
 */
package com.galtedex.imoker.fcloud;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.R;
import com.galtedex.imoker.person.Login;
import com.galtedex.imoker.person.LoginTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.AccountRoutes;

/** Registration with an SMS code, from the account screen's register button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final FreshProcess fresh = new FreshProcess();

    @Test
    public void registerWithTheSmsCodeSignsTheNewUserIn() throws Exception {
        // 13700000000 plus the clock's last eight digits gives an 11-digit number starting 137
        // that changes between runs: a clock ending in 12345678 gives 13712345678.
        String phone = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        Register register = register(phone, "");
        until(register::isFinishing);

        // Register hands result 2 back to Login.
        assertEquals(2, shadowOf(register).getResultCode());
        assertEquals(phone, LoginTest.storedUser("user_name"));
        assertEquals("1", LoginTest.storedUser("is_login"));
        // The password typed into the form is the one stored.
        assertEquals("123456", LoginTest.storedUser("user_password"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        // The 136 prefix keeps this number apart from the first test's, and "x" spoils the code.
        Register register = register(String.valueOf(13600000000L + System.nanoTime() % 100000000L), "x");
        // The refusal arrives asynchronously as a toast, so the test waits for its text.
        until(() -> register.getString(R.string.cloud_regis_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    /**
     * The account screen's register button opens the form; the phone number and password are typed
     * in, the SMS code is asked for and typed in after the prefix, and the form is sent.
     */
    private static Register register(String phone, String prefix) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.go_register).performClick();
        // Register is opened for a result, so its intent is taken from the for-result list.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.et_username)).setText(phone);
        ((EditText) register.findViewById(R.id.et_userpassword)).setText("123456");
        register.findViewById(R.id.bt_captcha).performClick();
        // The code exists only after the server has handled the request from the captcha button.
        until(() -> AccountRoutes.smsCodes.containsKey(phone));
        ((EditText) register.findViewById(R.id.et_captcha)).setText(prefix + AccountRoutes.smsCodes.get(phone));
        register.findViewById(R.id.bt_register).performClick();
        // Returned before the server answers; callers wait for the outcome themselves.
        return register;
    }
}
