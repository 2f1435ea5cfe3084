/*
 * Copies a raw resource to shared storage, keeps its location in savedUri (and savedFile before
 * Android Q), then applies it according to purpose. Both save methods end in useSound, which
 * either sets a system default or opens the contact picker. saveFromIntent and shareSound read
 * savedUri or savedFile, so a save must already have run on the same instance. Purpose numbers
 * index DIRECTORIES and RINGTONE_TYPES directly and must stay in step with those arrays.
 */
package app.sounds.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves one raw sound to the device's storage and uses it. Purposes: 1 ringtone, 2 notification,
 * 3 alarm (each made the default of its type), 4 contact ringtone, 5 download only.
 */
public class SoundSet {

    /**
     * The contact picker's result comes back under this code, and the tests expect it on the
     * started picker.
     */
    public static final int CONTACT_PICKER_REQUEST_CODE = 2189;
    // Indexed by purpose.
    public static final String[] DIRECTORIES = {null, Environment.DIRECTORY_RINGTONES,
            Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_MUSIC};
    /**
     * Index 0 is a placeholder, so purposes 1 to 3 index the type directly; for example, purpose 2
     * gives TYPE_NOTIFICATION.
     */
    public static final int[] RINGTONE_TYPES = {0, RingtoneManager.TYPE_RINGTONE,
            RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
    // Share targets 1 to 4; the last one lets the user choose any app.
    public static final String[] SHARE_PACKAGES = {"com.whatsapp", "org.telegram.messenger",
            "com.facebook.orca", null};

    /**
     * Must be an Activity for purpose 4, which casts it to start the picker.
     */
    public Context context;
    public String title;
    public int resourceId;
    /** The last saved sound, in the MediaStore; savedFile is its file before Android Q. */
    public Uri savedUri;
    public File savedFile;

    public SoundSet(Context context, String title, int resourceId) {
        this.context = context;
        this.title = title;
        this.resourceId = resourceId;
    }

    /** In milliseconds. */
    public static int measureDuration(int resourceId, Context context) {
        MediaPlayer player = MediaPlayer.create(context, resourceId);
        int duration = player.getDuration();
        player.release();
        return duration;
    }

    /**
     * The same measurement using this instance's context; the resourceId field is not read.
     */
    public int getDuration(int resourceId) {
        return measureDuration(resourceId, context);
    }

    /** Android Q and later: a MediaStore entry under the purpose's directory. */
    public void saveSound(int purpose) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ".wav");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        // For example, purpose 3 files the sound under the alarms directory and purpose 5 under
        // music.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, DIRECTORIES[purpose]);
        // The new row's URI is kept for useSound, saveFromIntent and shareSound.
        savedUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try {
            copySound(context.getContentResolver().openOutputStream(savedUri));
        } catch (IOException e) {
            // A failed copy is only logged; the row stays inserted and useSound still runs.
            e.printStackTrace();
        }
        useSound(purpose);
    }

    /** Before Android Q: a file in the public directory of the purpose, then its MediaStore row. */
    public void saveSoundLegacy(int purpose) {
        File directory = Environment.getExternalStoragePublicDirectory(DIRECTORIES[purpose]);
        directory.mkdirs();
        // Named after the title, so saving the same title again writes to the same file.
        savedFile = new File(directory, title + ".wav");
        try {
            copySound(new FileOutputStream(savedFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, savedFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        savedUri = context.getContentResolver().insert(
                MediaStore.Audio.Media.getContentUriForPath(savedFile.getAbsolutePath()), values);
        useSound(purpose);
    }

    public final void copySound(OutputStream output) throws IOException {
        // Both streams are closed here, including the caller's output, so the caller cannot reuse
        // it afterwards.
        try (InputStream input = context.getResources().openRawResource(resourceId); OutputStream out = output) {
            byte[] buffer = new byte[8192];
            int length;
            // Copies in 8 KiB chunks until read returns no more bytes.
            while ((length = input.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public final void useSound(int purpose) {
        // Purposes 1 to 3 become the system default of their type, which needs the
        // modify-system-settings permission. Purpose 4 starts the contact picker and leaves the
        // assignment to saveFromIntent. Purpose 5 only saves.
        if (purpose <= 3) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RINGTONE_TYPES[purpose], savedUri);
        } else if (purpose == 4) {
            ((Activity) context).startActivityForResult(
                    new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                    CONTACT_PICKER_REQUEST_CODE);
        }
    }

    /** Gives the contact picked in the contact picker the sound kept by purpose 4. */
    public void saveFromIntent(Intent data) {
        ContentValues values = new ContentValues();
        // Stores the string form of savedUri as the custom ringtone of the contact URI that the
        // picker returned.
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, savedUri.toString());
        context.getContentResolver().update(data.getData(), values, null, null);
    }

    public void shareSound(int target) {
        // Android Q and later share the MediaStore row; earlier releases share savedFile through a
        // FileProvider under the fixed authority.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? savedUri
                : FileProvider.getUriForFile(context, "fileprovider.authority.moneyheistringtones", savedFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI without storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Target is 1-based, so target 2 uses index 1; target 4 gives a null package, which lets
        // any app be chosen.
        intent.setPackage(SHARE_PACKAGES[target - 1]);
        context.startActivity(Intent.createChooser(intent, "Share " + title));
    }
}
