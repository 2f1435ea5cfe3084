/*
 * Settings screen with a toolbar that navigates up, a seek bar bound to the music stream volume,
 * and click handlers that open store, social and more-app links or start share, suggest and report
 * actions through ShareHelper.
 */
package com.aldatia.moneyheistringtones;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import app.sounds.common.ShareHelper;

public class SettingsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public SeekBar volumeSeekBar;
    public ShareHelper shareHelper;

    /**
     * The bar's range is the music stream's own 0..max index, so a position is written straight
     * back as the volume: on a stream with max 15, position 7 sets index 7. setProgress runs
     * before the listener is attached, so showing the current volume does not write it back. Any
     * exception is only printed and can leave the bar partly configured.
     */
    public final void setupVolumeControl() {
        try {
            volumeSeekBar = findViewById(R.id.volume_seek_bar);

            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            volumeSeekBar.setMax(maxVolume);
            volumeSeekBar.setProgress(currentVolume);

            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flags 0 changes the volume without showing the system volume panel; fromUser
                    // is not checked, so changes made in code also set the volume.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * setDisplayHomeAsUpEnabled has to come before getNavigationIcon, because the toolbar has no
     * navigation icon to tint until the up arrow is enabled; SRC_ATOP recolours the arrow while
     * keeping its shape.
     */
    public final void setupToolbar() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Settings & More");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(Color.parseColor("#FFFfff"), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * shareHelper is created here in onCreate, so it exists before any of the click handlers below
     * can run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbar();
        setupVolumeControl();

        shareHelper = new ShareHelper(this);

    }


    public void onRateAppClick (View view) {

        shareHelper.openUrl("https://play.google.com/store/apps/details?id=com.aldatia.moneyheistringtones");
    }

    public void onSuggestNewSoundClick (View view) {

        shareHelper.suggestSound();
    }

    public void onReportProblemClick (View view) {

        shareHelper.reportProblem();
    }

    /**
     * Up goes to the parent activity declared for this one in the manifest; other items go to the
     * superclass.
     */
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
     * The three icon ids select entries 0, 1 and 2 of ShareHelper.MORE_APP_URLS by position; any
     * other view does nothing.
     */
    public void onMoreAppClick (View view) {

        if (view.getId() == R.id.app_icon_1) {
            shareHelper.openUrl(ShareHelper.MORE_APP_URLS[0]);
        }
        else if (view.getId() == R.id.app_icon_2) {
            shareHelper.openUrl(ShareHelper.MORE_APP_URLS[1]);
        }
        else if (view.getId() == R.id.app_icon_3) {
            shareHelper.openUrl(ShareHelper.MORE_APP_URLS[2]);
        }
    }

    /**
     * Dispatches on the clicked view's id; an id that matches none of the four is ignored.
     */
    public void onFollowClick (View view) {

        if (view.getId() == R.id.follow_facebook_button) {
            shareHelper.openUrl("https://www.facebook.example/sample-sound-page/");
        }
        else if (view.getId() == R.id.follow_twitter_button) {
            shareHelper.openUrl("https://twitter.example/sample_sounds");
        }
        else if (view.getId() == R.id.follow_instagram_button) {
            shareHelper.openUrl("https://www.instagram.example/sample_sounds/");
        }
        else if (view.getId() == R.id.share_app_button) {
            shareHelper.shareApp();
        }
    }
}
