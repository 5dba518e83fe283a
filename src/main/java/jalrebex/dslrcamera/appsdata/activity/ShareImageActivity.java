/*
 * Shows the finished picture held in EditingActivity's static drawing bitmap, lets the user open
 * it full screen, share it to a chosen app or through the system chooser, or leave to the home or
 * creations screens. onCreate first loads a Facebook interstitial when EditingActivity's flag
 * allows it, then binds views and listeners, then creates and loads an AdMob interstitial that is
 * shown only when leaving for the creations list. bindview ends by calling rateus, which reads and
 * advances a persisted counter through SessionManager and may schedule the rate dialog. Both share
 * paths read the file path in EditingActivity.urlForShareImage.
 */
package jalrebex.dslrcamera.appsdata.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

import jalrebex.dslrcamera.R;
import jalrebex.dslrcamera.appsdata.utils.SessionManager;
import jalrebex.dslrcamera.splashdata.Glob;

/**
 * A single onClick handles every tappable view, dispatching on the view id, so each new button
 * needs both a listener in addListener and a case in onClick.
 */
public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgFinalImg;
    private ImageView ivHome, ivCreation;
    private ImageView llWhatsapp, llFacebook, llInstagram, llShareMore;
    private InterstitialAd interstitialAdFB;
    /**
     * Static, so it is shared by every instance of this screen; it mirrors the persisted
     * "dialog_count" value read in rateus and is advanced again by the rate button.
     */
    static int dialogCount;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Runs only while EditingActivity.fb_select_show is true, and shows the ad the moment it
     * loads; any exception during setup is swallowed, so the screen opens even if ad creation
     * fails.
     */
    private void fbFull() {
        try {
            if (EditingActivity.fb_select_show) {
                interstitialAdFB = new InterstitialAd(ShareImageActivity.this, getResources().getString(R.string.fb_interstitial_id_2));
                interstitialAdFB.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Clearing the shared flag after the ad is dismissed means later visits
                        // skip the Facebook ad until other code sets the flag again.
                        EditingActivity.fb_select_show = false;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAdFB.show();

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                interstitialAdFB.loadAd();

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // Order matters here: mInterstitialAdMob must be assigned before loadAdmobAd, which
        // dereferences it without a null check.
        fbFull();
        bindview();
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

    }

    @Override
    protected void onDestroy() {
        // The ad object exists only when fbFull created it, so this check covers visits where the
        // flag was false.
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        super.onDestroy();
    }

    private void bindview() {
        imgFinalImg = findViewById(R.id.imgFinalImg);
        // With no bitmap the screen redirects to the creations list; finish() does not return
        // early, so the views below are still bound and rateus still runs.
        if (EditingActivity.tiv.drawingBitmap != null) {
            imgFinalImg.setImageBitmap(EditingActivity.tiv.drawingBitmap);
        } else {
            startActivity(new Intent(getApplicationContext(), MyCreationActivity.class));
            finish();
        }
        ivHome = findViewById(R.id.ivHome);
        ivCreation = findViewById(R.id.ivCreation);
        ivCreation.setAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        llWhatsapp = findViewById(R.id.btnWhatsapp);
        llFacebook = findViewById(R.id.btnFacebook);
        llInstagram = findViewById(R.id.btnInsta);
        llShareMore = findViewById(R.id.btnMore);
        addListener();
        rateus();

    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LandingActivity in the
        // task instead of stacking a new copy on top.
        Intent i = new Intent(this, LandingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void addListener() {
        imgFinalImg.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivCreation.setOnClickListener(this);
        llWhatsapp.setOnClickListener(this);
        llFacebook.setOnClickListener(this);
        llInstagram.setOnClickListener(this);
        llShareMore.setOnClickListener(this);

    }

    private void showShareImgDialog() {
        // The translucent theme, no-title feature, fullscreen flag and a layout sized to the
        // display's pixel metrics together make the preview cover the whole screen.
        final Dialog dialog = new Dialog(ShareImageActivity.this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.activity_full_screen_view);
        dialog.getWindow().setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels);
        // Tapping outside the image closes the preview, the only dismissal set up here besides the
        // back key.
        dialog.setCanceledOnTouchOutside(true);

        ImageView iv_image = dialog.findViewById(R.id.iv_image);
        iv_image.setImageBitmap(EditingActivity.tiv.drawingBitmap);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHome:
                Intent i = new Intent(this, LandingActivity.class);
                // setFlags replaces any flags on the intent, unlike addFlags in onBackPressed;
                // here the result is the same because the intent is new.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.ivCreation:
                Intent j = new Intent(this, MyCreationActivity.class);
                j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(j);
                finish();
                // Called after finish(), and it shows the ad only if one has already loaded;
                // otherwise leaving proceeds with no ad.
                showAdmobInterstitial();
                break;

            case R.id.imgFinalImg:
                showShareImgDialog();
                break;
            case R.id.btnWhatsapp:
                shareImage("com.whatsapp", "Whatsapp");
                break;
            case R.id.btnFacebook:
                shareImage("com.facebook.katana", "Facebook");
                break;
            case R.id.btnInsta:
                shareImage("com.instagram.android", "Instagram");
                break;
            case R.id.btnMore:
                Uri imageUri = Uri.fromFile(new File(EditingActivity.urlForShareImage));
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                // The text sent with the image is the app name, a newline, then "Created By : "
                // followed by Glob.app_link.
                String shareText = getResources().getString(R.string.app_name) + "\nCreated By : " + Glob.app_link;
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // On Android 7.0 and later the file is exposed through a content URI. The
                // authority packageName + ".provider" must match a FileProvider declared under
                // that name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(EditingActivity.urlForShareImage));
                }
                sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(sendIntent, "Share Image Via"));
                break;
        }
    }

    /**
     * packageName is the target app's package, and app_name is used only in the "not installed"
     * message.
     */
    public void shareImage(String packageName, String app_name) {
        // Same URI handling as the "more" branch, but the intent is tied to one package and uses a
        // subject instead of body text.
        String subject = getResources().getString(R.string.app_name);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        Uri imageUri = Uri.fromFile(new File(EditingActivity.urlForShareImage));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(EditingActivity.urlForShareImage));
        }
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // setPackage limits the chooser to that app's activities; when the package lookup fails
        // the user only gets a toast naming app_name, and nothing is sent.
        if (isPackageInstalled(packageName, this)) {
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + app_name, Toast.LENGTH_LONG).show();
        }
    }

    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            // Only the outcome matters: a NameNotFoundException means not installed, while any
            // returned info counts as installed.
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    /**
     * The dialog is scheduled only when the stored count is exactly 1, and the count only advances
     * when "isRated" is true, wrapping 6 back to 1. Example: stored 5 with isRated true becomes 6,
     * then 1 is saved, so the next visit schedules the dialog; stored 1 with isRated false stays
     * 1, so every visit schedules it.
     */
    private void rateus() {
        dialogCount = SessionManager.getPref(ShareImageActivity.this, "dialog_count");
        if (dialogCount == 1) {
            if (!isFinishing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity may start finishing during the 2000
                        // ms delay.
                        if (!isFinishing()) {
                            showRateDialog();
                        }
                    }
                }, 2000);
            }
        }
        boolean isRated = SessionManager.getBoolPref(ShareImageActivity.this, "isRated");
        if (isRated) {
            dialogCount = dialogCount + 1;
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            SessionManager.setPref(ShareImageActivity.this, "dialog_count", dialogCount);
        }
    }


    public void showRateDialog() {

        final Dialog dialog = new Dialog(ShareImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Back and outside taps cannot close it, so one of the three buttons must be used.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_tran1);
        dialog.getWindow().setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels);
        dialog.setContentView(R.layout.dialog_rateus);
        TextView rate, remindlater, nothanks;
        rate = dialog
                .findViewById(R.id.rate);
        remindlater = dialog
                .findViewById(R.id.remindlater);
        nothanks = dialog
                .findViewById(R.id.nothanks);
        ImageView ima = dialog.findViewById(R.id.img);
        ima.setAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The store is opened before the counter is saved and the dialog dismissed.
                gotoStore();
                // This uses the static dialogCount already advanced by rateus, so the stored count
                // moves two steps in total for this visit.
                dialogCount = dialogCount + 1;
                SessionManager.setPref(ShareImageActivity.this, "dialog_count", dialogCount);
                SessionManager.setBoolPref(ShareImageActivity.this, "isRated", true);
                dialog.dismiss();

            }
        });

        remindlater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This clears the static flag, so showRateDialog builds but no longer shows the
                // dialog for as long as the flag stays false.
                SessionManager.dialog = false;
                SessionManager.setBoolPref(ShareImageActivity.this, "isRated", false);
                // Like "no thanks", this resets the count to 1 with isRated false, so the next
                // visit schedules the dialog again; only this button also clears the shared flag.
                SessionManager.setPref(ShareImageActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        nothanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SessionManager.setBoolPref(ShareImageActivity.this, "isRated", false);
                SessionManager.setPref(ShareImageActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        // The dialog and its listeners are always built, but it appears only while this static
        // flag is true.
        if (SessionManager.dialog) {
            dialog.show();
        }
    }

    public void gotoStore() {

        // The market scheme is tried first; if no app handles it, the store's https page opens in
        // whatever handles web links.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK with CLEAR_TASK starts the store in a fresh task.
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Reloading in onAdClosed keeps a fresh ad requested after each one is shown, which matters
     * only if this activity is still alive.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.google_interstitial_id));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });

        return mInterstitialAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // The null and isLoaded checks mean the ad is skipped when creation failed or loading has
        // not finished.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


}
