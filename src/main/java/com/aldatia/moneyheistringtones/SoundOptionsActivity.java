/*
 * Shows one sound, identified by the title and raw resource id in the launching intent, and lets
 * the user preview it with a progress bar, apply it as a system or contact sound, download it or
 * share it. initViews reads the extras and builds the SoundSet through which every save and share
 * goes. Saving is gated in order on storage permission, then write-settings access, then contact
 * permissions for the contact option, and the save call is chosen by Android version. The preview
 * player belongs to this instance and onStop stops it.
 */
package com.aldatia.moneyheistringtones;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import app.sounds.common.SoundSet;
import app.sounds.common.WriteSettingsDialog;

import c.a.b.a.a.d;
import c.a.b.a.a.j;

public class SoundOptionsActivity extends AppCompatActivity {

    public String soundTitle;
    public int soundDuration;
    public int soundResourceId;
    public MediaPlayer mediaPlayer;
    public boolean isPlaying = false;
    public ImageView playButton;
    public SoundSet soundSet;
    public TextView durationView;
    public TextView titleView;
    private static int PERMISSIONS_REQUEST_CODE_CONTACTS = 1236;
    private static int PERMISSIONS_REQUEST_CODE_STORAGE = 101;
    public j interstitialAd;
    public ProgressBar progressBar;
    public ObjectAnimator progressAnimator;
    public Toolbar toolbar;

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the bitwise OR is 0 only when both
     * permissions are granted: 0 | -1 gives -1. If either is missing it requests both and returns
     * false, so the contact option needs a second tap after granting.
     */
    public final boolean hasContactsPermission() {

        int result = checkSelfPermission(Manifest.permission.READ_CONTACTS)
                | checkSelfPermission(Manifest.permission.WRITE_CONTACTS);

        if (result != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);

            String[] permitions = new String[] {
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS};
            requestPermissions(permitions, PERMISSIONS_REQUEST_CODE_CONTACTS);
            return false;
        }
        return true;
    }

    public final boolean canWriteSettings() {
        return Settings.System.canWrite(this);
    }

    public final boolean hasStoragePermission() {

        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same reset as MainActivity.resetProgress, but on this screen's own animator and bar.
     */
    public final void resetProgress() {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (progressBar != null){
            progressBar.setProgress(0);
        }
    }

    /**
     * Decides between saveSound and saveSoundLegacy.
     */
    public final boolean isAndroidQOrLater() {

        return Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.Q;
    }

    /**
     * Completion target: when a preview ends on its own, the button returns to play and the bar
     * empties.
     */
    public static void onPlaybackComplete(SoundOptionsActivity activity) {

        activity.stopSound();
    }


    /**
     * Fills progressBar from 0 to 10000 over duration ms on a decelerating curve.
     */
    public final void startProgressAnimation(int duration) {
        progressAnimator = ObjectAnimator.ofInt(progressBar,
                "progress", 0, 10000);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        progressAnimator.start();
    }


    /**
     * A running preview is released first so this screen holds at most one player. The bar then
     * animates over soundDuration, the length measured in initViews, rather than over the player's
     * own length.
     */
    public final void playSound(int resourceID, Context context) {

        if (mediaPlayer != null) {
            stopSound();
        }

        mediaPlayer = MediaPlayer.create(context, resourceID);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackComplete(SoundOptionsActivity.this);
            }
        });

        mediaPlayer.start();

        isPlaying = true;
        playButton.setImageResource(R.drawable.ic_stop_button);
        startProgressAnimation(soundDuration);
    }

    /**
     * interstitialAd is assigned in onCreate, before any click can call showInterstitialIfReady.
     */
    public final void setupInterstitialAd() {

        interstitialAd = new j(this);
        interstitialAd.f("YOUR_INTERSTITIAL_AD_UNIT_ID_SOUND_OPTIONS");
        d adRequest = new d.a_2().d();
        interstitialAd.c(adRequest);

        // Loads a new ad once the shown one is closed
        interstitialAd.d(new c.a.b.a.a.b_2() {
            @Override
            public void f() {
                super.f();
                d adRequest = new d.a_2().d();
                interstitialAd.c(adRequest);

            }
        });
    }

    /**
     * There is no counter here: the ad is shown after every successful apply or contact pick
     * whenever b() returns true.
     */
    public final void showInterstitialIfReady() {

        if (interstitialAd.b()) {
            interstitialAd.i();
        }
    }

    public final void showWriteSettingsDialog() {

        WriteSettingsDialog dialog = new WriteSettingsDialog();
        dialog.show(getSupportFragmentManager(), "write settings dialog");
    }

    /**
     * Runs for any request code, the contacts request included: afterwards, missing write-settings
     * access always brings up the explanation dialog. The tapped action is not retried, so the
     * user must tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_REQUEST_CODE_STORAGE && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }

        if (!canWriteSettings()) {
            showWriteSettingsDialog();
        }
    }

    public final void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSIONS_REQUEST_CODE_STORAGE);
    }

    /**
     * A missing resource extra defaults to 0. The shown length is whole seconds by integer
     * division, so 4999 ms appears as 4s. The action bar title is emptied so the toolbar shows
     * only the up arrow, and the sound's title goes to titleView.
     */
    public final void initViews() {

        toolbar = findViewById(R.id.toolbar_options);
        titleView = findViewById(R.id.title_TV);
        durationView = findViewById(R.id.sound_duration_TV);
        playButton = findViewById(R.id.options_play_button_IV);
        progressBar = findViewById(R.id.ringtone_item_fill_PB);

        Intent intent = getIntent();
        soundTitle = intent.getStringExtra(MainActivity.EXTRA_TITLE);
        soundResourceId = intent.getIntExtra(MainActivity.EXTRA_SOUND_RESOURCE, 0);
        soundSet = new SoundSet(this, soundTitle, soundResourceId);
        soundDuration = soundSet.getDuration(soundResourceId);
        durationView.setText((soundDuration / 1000) + "s");
        titleView.setText(soundTitle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_AppCompat_Subhead);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_options);

        initViews();

        setupInterstitialAd();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Toggles on isPlaying, which playSound and stopSound keep in step with the button icon.
     */
    public void onPlaySoundClick(View view) {

        if (isPlaying) {
            stopSound();
        } else {
            playSound(soundResourceId, this);
        }
    }


    /**
     * Callable when nothing plays: the release is skipped and only the flag, the icon and the bar
     * are reset, which onStop relies on.
     */
    public final void stopSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        isPlaying = false;
        playButton.setImageResource(R.drawable.ic_play_button);

        resetProgress();
    }

    // Purposes: 1 ringtone, 2 notification, 3 alarm, 4 contact ringtone, 5 download
    public void onUseSoundClick(View view) {

        // Each missing requirement ends the tap with a request or a dialog. A view matching no
        // option leaves purpose at -1, so nothing is saved.
        if (hasStoragePermission()) {
            if (canWriteSettings()) {
                int purpose = -1;

                if (view.getId() == R.id.ringtone_element) {
                    purpose = 1;
                } else if (view.getId() == R.id.notification_element) {
                    purpose = 2;
                } else if (view.getId() == R.id.alarm_element) {
                    purpose = 3;
                } else if (view.getId() == R.id.contacts_element) {
                    // Without contact permission purpose stays -1, so this tap saves nothing.
                    if (hasContactsPermission()) {
                        purpose = 4;
                    }
                } else if (view.getId() == R.id.download_element) {
                    purpose = 5;

                    Toast.makeText(this, "Sound " + soundTitle + " downloaded successfully!", Toast.LENGTH_SHORT).show();
                }

                // Purpose 4 skips the message and the ad here; onActivityResult shows them once
                // the contact picker returns RESULT_OK.
                if (purpose != -1) {
                    if (isAndroidQOrLater()) {
                        soundSet.saveSound(purpose);
                    } else {
                        soundSet.saveSoundLegacy(purpose);
                    }
                    if (purpose != 4) {
                        showMessage(purpose);
                        showInterstitialIfReady();
                    }
                }
            } else {
                showWriteSettingsDialog();
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Joins a label with a fixed suffix, except purpose 5, which has its own full sentence: 2
     * gives "Notification sound was changed successfully!". A purpose outside 1 to 5 leaves only
     * the suffix.
     */
    public final void showMessage(int purpose) {

        String message = "";

        if (purpose == 1) {
            message = "Ringtone";
        } else if (purpose == 2) {
            message = "Notification sound";
        } else if (purpose == 3) {
            message = "Alarm sound";
        } else if (purpose == 4) {
            message = "Contact ringtone";
        } else if (purpose == 5) {
            message = "Downloaded successfully!";
        }

        if (purpose != 5) {
            message += " was changed successfully!";
        }

        TextView successMessageTV = findViewById(R.id.show_message_TV);
        successMessageTV.setText(message);
        successMessageTV.setVisibility(View.VISIBLE);
    }


    @Override
    public void onStop() {
        super.onStop();
        stopSound();
    }

    /**
     * Saves only for a successful pick with SoundSet's contact request code, passing the returned
     * data to saveFromIntent; a cancel or any other code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SoundSet.CONTACT_PICKER_REQUEST_CODE
                && resultCode == RESULT_OK) {
            soundSet.saveFromIntent(data);
            showMessage(4);
            showInterstitialIfReady();
        }
    }

    /**
     * First stores the sound with purpose 5, the same call the download option makes, then passes
     * 1 to 4 to shareSound according to the tapped element. Only storage permission is checked
     * here, not write-settings access.
     */
    public void onShareSoundClick(View view) {
        if (hasStoragePermission()) {
            if (isAndroidQOrLater()) {
                soundSet.saveSound(5);
            } else {
                soundSet.saveSoundLegacy(5);
            }

            if (view.getId() == R.id.share_element_1) {
                soundSet.shareSound(1);
            } else if (view.getId() == R.id.share_element_2) {
                soundSet.shareSound(2);
            } else if (view.getId() == R.id.share_element_3) {
                soundSet.shareSound(3);
            } else if (view.getId() == R.id.share_element_4) {
                soundSet.shareSound(4);
            }
        } else {
            requestStoragePermission();
        }
    }

}
