/*
 * Drives the account jobs of MainActivity's left menu after a real log-in. One test covers the
 * logout button and its confirmation dialog. The other covers the change-head button through the
 * photo picker, the crop step and the upload. Helpers shared from AccountJobsTest find dialogs by
 * their text, wait on a condition while the host runs, read view text, and hand a picker's result
 * back to its caller. ask queries the server directly with a given token, so assertions check what
 * the server holds, not only what the app shows.
 */
package net.quamebex.teenagers.fragment;

import static net.quamebex.teenagers.activity.AccountJobsTest.deliverResult;
import static net.quamebex.teenagers.activity.AccountJobsTest.dialogWith;
import static net.quamebex.teenagers.activity.AccountJobsTest.text;
import static net.quamebex.teenagers.activity.AccountJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.prironor.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.quamebex.teenagers.AppHost;
import net.quamebex.teenagers.DeviceMedia;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.activity.MainActivity;
import net.quamebex.teenagers.app.TeenagersApp;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The left menu's account jobs: logging out and changing the head image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeftMenuAccountTest {
    private AppHost host;
    private MainActivity main;
    private TeenagersApp app;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.logIn("student01", "teen2024");
        main = host.until(MainActivity.class);
        app = (TeenagersApp) host.app();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The server's answer to a request with the appToken: the user's head image. */
    private String ask(String token) throws Exception {
        // A form POST of dsid 78 with paras 10001, sent with the token under test. A fresh
        // OkHttpClient keeps the app's own client and headers out of the check.
        Request request = new Request.Builder().url("http://203.0.113.10/map").header("appToken", token)
                .post(new FormBody.Builder().add("dsid", "78").add("paras", "10001").build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void logOutAfterTheConfirmationClearsTheTokenAndKeepsTheAccount() throws Exception {
        String token = app.getUserInfo().getAppToken();
        main.findViewById(R.id.btnExit).performClick();
        // Cancelling must leave MainActivity in front, which is compared with what host.run
        // returns after 300 ms.
        dialogWith(host, "您是否要注销当前帐号？").findViewById(R.id.tvNegative).performClick();
        assertEquals(main, host.run(300));

        main.findViewById(R.id.btnExit).performClick();
        dialogWith(host, "您是否要注销当前帐号？").findViewById(R.id.tvPositive).performClick();
        LoginActivity login = host.until(LoginActivity.class);
        // Logout empties the token but keeps the account name, which the login screen shows
        // already filled in.
        assertTrue(app.getUserInfo().getAppToken().isEmpty());
        assertEquals("student01", text(login, R.id.etUserName));
        // The server may revoke the old token after the app has moved on, so the test waits until
        // the server answers 401 to it.
        waitFor(host, () -> ask(token).contains("\"code\":401"));
        assertTrue(ask(token).contains("\"code\":401"));
    }

    private static int headWidth(Activity activity) {
        Object shown = ((ImageView) activity.findViewById(R.id.iv_head)).getDrawable();
        // Returns the shown bitmap's width, or 0 when the view holds no BitmapDrawable, so the
        // waits below simply keep polling until the uploaded head appears.
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap().getWidth() : 0;
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheHeadImageAlsoAfterARestart() throws Exception {
        // Two 300 x 200 JPEGs are written to the app's Pictures directory and registered with the
        // media store, and the read permission is granted so the picker can list them.
        DeviceMedia.install();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(host.app().getExternalFilesDir("Pictures"), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            DeviceMedia.add(main, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file);
        }
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        main.findViewById(R.id.btn_change_head).performClick();
        PhotoPickerActivity picker = host.until(PhotoPickerActivity.class);
        GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
        // The grid holds a camera cell plus one cell per picture, so a count of 3 means both
        // pictures were found.
        waitFor(host, () -> grid.getAdapter().getCount() == 3); // the camera and the two pictures
        grid.performItemClick(null, 1, 1);
        // A second pick is refused with a toast because the picker allows one picture only.
        grid.performItemClick(null, 2, 2);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.commit).performClick();
        // Passing the picker's result back makes MainActivity start the crop request.
        deliverResult(picker, main);

        // the device's crop app answers the crop request with the picture cut to outputX x outputY
        ShadowActivity.IntentForResult crop;
        // Other activities may have been started for a result first, so they are skipped until the
        // crop action turns up.
        do {
            crop = shadowOf(main).getNextStartedActivityForResult();
        } while (!"com.android.camera.action.CROP".equals(crop.intent.getAction()));
        Bitmap picture;
        try (InputStream in = main.getContentResolver().openInputStream(crop.intent.getData())) {
            picture = BitmapFactory.decodeStream(in);
        }
        // Answers as the crop app would: the picked picture is scaled to the requested outputX by
        // outputY and returned under "data".
        Bitmap cut = Bitmap.createScaledBitmap(picture, crop.intent.getIntExtra("outputX", 0),
                crop.intent.getIntExtra("outputY", 0), true);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));

        waitFor(host, () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload toast, the head view holds a bitmap 121 pixels wide.
        assertEquals(121, headWidth(main));
        assertTrue(ask(app.getUserInfo().getAppToken()).contains("/appFile/uploadfile/image/"));
        // Relaunching builds a new MainActivity that loads the head again, so seeing width 121
        // there shows the image came back from storage or the server, not from the old view.
        host.launch();
        MainActivity again = host.until(MainActivity.class);
        waitFor(host, () -> headWidth(again) == 121);
        assertEquals(121, headWidth(again));
    }
}
