/*
 * Robolectric tests for SoundOptionsActivity, opened with a title and raw resource passed as
 * MainActivity's extras. Media is faked to last 4500 ms, so the duration label, completion and
 * progress can be checked. Each action is tried first without its permission, when it only
 * requests the permission and saves nothing. It is then tried with the permission, when SoundSet
 * saves the sound and the screen shows a message. Setting a default also needs
 * modify-system-settings, which app ops fake as refused so that WriteSettingsDialog appears first.
 */
package com.aldatia.moneyheistringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;

import app.sounds.common.SoundSet;
import app.sounds.common.WriteSettingsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundOptionsActivityTest {

    ActivityController<SoundOptionsActivity> controller;
    SoundOptionsActivity activity;

    @Before
    public void setUp() {
        // 4500 ms gives "4s" below and lets a 5000 ms idle outlast playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4500, 0));
        // Every test starts from this screen unless it calls open again.
        open("Professor 1", R.raw.professor_1);
    }

    void open(String title, int sound) {
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_TITLE, title).putExtra(MainActivity.EXTRA_SOUND_RESOURCE, sound);
        // Builds a fresh screen on each call, so soundSet and its savedUri start empty.
        controller = Robolectric.buildActivity(SoundOptionsActivity.class, intent).setup();
        activity = controller.get();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String message() {
        return ((TextView) activity.findViewById(R.id.show_message_TV)).getText().toString();
    }

    void grant(String... permissions) {
        // Granted on the application, so later screens built by open share the permissions.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void showsTitleAndWholeSeconds() {
        assertEquals("Professor 1", ((TextView) activity.findViewById(R.id.title_TV)).getText().toString());
        // 4500 ms shows as 4s: whole seconds, with the remainder dropped.
        assertEquals("4s", ((TextView) activity.findViewById(R.id.sound_duration_TV)).getText().toString());
    }

    @Test
    public void previewPlaysStopsResetsAndGoesUp() {
        activity.findViewById(R.id.options_play_button_IV).performClick();
        assertTrue(activity.isPlaying && activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_stop_button, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
        // Robolectric runs an animation to its end at the next idle, so the bar is read mid-way.
        activity.progressAnimator.setCurrentPlayTime(1000);
        assertTrue(activity.progressBar.getProgress() > 0);
        // A second tap stops playback, releases the player and zeroes the bar.
        activity.findViewById(R.id.options_play_button_IV).performClick();
        assertFalse(activity.isPlaying);
        assertNull(activity.mediaPlayer);
        assertEquals(0, activity.progressBar.getProgress());

        activity.findViewById(R.id.options_play_button_IV).performClick();
        // 5000 ms outlasts the 4500 ms sound, so completion restores the play icon and empties the
        // bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(activity.isPlaying);
        assertEquals(R.drawable.ic_play_button, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
        assertEquals(0, activity.progressBar.getProgress());

        activity.findViewById(R.id.options_play_button_IV).performClick();
        // Pausing and stopping the screen releases a playing preview.
        controller.pause().stop();
        assertNull(activity.mediaPlayer);

        // Up throws without a parent; the host records no navigation, so the parent is read.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    @Test
    public void setAsDefaultAsksForStorageThenWriteSettingsThenSaves() {
        // Without storage permission the tap only requests it, and no default changes.
        click(R.id.ringtone_element);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is granted but write settings is refused, so the dialog appears instead of a
        // save.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        click(R.id.alarm_element);
        // The dialog is found by the tag it was shown under.
        WriteSettingsDialog dialog = (WriteSettingsDialog) activity.getSupportFragmentManager().findFragmentByTag("write settings dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.aldatia.moneyheistringtones", settings.getDataString());
        // Refused write settings leaves the alarm default unset.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));

        // Now allowed, so each tap saves and sets the matching default.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        int[] elements = {R.id.ringtone_element, R.id.notification_element, R.id.alarm_element};
        String[] messages = {"Ringtone", "Notification sound", "Alarm sound"};
        for (int i = 0; i < 3; i++) {
            // A new screen per purpose, each with its own title.
            open("Sound " + i, i == 1 ? R.raw.denver_laugh : R.raw.humo_ahora);
            click(elements[i]);
            assertNotNull(activity.soundSet.savedUri);
            // The default must be exactly the row just inserted.
            assertEquals(activity.soundSet.savedUri, RingtoneManager.getActualDefaultRingtoneUri(activity, types[i]));
            assertEquals(messages[i] + " was changed successfully!", message());
        }
    }

    @Test
    public void contactRingtoneAsksForContactsThenPicksAContact() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage alone is not enough for a contact ringtone: contacts permissions are requested
        // and nothing is saved.
        click(R.id.contacts_element);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull("nothing saved", activity.soundSet.savedUri);
        // Clears earlier started activities so the picker read below is the next one started.
        shadowOf(activity).clearNextStartedActivities();

        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        click(R.id.contacts_element);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // The value of SoundSet.CONTACT_PICKER_REQUEST_CODE.
        assertEquals(2189, picker.requestCode);

        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // Delivers a picked contact as the picker's result, which must lead to one update that
        // writes savedUri into that contact.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(contact));
        ShadowContentResolver.UpdateStatement update = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals(activity.soundSet.savedUri.toString(), update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Contact ringtone was changed successfully!", message());
    }

    @Test
    public void downloadSavesTheSound() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.download_element);
        // Download shows a toast and a message but leaves the ringtone default untouched.
        assertEquals("Sound Professor 1 downloaded successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("Downloaded successfully!", message());
        // The saved sound must match the raw resource byte for byte.
        try (InputStream raw = activity.getResources().openRawResource(R.raw.professor_1);
             InputStream saved = activity.getContentResolver().openInputStream(activity.soundSet.savedUri)) {
            assertArrayEquals(raw.readAllBytes(), saved.readAllBytes());
        }
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void shareSendsTheSavedSoundToEachTarget() {
        // Without storage permission, sharing only requests it.
        click(R.id.share_element_1);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] elements = {R.id.share_element_1, R.id.share_element_2, R.id.share_element_3, R.id.share_element_4};
        // Elements 1 to 4 map to SHARE_PACKAGES[0] to [3]; the last has a null package, so its
        // chooser is open to all apps.
        for (int i = 0; i < 4; i++) {
            click(elements[i]);
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The stream is savedUri itself, which is what shareSound sends on Android Q and
            // later.
            assertEquals(activity.soundSet.savedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(SoundSet.SHARE_PACKAGES[i], send.getPackage());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }
}
