/*
 * Wraps outgoing intents started through the held context. It opens any URL with a view intent,
 * sends the app's store page as plain text through a chooser, and starts mailto messages to
 * SUPPORT_EMAIL with fixed subjects.
 */
package app.sounds.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's links: web pages, sharing the app's store address, and e-mails to support.
 */
public class ShareHelper {

    public static String[] MORE_APP_URLS = {
            "https://apps.example/sample-sounds-1",
            "https://apps.example/sample-sounds-2",
            "https://apps.example/sample-sounds-3"};
    public static String SUPPORT_EMAIL = "support@sample-sounds.example";

    public Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void openUrl(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Built from the running package name, so the link follows whatever package the app is
        // installed under.
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share app"));
    }

    public void reportProblem() {
        sendEmail("Report a problem");
    }

    public void suggestSound() {
        sendEmail("Suggest a new sound");
    }

    public final void sendEmail(String subject) {
        // A mailto data URI with ACTION_SENDTO limits the choice to apps that handle e-mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The subject doubles as the chooser's title.
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
