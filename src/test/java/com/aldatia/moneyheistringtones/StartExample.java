/*
 * Builds MainActivity from the package's launcher intent with every media source given a fixed
 * duration, then reads its views directly: tab labels, the ringtones fragment's row titles, and a
 * render of the whole window.
 */
package com.aldatia.moneyheistringtones;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start: runs the app in its host, Robolectric, as the launcher does, prints what the main
 * screen shows and writes it to target/main-screen.png. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The host's part: the media info a device reads from each sound file (2 s tones).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Set before the activity is built, so any player created during setup() finds media info,
        // which Robolectric's media player shadow requires for a data source.
        Context context = RuntimeEnvironment.getApplication();
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The loop bound keeps getTabAt(i) in range, so it never returns null here.
            System.out.println("Tab: " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (shown)" : ""));
        }
        // Relies on ringtonesFragment and its rows existing after setup(), with each row holding a
        // sound_title_TV TextView.
        for (int i = 0; i < activity.ringtonesFragment.rowsLayout.getChildCount(); i++) {
            View row = activity.ringtonesFragment.rowsLayout.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.sound_title_TV)).getText());
        }

        View root = activity.getWindow().getDecorView();
        // The sizes are zero if the window was never laid out, and createBitmap then throws;
        // NATIVE graphics mode makes draw give real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist; PNG is lossless, so the quality 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/main-screen.png");
    }
}
