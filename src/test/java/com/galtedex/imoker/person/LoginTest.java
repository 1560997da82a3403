/*
 * Runs the cloud account screen against the portal routes in the same process. The static helpers
 * register fresh users over HTTP, sign in through the form, and read the current user's row back
 * from LocalDatabase. Each test drives views by their ids and waits with MainLoop.until for state
 * that network replies set later. Asserts after a wait therefore see settled values.
 */
package com.galtedex.imoker.person;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galtedex.imoker.FreshProcess;
import com.galtedex.imoker.ImokerMainActivity;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.Person;
import com.galtedex.imoker.R;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.AccountRoutes;
import unnamed.CloudHttpClient;
import unnamed.LocalDatabase;
import unnamed.MemberInfo;

/** The cloud account screen, opened from the Person tab's account page, against the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final FreshProcess fresh = new FreshProcess();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // mTencent is static, so without this a QQ client left by one test would carry into the
        // next.
        Login.mTencent = null;
    }

    @Test
    public void signInFromTheAccountPageShowsTheProfile() throws Exception {
        Person person = Robolectric.buildActivity(Person.class).setup().get();
        person.findViewById(R.id.person_info).performClick();
        // The account row's click is captured as an intent and used to build Login, so any extras
        // it carries reach the screen.
        Intent next = shadowOf(person).getNextStartedActivity();
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.not_login).getVisibility());

        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_userpassword)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // The signed-in panel shows only after the server's reply; asserting at once would still
        // see the form.
        until(() -> login.findViewById(R.id.now_login).getVisibility() == View.VISIBLE);

        assertEquals("13800000000", ((TextView) login.findViewById(R.id.txt_username)).getText().toString());
        assertEquals(login.getString(R.string.cloud_sex_male), ((TextView) login.findViewById(R.id.txt_sex)).getText().toString());
        // Status "1" is the signed-in state, the same value storedUser reads from is_login.
        assertEquals("1", MyApplication.deviceHelper.getStatus());
    }

    @Test
    public void theUserOfTheLastRunIsSignedInAgainAtStart() throws Exception {
        String name = newUser();
        signIn(name);
        // The main screen's exit keeps the user for the next start, signed out.
        LocalDatabase db = new LocalDatabase(app);
        // The assert below shows that after this call the stored is_login is "0", the signed-out
        // state the main screen's exit leaves.
        db.setLoginState(1);
        db.close();
        // With deviceHelper cleared, the name and status checked below can come only from the
        // sign-in made at start-up.
        MyApplication.deviceHelper = null;
        assertEquals("0", storedUser("is_login"));

        Robolectric.buildActivity(ImokerMainActivity.class).setup();
        until(() -> "1".equals(storedUser("is_login")));
        assertEquals(name, MyApplication.deviceHelper.getName());
        assertEquals("1", MyApplication.deviceHelper.getStatus());
    }

    @Test
    public void refusedSignInsStayOnTheForm() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.bt_login).performClick();
        // An empty form is refused at once with the name-empty toast, before any request is sent.
        assertEquals(login.getString(R.string.cloud_name_null), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_userpassword)).setText("wrong");
        login.findViewById(R.id.bt_login).performClick();
        // A wrong password reaches the server, and the failure toast appears only after its reply,
        // hence the wait.
        until(() -> login.getString(R.string.cloud_login_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.not_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.now_login).getVisibility());
    }

    @Test
    public void editedNicknameAndSexReachTheServerAndTheStoredUser() throws Exception {
        String name = newUser();
        Login login = signIn(name);
        login.findViewById(R.id.user_name_layout).performClick();
        // The request is kept so that receiveResult can answer this exact intent. The editor is
        // seeded with the current name through currentValue.
        Intent edit = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(name, edit.getStringExtra("currentValue"));
        PersonInfoEditActivity editor = Robolectric.buildActivity(PersonInfoEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_info)).setText("Lily");
        editor.findViewById(R.id.complete_edit).performClick();
        shadowOf(login).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The nickname reaches the stored row only once the server accepts it, so the wait is on
        // the database.
        until(() -> "Lily".equals(storedUser("nickname")));
        assertEquals("Lily", ((TextView) login.findViewById(R.id.txt_username)).getText().toString());

        login.findViewById(R.id.sex_layout).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.cloud_sex_wom)).setChecked(true);
        // The sex and birthday go to the server when the screen closes.
        loginController.pause().stop().destroy();
        // "0" is the stored value for the female choice set by the radio button.
        until(() -> "0".equals(storedUser("sex")));
        // A new sign-in reloads the profile from the server, so both edits must have been stored
        // there and not only on screen.
        Login again = signIn(name);
        assertEquals(again.getString(R.string.cloud_sex_wom), ((TextView) again.findViewById(R.id.txt_sex)).getText().toString());
        assertEquals("Lily", ((TextView) again.findViewById(R.id.txt_username)).getText().toString());
    }

    @Test
    public void logOutShowsTheFormAndForgetsTheUser() throws Exception {
        Login login = signIn(newUser());
        login.findViewById(R.id.bt_login_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.not_login).getVisibility());
        // is_use "0" marks the row as no longer the current user; storedUser still finds the row,
        // so it is kept.
        assertEquals("0", storedUser("is_use"));
        // The next visit finds no current user and shows the form.
        Login next = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, next.findViewById(R.id.not_login).getVisibility());
    }

    @Test
    public void qqSignInIsFollowedByTheCloudSignIn() throws Exception {
        // The openid is made unique with nanoTime, so each run signs in as a new user. The second
        // call supplies the profile request's answer.
        Tencent.giveLoginResult(new JSONObject("{\"openid\":\"QQ" + System.nanoTime() + "\",\"access_token\":\"T1\"}"));
        Tencent.giveRequestResult("user/get_simple_userinfo",
                new JSONObject("{\"ret\":0,\"nickname\":\"Mei\",\"gender\":\"女\",\"figureurl_qq_2\":\"http://qq.example/a.png\"}"));
        try {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            login.findViewById(R.id.go_qq).performClick();
            // The screen may show the signed-in page before the QQ answer fills it: wait for all of it.
            TextView qq = (TextView) login.findViewById(R.id.txt_qq);
            until(() -> login.getString(R.string.cloud_bind).contentEquals(qq.getText())
                    && "1".equals(MyApplication.deviceHelper.getStatus()) && "qq".equals(storedUser("userType")));
            assertEquals(View.VISIBLE, login.findViewById(R.id.now_login).getVisibility());
            // The QQ openid becomes the stored user_name, tying the cloud account to the QQ
            // sign-in.
            assertEquals(Login.mTencent.getOpenId(), storedUser("user_name"));
        } finally {
            // Clearing the canned login result in finally keeps it from reaching later tests even
            // when an assert fails.
            Tencent.giveLoginResult(null);
        }
    }

    @Test
    public void headImagesAreUploadedViewedSetAsDefaultAndDeleted() throws Exception {
        Login login = signIn(newUser());
        GridView heads = (GridView) login.findViewById(R.id.person_head_image);
        // The head grid gets its adapter only after the head list arrives.
        until(() -> heads.getAdapter() != null);
        uploadHead(login, heads);
        uploadHead(login, heads);
        // At this point the grid holds the two uploads plus the add tile. The initial count was
        // therefore 1, the add tile alone, which uploadHead taps as the last item.
        until(() -> heads.getAdapter().getCount() == 3);

        heads.performItemClick(null, 0, 0);
        Intent show = shadowOf(login).getNextStartedActivity();
        assertEquals(PersonHeadImageShowActivity.class.getName(), show.getComponent().getClassName());
        PersonHeadImageShowActivity shower = Robolectric.buildActivity(PersonHeadImageShowActivity.class, show).setup().get();
        ImageView image = (ImageView) shower.findViewById(R.id.person_header_image);
        // The viewer loads the picture asynchronously. A width of 256 matches the bitmap returned
        // from the crop, so the shown image is the uploaded one.
        until(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable().getIntrinsicWidth() == 256);

        // The item object is kept so that a refetched list can be told apart by identity below.
        Object listed = heads.getAdapter().getItem(0);
        // In the item menu, entry 0 sets the default head and entry 1 deletes, as the two
        // clickOnItem calls use them.
        heads.getOnItemLongClickListener().onItemLongClick(heads, null, 1, 1);
        String second = ((MemberInfo) heads.getAdapter().getItem(1)).getId();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> second.equals(storedUser("defHeadPicID")));
        // The server's answer has the list fetched again: the next action waits for it, as a user sees it.
        until(() -> heads.getAdapter().getItem(0) != null && heads.getAdapter().getItem(0) != listed);

        heads.getOnItemLongClickListener().onItemLongClick(heads, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Deleting one of the two uploads leaves one picture and the add tile.
        until(() -> heads.getAdapter().getCount() == 2);
    }

    /** Picks a picture from the gallery for a new head: the menu of the "add" tile, the pick, the crop. */
    private void uploadHead(Login login, GridView heads) throws Exception {
        // The add tile is the last item, so position count - 1 taps it. A null view is enough for
        // the grid's listener.
        int count = heads.getAdapter().getCount();
        heads.performItemClick(null, count - 1, count - 1);
        login.findViewById(R.id.upload_from_photo).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        // The gallery reply carries only a content URI. The screen is expected to answer it by
        // asking for a crop, checked by its action.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // The crop reply carries the bitmap in the data extra, and its 256-pixel size is what the
        // viewer check later waits for.
        shadowOf(login).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        until(() -> heads.getAdapter().getCount() == count + 1);
    }

    /**
     * Set by every signIn, so a test can drive the lifecycle of the Login it opened last.
     */
    private ActivityController<Login> loginController;

    /** Opens the account screen and signs in with the given name and the password 123456. */
    private Login signIn(String name) throws Exception {
        loginController = Robolectric.buildActivity(Login.class).setup();
        Login login = loginController.get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_userpassword)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        until(() -> login.findViewById(R.id.now_login).getVisibility() == View.VISIBLE);
        return login;
    }

    /** A new user of the portal, registered with an SMS code as a phone would, password 123456. */
    public static String newUser() throws Exception {
        // The number is 13900000000, plus the counter times 1000, plus nanoTime modulo 1000. The
        // second call, for example, lands between 13900002000 and 13900002999. The counter keeps
        // calls within one process 1000 apart, and the nanoTime part varies numbers between runs.
        String phone = String.valueOf(13900000000L + COUNT.incrementAndGet() * 1000 + System.nanoTime() % 1000);
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("phone", phone);
        CloudHttpClient.postForString("http://cloud.example:80/fCloud/user_getSMSActCode", p);
        p.put("name", phone);
        p.put("password", "123456");
        // The register call sends the code the portal kept for this phone in
        // AccountRoutes.smsCodes, the code a phone would get by SMS.
        p.put("smsActCode", AccountRoutes.smsCodes.get(phone));
        CloudHttpClient.postForString("http://cloud.example:80/fCloud/user_register", p);
        return phone;
    }

    private static final AtomicLong COUNT = new AtomicLong();

    /** A column of the current user's row in the app's local database. */
    public static String storedUser(String column) {
        LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
        try (Cursor c = db.queryUser(null)) {
            // The last row of the query counts as the current user; with no rows the result is
            // null.
            return c.moveToLast() ? c.getString(c.getColumnIndex(column)) : null;
        } finally {
            db.close();
        }
    }
}
