/*
 * Adds no behaviour: rows, taps and play-state redraws all come from RingtoneListFragment, only
 * over another list.
 */
package app.sounds.common;

import java.util.ArrayList;

/**
 * The Notifications tab: the same rows and playback as the Ringtones tab, over its own list.
 */
public class NotificationListFragment extends RingtoneListFragment {

    public NotificationListFragment(ArrayList<SoundItem> soundList) {
        super(soundList);
    }
}
