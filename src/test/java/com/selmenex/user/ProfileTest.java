/*
 * Covers the profile screen and Edit Profile, reached through btn_right. Edit Profile validates
 * the first name, then the last name, then the contact number, making no server call until all
 * three pass. Saving updates the stored user, the drawer header and the profile screen. A gallery
 * picture is uploaded and can be downloaded again byte for byte, while the camera route asks for
 * an output file. A denied permission shows a toast and starts no chooser. The text and type
 * helpers always act on the activity's current fragment, so they follow whichever screen is
 * showing. Native graphics mode is on so the test bitmap is really encoded to PNG and its pixels
 * can be read back.
 */
package com.selmenex.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmenex.R;
import com.selmenex.user.Activities.MainActivity_User;
import com.selmenex.user.Fragments.Frag_User_Edit_Profile;
import com.selmenex.user.Fragments.Frag_User_Profile;
import com.selmenex.user.Models.User;
import com.selmenex.user.Utils.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    private static final String PROFILE_POST = "POST /api/user/profile";

    private MainActivity_User activity;

    /**
     * Reads from the current fragment's view, not the activity, so fields with the same id on an
     * earlier screen are not picked up.
     */
    private String text(int id) {
        return ((TextView) current(activity).getView().findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) current(activity).getView().findViewById(id)).setText(value);
    }

    private void openProfile() throws Exception {
        activity = startMain();
        tapDrawerRow(activity, 1);
        waitFor(() -> current(activity) instanceof Frag_User_Profile && current(activity).isResumed());
    }

    private Frag_User_Edit_Profile openEditProfile() throws Exception {
        openProfile();
        activity.findViewById(R.id.btn_right).performClick();
        waitFor(() -> current(activity) instanceof Frag_User_Edit_Profile && current(activity).isResumed());
        return (Frag_User_Edit_Profile) current(activity);
    }

    /**
     * The Done button sits in the activity's bar; idling lets validation or the save start before
     * the next check.
     */
    private void tapDone() {
        activity.findViewById(R.id.txt_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tapping the picture must first show the source chooser dialog, which holds the gallery
     * button, before the given button is tapped.
     */
    private void pickFrom(int button) {
        current(activity).getView().findViewById(R.id.img_user_pic).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery));
        tapInDialog(button);
    }

    @Test
    public void profileShowsTheStoredUserAndOpensEditProfile() throws Exception {
        openProfile();
        assertEquals("Profile", title(activity));
        assertEquals("Dana Morgan", text(R.id.txt_name));
        assertEquals("5551234567", text(R.id.txt_contact_no));
        assertEquals(EMAIL, text(R.id.txt_email));
        assertEquals("Demo customer", text(R.id.txt_about_me));

        activity.findViewById(R.id.btn_right).performClick();
        waitFor(() -> current(activity) instanceof Frag_User_Edit_Profile);
        assertEquals("Edit Profile", title(activity));
        assertEquals("Dana", text(R.id.edt_first_name));
    }

    @Test
    public void editProfileValidatesInOrderThenSavesAndRefreshes() throws Exception {
        openEditProfile();
        // A digit makes the first name invalid; each later step fixes the previous field so the
        // next rule is reached.
        type(R.id.edt_first_name, "D4na");
        tapDone();
        waitForSnackbar(activity, "Please enter a valid first name");
        type(R.id.edt_first_name, "Jordan");
        type(R.id.edt_last_name, " ");
        tapDone();
        waitForSnackbar(activity, "Please enter a valid last name");
        type(R.id.edt_last_name, "Lee");
        // A short, dashed number fails the contact rule, and none of the three failures may post
        // the profile.
        type(R.id.edt_contact_no, "555-12");
        tapDone();
        waitForSnackbar(activity, "Please enter a valid contact number");
        assertFalse(server.calls().contains(PROFILE_POST));

        type(R.id.edt_contact_no, "5559876543");
        // The phone is read back from the field, so later checks compare against whatever text the
        // field actually holds.
        String phone = text(R.id.edt_contact_no);
        tapDone();
        assertEquals("User updated Successfully", dialogMessage());
        User stored = PreferencesManager.getObject("user_pref_obj", User.class);
        assertEquals("Jordan Lee", stored.firstName + " " + stored.lastName);
        assertEquals(phone, stored.phoneNumber);
        // The drawer header already shows the new name while the success dialog is still open.
        assertEquals("Jordan Lee", ((TextView) activity.findViewById(R.id.txt_username)).getText().toString());

        tapInDialog(R.id.btn_ok);
        waitFor(() -> current(activity) instanceof Frag_User_Profile && current(activity).isResumed());
        assertEquals("Jordan Lee", text(R.id.txt_name));
        assertEquals(phone, text(R.id.txt_contact_no));
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndTheCameraAsksForAnOutputFile() throws Exception {
        Frag_User_Edit_Profile edit = openEditProfile();
        pickFrom(R.id.btn_gallery);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());

        // Writes a 40×30 solid red PNG into the cache directory and hands back its file URI as the
        // chooser result.
        File png = new File(app.getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Waits until either the fragment has an imageFile or a toast has appeared, then requires
        // that no toast was shown.
        waitFor(() -> edit.imageFile != null || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.getView().findViewById(R.id.img_user_pic)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        int pixel = shown.getPixel(20, 15);
        // The centre pixel (20, 15) must still be red, allowing a small tolerance for decoding.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);

        tapDone();
        assertEquals("User updated Successfully", dialogMessage());
        String url = PreferencesManager.getObject("user_pref_obj", User.class).ProfilePicture;
        // The stored picture URL must point at the local test server's /files/ path, and
        // downloading it must return the exact bytes of the chosen file.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/files/"));
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(edit.imageFile.toPath()), answer.body().bytes());
        }
        tapInDialog(R.id.btn_ok);

        activity.findViewById(R.id.btn_right).performClick();
        waitFor(() -> current(activity) instanceof Frag_User_Edit_Profile && current(activity).isResumed());
        pickFrom(R.id.btn_camera);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent must carry an EXTRA_OUTPUT URI for the photo.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class));
    }

    @Test
    public void aDeniedPermissionShowsAToastAndStartsNoChooser() throws Exception {
        openEditProfile();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions denied and a rationale flagged, picking the camera must request
        // permissions instead of opening the camera.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        pickFrom(R.id.btn_camera);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // Both requested permissions are answered as denied, one result for each.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        // The only started activity is the permission request itself; the queue is then empty, so
        // no chooser was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefusedUpdateShowsWhyAndFreesTheScreen() throws Exception {
        openEditProfile();
        // Refusal starts before Done with unchanged, valid fields, so the save call itself is what
        // fails.
        refuseEveryCall(error("Profile service is down"), new CountDownLatch(0));
        tapDone();
        assertRefused(activity, "Profile service is down");
    }
}
