/*
 * Robolectric tests of the main screen. They cover the ad request, the storage permission request,
 * the rate and share intents, and the in-app purchase results. Purchases are driven by IabHelper's
 * static test answer, and the ad request is detected through log lines under StartAppAd's tag.
 * Purchase flags live in the "Selfie Sketch" preferences, which startMain reads at creation. For
 * that reason a flag must be written before startMain, and the static paid answer is reset after
 * every test so it cannot carry into the next one.
 */
package com.cybevel.videomaker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.cybevel.videomaker.util.IabHelper;
import com.startapp.android.publish.StartAppAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void unpaid() {
        // The paid answer is static and lives for the whole JVM. Without this reset, a paid test
        // would make later tests succeed their purchases.
        IabHelper.setAnswerPaidForTest(false);
    }

    private static boolean adAsked() {
        // Any log line under the StartAppAd tag counts as an ad request.
        return !ShadowLog.getLogsForTag(StartAppAd.TAG).isEmpty();
    }

    private static SharedPreferences prefs() {
        // The preferences file where the app stores its purchase flags.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Selfie Sketch", Context.MODE_PRIVATE);
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startShowsScreenAsksForAdAndStoragePermission() {
        MainActivity main = Screens.startMain();

        assertEquals("Make Video", ((TextView) main.findViewById(R.id.makevideo)).getText().toString());
        assertEquals("My Videos", ((TextView) main.findViewById(R.id.myideos)).getText().toString());
        assertTrue(main.findViewById(R.id.rate).hasOnClickListeners());
        assertTrue(main.findViewById(R.id.how_to_use).hasOnClickListeners());
        assertTrue(main.findViewById(R.id.ads_free).hasOnClickListeners());
        assertTrue(main.findViewById(R.id.pro).hasOnClickListeners());
        assertTrue(adAsked());
        // The shadow application starts with no granted permissions, so startup asks for storage.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedStoragePermissionIsNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null here means startup made no permission request at all.
        assertNull(shadowOf(Screens.startMain()).getLastRequestedPermission());
    }

    @Test
    public void savedAdsFreeVersionShowsNoAd() {
        // The flag is committed before startMain, so the activity sees it during creation.
        prefs().edit().putBoolean("ads_free_version", true).commit();
        Screens.startMain();
        assertFalse(adAsked());
    }

    @Test
    public void rateOpensTheStoreOrSaysThatItIsNeeded() {
        MainActivity main = Screens.startMain();
        Intent rate = Screens.click(main, main.findViewById(R.id.rate));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.cybevel.videomaker"), rate.getData());

        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the market intent. The app is expected to catch that and show the
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(Screens.click(main, main.findViewById(R.id.rate)));
        assertEquals("Sorry, Google Play is required to rate this app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTheAppOffersTheStoreLink() {
        MainActivity main = Screens.startMain();
        Intent chooser = Screens.click(main, main.findViewById(R.id.how_to_use));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.cybevel.videomaker"));
        assertEquals("Music Video Maker", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void unpaidPurchaseShowsTheErrorAndHidesTheWaitScreen() {
        MainActivity main = Screens.startMain();
        main.findViewById(R.id.ads_free).performClick();

        assertEquals("Error: Error purschasing: IabResult: Not paid.", alertMessage());
        assertFalse(main.progressDialog.isShowing());
        assertFalse(prefs().contains("ads_free_version"));
    }

    @Test
    public void paidPurchasesThankSaveAndStopTheAd() {
        // The paid answer is set before startup, so every purchase in this test succeeds.
        IabHelper.setAnswerPaidForTest(true);
        MainActivity main = Screens.startMain();

        main.findViewById(R.id.pro).performClick();
        assertEquals("Thankyou for Upgrading to Pro Version!", alertMessage());
        assertTrue(prefs().getBoolean("pro_version", false));
        assertFalse(main.progressDialog.isShowing());
        // Clearing the log makes the next check see only the new activity's requests, which shows
        // that pro_version alone stops the ad.
        ShadowLog.clear();
        Screens.startMain();
        assertFalse(adAsked());

        // This is the same first activity, so one screen can complete both purchases.
        main.findViewById(R.id.ads_free).performClick();
        assertEquals("Thankyou for Upgrading to Premium!", alertMessage());
        assertTrue(prefs().getBoolean("ads_free_version", false));
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Screens.startMain();
        // The first back press only warns, and the second finishes the activity.
        main.onBackPressed();
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void createNewDeletesOldFramesAndOpensTheGallery() throws Exception {
        // An existing file in the frames folder lets the test show that Make Video empties it
        // before opening the gallery.
        File frames = new File(Environment.getExternalStorageDirectory(), "Photo Video Maker/Images");
        frames.mkdirs();
        File old = new File(frames, "image0.jpg");
        old.createNewFile();
        MainActivity main = Screens.startMain();

        Intent gallery = Screens.click(main, main.findViewById(R.id.createnew_btn));
        assertFalse(old.exists());
        assertEquals(CustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("images", gallery.getStringExtra("action"));
    }
}
