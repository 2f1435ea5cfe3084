/*
 * Plain mutable holder; the playing flag and bar are set from outside, the bar by
 * RingtoneListFragment when it builds rows.
 */
package app.sounds.common;

import android.widget.ProgressBar;

/**
 * One sound of a list: its title, raw resource, playing flag, and the progress bar of the row that
 * shows it.
 */
public class SoundItem {

    public String title;
    public int resourceId;
    /**
     * Starts false, and only setPlaying changes it; nothing here ties it to an actual player.
     */
    public boolean playing = false;
    /**
     * Null until a row has been built for this item.
     */
    public ProgressBar progressBar;

    public SoundItem(String title, int resourceId) {
        this.title = title;
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getResourceId() {
        return resourceId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
