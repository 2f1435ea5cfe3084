/*
 * Robolectric tests that drive MainActivity through its list fragments, toolbar menu and back
 * dialog. The preview player, the progress animator and the interstitial counter are static, so
 * setUp resets them before each test builds a fresh activity. Sounds are faked to last 2000 ms,
 * which lets a test idle past the end and see completion reset a row. Started activities are read
 * back from the shadow instead of being launched.
 */
package com.aldatia.moneyheistringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.sounds.common.AdCounter;
import app.sounds.common.RingtoneListFragment;
import app.sounds.common.SoundItem;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store link for this package, also used by SettingsActivityTest.
     */
    static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.aldatia.moneyheistringtones";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        // Every MediaPlayer reports 2000 ms, so idle(2500) below outlasts any preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Static state survives between tests in the same JVM, so it is reset before the activity
        // is built.
        AdCounter.count = 0;
        MainActivity.currentPlayer = null;
        // setup runs create, start and resume, so the fragments and their rows exist on return.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    static void tapPlay(RingtoneListFragment fragment, int index) {
        // Clicks the play control of the row at index, which is also the list index.
        fragment.rowsLayout.getChildAt(index).findViewById(R.id.play_button_IV).performClick();
    }

    static int shownImage(RingtoneListFragment fragment, int index) {
        ImageView button = fragment.rowsLayout.getChildAt(index).findViewById(R.id.play_button_IV);
        // Returns the drawable resource the icon was created from, for example ic_stop_button
        // while playing.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    static void idle(int millis) {
        // Advances the main looper clock and runs any callbacks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startShowsBothTabsWithTheirSoundsAndTheBanner() {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Ringtones", tabs.getTabAt(0).getText());
        assertEquals("Notifications", tabs.getTabAt(1).getText());
        // One row per sound: 26 ringtones and 9 notifications.
        assertEquals(26, activity.ringtonesFragment.rowsLayout.getChildCount());
        assertEquals(9, activity.notificationsFragment.rowsLayout.getChildCount());
        TextView title = activity.notificationsFragment.rowsLayout.getChildAt(8).findViewById(R.id.sound_title_TV);
        assertEquals("What are we Robbing?", title.getText().toString());
        // The banner must be the placeholder's first child.
        assertSame(activity.bannerAd, ((ViewGroup) activity.findViewById(R.id.banner_ad_placeholder)).getChildAt(0));
    }

    @Test
    public void previewPlaysStopsAndHandsOverAcrossTabs() {
        RingtoneListFragment ringtones = activity.ringtonesFragment;
        SoundItem first = activity.ringtoneList.get(0);
        tapPlay(ringtones, 0);
        assertTrue(first.isPlaying() && MainActivity.currentPlayer.isPlaying());
        assertEquals(R.drawable.ic_stop_button, shownImage(ringtones, 0));
        // Robolectric runs an animation to its end at the next idle, so the bar is read mid-way.
        MainActivity.progressAnimator.setCurrentPlayTime(500);
        assertTrue(first.getProgressBar().getProgress() > 0);

        // A second tap on a playing row stops it, clears the player and zeroes its bar.
        tapPlay(ringtones, 0);
        assertFalse(first.isPlaying());
        assertNull(MainActivity.currentPlayer);
        assertEquals(0, first.getProgressBar().getProgress());
        assertEquals(R.drawable.ic_play_button, shownImage(ringtones, 0));

        tapPlay(ringtones, 0);
        // Starting a sound in the other tab stops the one playing here, so only one preview plays
        // at a time.
        tapPlay(activity.notificationsFragment, 2);
        SoundItem other = activity.notificationList.get(2);
        assertFalse(first.isPlaying());
        assertTrue(other.isPlaying());
        // 2500 ms outlasts the faked 2000 ms sound, so completion runs and the row resets.
        idle(2500);
        assertFalse(other.isPlaying());
        assertEquals(0, other.getProgressBar().getProgress());
        assertEquals(R.drawable.ic_play_button, shownImage(activity.notificationsFragment, 2));

        tapPlay(ringtones, 5);
        // Pausing and stopping the activity releases the playing preview.
        controller.pause().stop();
        assertFalse(activity.ringtoneList.get(5).isPlaying());
        assertNull(MainActivity.currentPlayer);
    }

    @Test
    public void tenthCountedTapShowsTheInterstitialInsteadOfPlaying() {
        // Ten taps on rows 0 to 9; the tenth shows the interstitial instead of playing, so the
        // count returns to 0 and nothing is left playing.
        for (int i = 0; i < 10; i++) {
            tapPlay(activity.ringtonesFragment, i);
        }
        assertFalse(activity.ringtoneList.get(8).isPlaying());
        assertFalse(activity.ringtoneList.get(9).isPlaying());
        assertNull(MainActivity.currentPlayer);
        assertEquals(0, AdCounter.count);
        assertTrue("reloaded after its close", activity.interstitialAd.b());
        // With the count reset, the next tap plays normally.
        tapPlay(activity.ringtonesFragment, 9);
        assertTrue(activity.ringtoneList.get(9).isPlaying());
    }

    @Test
    public void rowTapOpensTheSoundScreen() {
        // Row 3 of the ringtone list.
        activity.ringtonesFragment.rowsLayout.getChildAt(3).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SoundOptionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Bella Ciao Berlin and Professor 2", intent.getStringExtra(MainActivity.EXTRA_TITLE));
        assertEquals(R.raw.bella_ciao_berlin_2, intent.getIntExtra(MainActivity.EXTRA_SOUND_RESOURCE, 0));
    }

    @Test
    public void menuItemsReachTheirTargets() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        assertEquals("Report a problem", toolbar.getMenu().findItem(R.id.item_report_problem).getTitle());

        // Each menu action starts exactly one activity, which is read back in order.
        toolbar.getMenu().performIdentifierAction(R.id.item_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.item_rate_app, 0);
        assertEquals(STORE_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        toolbar.getMenu().performIdentifierAction(R.id.item_share_app, 0);
        // Sharing goes through a chooser, so the real intent sits in EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE_URL, shared.getStringExtra(Intent.EXTRA_TEXT));
        toolbar.getMenu().performIdentifierAction(R.id.item_report_problem, 0);
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@sample-sounds.example", email.getDataString());
        assertEquals("Report a problem", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backAsksBeforeExiting() {
        // The negative button stays, the neutral button opens the store page, and the positive
        // button finishes the activity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click handlers that the dialog button posted.
        idle(0);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(STORE_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
