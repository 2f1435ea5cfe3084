/*
 * Builds an alert whose Allow button opens the system screen that grants modify-system-settings to
 * this package; Cancel only dismisses it. The dialog neither waits for nor reports the user's
 * choice, so the caller has to check the permission again on the next attempt.
 */
package app.sounds.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Explains why the app needs to modify system settings and opens the system's screen that grants
 * it to this app.
 */
public class WriteSettingsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Permission needed")
                .setMessage("To set a sound as ringtone, notification or alarm sound, allow this app to modify system settings.")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI opens the settings screen directly on this app's own
                        // entry.
                        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + requireContext().getPackageName())));
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
