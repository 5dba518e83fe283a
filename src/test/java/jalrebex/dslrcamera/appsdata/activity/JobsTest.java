/*
 * Robolectric tests that drive the app as a user would: the manifest's launch intent, a picker
 * result from receiveResult, the editor's save, and then the share screen built from whatever
 * intent each step started. The helpers chain together: pick feeds share, and click and next read
 * the started intents from the activity shadow. State outlives a single screen through
 * EditingActivity's and SessionManager's static fields, the FileProvider cache and the
 * preferences. The ad classes call their listeners at once, so ad callbacks run during setup.
 */
package jalrebex.dslrcamera.appsdata.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import jalrebex.dslrcamera.R;
import jalrebex.dslrcamera.appsdata.utils.SessionManager;
import jalrebex.dslrcamera.splashdata.Glob;

/** The app's jobs, reached as a user does: launcher, a picked picture, the editor's save. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A fresh 8×6 picture is written here before each test, and one test deletes it.
     */
    private final File picture = new File(context.getCacheDir(), "picked.png");

    @Before
    public void makePicture() throws Exception {
        // The field is static and survives between tests in the same JVM. A remind-later click
        // leaves it false, which would hide the prompt in later tests.
        SessionManager.dialog = true;
        // FileProvider keeps its roots across tests, and each test has a new storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // A plain black RGB PNG is enough: it is non-empty and decodable.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", picture);
    }

    /** Starts the manifest's launcher and picks the picture (or cancels): what it starts next. */
    private Intent pick(int result) {
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checks that the manifest makes LandingActivity the launcher.
        assertEquals(LandingActivity.class.getName(), main.getComponent().getClassName());
        Activity landing = Robolectric.buildActivity(LandingActivity.class, main).setup().get();
        Intent picker = click(landing, R.id.btnPick);
        assertEquals("image/*", picker.getType());
        // Delivers the result for the picker request. On RESULT_CANCELED Landing starts nothing,
        // so next returns null.
        shadowOf(landing).receiveResult(picker, result, new Intent().setData(Uri.fromFile(picture)));
        return next(landing);
    }

    private ShareImageActivity share() {
        Activity editor = Robolectric.buildActivity(EditingActivity.class, pick(Activity.RESULT_OK)).setup().get();
        // The save click's intent carries no extras; the share screen reads EditingActivity's
        // static fields.
        return Robolectric.buildActivity(ShareImageActivity.class, click(editor, R.id.btnSave)).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    private static Intent next(Activity activity) {
        // Returns the intent and removes it from the queue, or null if nothing was started; a
        // second call yields the following intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Asserts the share screen started the given screen with exactly these flags and finished
     * itself.
     */
    private static void assertLeavesFor(Class<?> screen, int flags, Intent started, Activity share) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(flags, started.getFlags());
        assertTrue(share.isFinishing());
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertStreamIsSavedFile(Intent send) {
        assertEquals("content://jalrebex.dslrcamera.provider/creations/" + new File(EditingActivity.urlForShareImage).getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    private static Dialog rateDialogAfter2s() {
        assertNull(ShadowDialog.getLatestDialog());
        // Advances the main looper's clock by 2 s so delayed posts run; no dialog may exist before
        // that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void start_pickEditSave_opensShareOnSavedFile() {
        assertFalse(share().isFinishing());
        File saved = new File(EditingActivity.urlForShareImage);
        assertEquals(MyCreationActivity.creationsDir(context), saved.getParentFile());
        assertTrue(saved.length() > 0);
        // A cancelled pick starts nothing.
        assertNull(pick(Activity.RESULT_CANCELED));
    }

    @Test
    public void preview_showsPictureAndBlinksCreations() {
        ShareImageActivity share = share();
        // assertSame requires the very same Bitmap instance as the editor's, not a copy.
        assertSame(EditingActivity.tiv.drawingBitmap, shown(share.findViewById(R.id.imgFinalImg)));
        assertNotNull(share.findViewById(R.id.ivCreation).getAnimation());
    }

    @Test
    public void nothingToPreview_unreadablePicture_opensCreations() {
        // Without the file, opening the stream throws and no bitmap is set, so the share screen
        // goes straight to creations with no flags.
        picture.delete();
        ShareImageActivity share = share();
        assertLeavesFor(MyCreationActivity.class, 0, next(share), share);
    }

    @Test
    public void fullScreenView_showsPicture() {
        ShareImageActivity share = share();
        share.findViewById(R.id.imgFinalImg).performClick();
        assertSame(EditingActivity.tiv.drawingBitmap, shown(ShadowDialog.getLatestDialog().findViewById(R.id.iv_image)));
    }

    @Test
    public void shareToOneApp_onlyWhenInstalled() {
        ShareImageActivity share = share();
        // With the package missing, the click starts nothing and only toasts.
        assertNull(click(share, R.id.btnInsta));
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(context.getPackageManager()).installPackage(instagram);
        // SDK_INT is raised to N before sharing, and the assertion then expects a FileProvider
        // content URI.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        // The started intent wraps the send intent under EXTRA_INTENT.
        Intent send = click(share, R.id.btnInsta).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertStreamIsSavedFile(send);
    }

    @Test
    public void shareViaAnyApp_sendsTextAndFile() {
        ShareImageActivity share = share();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        Intent chooser = click(share, R.id.btnMore);
        assertEquals("Share Image Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("DSLR Camera\nCreated By : " + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertStreamIsSavedFile(send);
    }

    @Test
    public void homeAndBack_goToLandingOnTop() {
        ShareImageActivity share = share();
        assertLeavesFor(LandingActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, click(share, R.id.ivHome), share);
        // A new share screen is needed because the first one finished.
        share = share();
        share.onBackPressed();
        assertLeavesFor(LandingActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, next(share), share);
    }

    @Test
    public void creationsIcon_opensCreations_withAdMobLoadedOnOpen() throws Exception {
        ShareImageActivity share = share();
        Field ad = ShareImageActivity.class.getDeclaredField("mInterstitialAdMob");
        ad.setAccessible(true);
        // Reads the private field; it is loaded because loadAd marks it so at once.
        assertTrue(((InterstitialAd) ad.get(share)).isLoaded());
        // Unlike the no-picture path, which uses flags 0, this uses CLEAR_TOP.
        assertLeavesFor(MyCreationActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, click(share, R.id.ivCreation), share);
    }

    @Test
    public void myCreations_fromLanding_listsSavedPictures_orSaysNone() {
        Intent open = click(Robolectric.setupActivity(LandingActivity.class), R.id.btnCreation);
        assertEquals(MyCreationActivity.class.getName(), open.getComponent().getClassName());
        Activity empty = Robolectric.buildActivity(MyCreationActivity.class, open).setup().get();
        // Before any save the folder is empty, so the empty notice shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmpty).getVisibility());

        share();
        MyCreationActivity creations = Robolectric.setupActivity(MyCreationActivity.class);
        assertEquals(View.GONE, creations.findViewById(R.id.tvEmpty).getVisibility());
        LinearLayout list = creations.findViewById(R.id.llCreations);
        // The one saved file adds one ImageView after the layout's own child, so index 1 is the
        // picture.
        assertEquals(2, list.getChildCount());
        assertNotNull(((ImageView) list.getChildAt(1)).getDrawable());
    }

    @Test
    public void rate_firstVisitPromptsLater_rateOpensStore() {
        ShareImageActivity share = share();
        Dialog dialog = rateDialogAfter2s();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=jalrebex.dslrcamera", next(share).getDataString());
        // The unset count reads 1 and rating moves it to 2.
        assertEquals(2, SessionManager.getPref(share, "dialog_count"));
        assertTrue(SessionManager.getBoolPref(share, "isRated"));
    }

    @Test
    public void rate_ratedCountWrapsToOne_remindLaterStopsPrompt() {
        SessionManager.setPref(context, "dialog_count", 5);
        SessionManager.setBoolPref(context, "isRated", true);
        share();
        assertNull(rateDialogAfter2s());
        // Starting from a count of 5 with the rated flag set, no prompt appears and the count
        // returns to 1.
        assertEquals(1, SessionManager.getPref(context, "dialog_count"));

        share();
        // On the second visit, with the count at 1, the prompt shows again.
        rateDialogAfter2s().findViewById(R.id.remindlater).performClick();
        assertFalse(SessionManager.dialog);
        assertEquals(1, SessionManager.getPref(context, "dialog_count"));
        assertFalse(SessionManager.getBoolPref(context, "isRated"));
    }

    @Test
    public void facebookInterstitial_shownOnLoad_clearsFlag() {
        share();
        // The flag was raised by the editor and is cleared when the interstitial loads.
        assertFalse(EditingActivity.fb_select_show);
    }
}
