/*
 * Exercises PhotoActivity against the cloud host. With two uploaded photos the grid holds three
 * cells, the first being the upload tile; tapping a photo opens ImageShowActivity, and a long
 * press followed by the delete button removes one photo from both the grid and the server. Without
 * a user the screen starts Login for a result; the test completes that login, uploads a photo and
 * hands the result back, so the grid reloads.
 */
package com.galtedex.imoker.fcloud;

import static com.galtedex.imoker.MainLoop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galtedex.imoker.R;
import com.galtedex.imoker.image.ImageShowActivity;
import com.galtedex.imoker.person.Login;
import com.galtedex.imoker.person.LoginTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cloud photo grid: the signed-in user's photos, viewed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    @Rule
    public final CloudHost cloud = new CloudHost();

    @Test
    public void photosAreListedViewedAndDeleted() throws Exception {
        CloudHost.signIn();
        CloudHost.upload(CloudHost.picture("DCIM/a.jpg"), 2, 2);
        CloudHost.upload(CloudHost.picture("DCIM/b.jpg"), 2, 2);
        ActivityController<PhotoActivity> screen = Robolectric.buildActivity(PhotoActivity.class).setup();
        PhotoActivity photos = screen.get();
        GridView grid = (GridView) photos.findViewById(R.id.grid_view);
        // Two photos plus the upload tile.
        until(() -> grid.getAdapter().getCount() == 3);

        grid.performItemClick(null, 2, 2);
        Intent show = shadowOf(photos).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        // The tile shifts positions by one: grid position 2 is index 1 of the photo list, and the
        // list of 2 leaves the tile out.
        assertEquals(1, show.getIntExtra("show_current", -1));
        assertEquals(2, show.getStringArrayListExtra("show_uriList").size());

        // The long-click listener is called directly, at position 1, the first photo.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.delete_bottom_menu).getVisibility());
        photos.findViewById(R.id.photo_delete).performClick();
        // The deletion goes to the server first, so the test waits for the grid to shrink to the
        // tile plus one photo.
        until(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.GONE, photos.findViewById(R.id.delete_bottom_menu).getVisibility());
        // The server confirms that one of the two photos is left.
        assertEquals(1, CloudHost.list(2, 2).length());
        screen.pause().stop().destroy();
    }

    @Test
    public void withNoUserThePhotosWaitForTheSignIn() throws Exception {
        // The user exists but is not signed in when the screen opens.
        String name = LoginTest.newUser();
        ActivityController<PhotoActivity> screen = Robolectric.buildActivity(PhotoActivity.class).setup();
        PhotoActivity photos = screen.get();
        // The screen asks for the sign-in with startActivityForResult, so the request intent is
        // taken from the for-result list.
        Intent signIn = shadowOf(photos).getNextStartedActivityForResult().intent;
        Login login = Robolectric.buildActivity(Login.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_userpassword)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        until(login::isFinishing);
        // The upload comes after the sign-in and before the result is returned, so the reload has
        // one photo to show.
        CloudHost.upload(CloudHost.picture("DCIM/a.jpg"), 2, 2);

        // Login's result code is passed back to the photo screen's onActivityResult with the same
        // request intent.
        shadowOf(photos).receiveResult(signIn, shadowOf(login).getResultCode(), null);
        GridView grid = (GridView) photos.findViewById(R.id.grid_view);
        // Two cells: the tile and the photo uploaded during the sign-in.
        until(() -> grid.getAdapter().getCount() == 2);
        screen.pause().stop().destroy();
    }
}
