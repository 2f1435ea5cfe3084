/*
 * Robolectric tests for SettingsActivity, covering the volume bar against the music stream and
 * each button's outgoing intent. Buttons the test has no id for are found by their visible text.
 * Each click's started activity is read back from the shadow.
 */
package com.aldatia.moneyheistringtones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.app.NavUtils;

import app.sounds.common.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    SettingsActivity activity;

    Intent click(int id) {
        return click(activity.findViewById(id));
    }

    Intent click(View view) {
        view.performClick();
        // Null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    View button(String text) {
        ArrayList<View> views = new ArrayList<>();
        // Only the first matching view is used.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    @Test
    public void volumeBarFollowsAndSetsTheMusicStream() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Set before the activity is built, so the bar's starting position is read from the
        // stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SeekBar bar = activity.findViewById(R.id.volume_seek_bar);
        // The bar spans the stream's whole range, so progress equals volume level.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(4, bar.getProgress());
        // Moving the bar writes the new level straight to the stream.
        bar.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void linksEmailsShareAndUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(MainActivityTest.STORE_URL, click(button("Rate app")).getDataString());
        int[] apps = {R.id.app_icon_1, R.id.app_icon_2, R.id.app_icon_3};
        // Icon i must open MORE_APP_URLS[i].
        for (int i = 0; i < 3; i++) {
            assertEquals(ShareHelper.MORE_APP_URLS[i], click(apps[i]).getDataString());
        }
        assertEquals("https://www.facebook.example/sample-sound-page/", click(R.id.follow_facebook_button).getDataString());
        assertEquals("https://twitter.example/sample_sounds", click(R.id.follow_twitter_button).getDataString());
        assertEquals("https://www.instagram.example/sample_sounds/", click(R.id.follow_instagram_button).getDataString());
        // Sharing goes through a chooser, so the sent intent is inside EXTRA_INTENT.
        Intent shared = click(R.id.share_app_button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MainActivityTest.STORE_URL, shared.getStringExtra(Intent.EXTRA_TEXT));

        // Both support buttons produce mailto intents that differ only in subject.
        for (String subject : new String[]{"Suggest a new sound", "Report a problem"}) {
            Intent email = click(button(subject)).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertEquals("mailto:support@sample-sounds.example", email.getDataString());
            assertEquals(subject, email.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        // Up is clicked, but the parent is checked through NavUtils because the host records no
        // navigation.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }
}
