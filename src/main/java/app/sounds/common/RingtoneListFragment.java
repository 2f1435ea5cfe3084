/*
 * Builds one inflated row per SoundItem and binds each item to its row's progress bar, so playback
 * code can animate the bar that is on screen. The play control passes its row index, the shared
 * list and this fragment as listener to MainActivity's static play and stop methods. onItemChanged
 * then swaps that row's icon. A tap elsewhere on the row opens SoundOptionsActivity with the title
 * and raw resource as extras. Rows exist only once onCreateView has run, so onItemChanged depends
 * on it having run first.
 */
package app.sounds.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldatia.moneyheistringtones.MainActivity;
import com.aldatia.moneyheistringtones.R;
import com.aldatia.moneyheistringtones.SoundOptionsActivity;

import java.util.ArrayList;

/**
 * Shows one row a sound: its title, a play control and a progress bar. The row's position is the
 * index MainActivity.playSound and stopSound receive, and this fragment is the list's listener.
 */
public class RingtoneListFragment extends Fragment implements SoundItemListener {

    public ArrayList<SoundItem> soundList;
    /**
     * Rows are appended in list order, and onItemChanged reads child position as list index.
     */
    public LinearLayout rowsLayout;

    public RingtoneListFragment(ArrayList<SoundItem> soundList) {
        this.soundList = soundList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound_list, container, false);
        rowsLayout = view.findViewById(R.id.sound_rows);

        for (int i = 0; i < soundList.size(); i++) {
            // Final copies let the anonymous listeners capture this row's own position and item.
            final int index = i;
            final SoundItem item = soundList.get(index);
            View row = inflater.inflate(R.layout.item_sound, rowsLayout, false);
            ((TextView) row.findViewById(R.id.sound_title_TV)).setText(item.getTitle());
            // Rebinds the item to the newly inflated row's bar, so a rebuilt view replaces any
            // earlier bar.
            item.setProgressBar(row.findViewById(R.id.sound_progress_PB));

            row.findViewById(R.id.play_button_IV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's own flag decides the action: if it is playing, this tap stops it,
                    // otherwise it starts it.
                    if (item.isPlaying()) {
                        MainActivity.stopSound(index, soundList, RingtoneListFragment.this);
                    } else {
                        MainActivity.playSound(item.getResourceId(), getActivity(), index, soundList,
                                RingtoneListFragment.this);
                    }
                }
            });

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SoundOptionsActivity.class);
                    intent.putExtra(MainActivity.EXTRA_TITLE, item.getTitle());
                    intent.putExtra(MainActivity.EXTRA_SOUND_RESOURCE, item.getResourceId());
                    startActivity(intent);
                }
            });

            rowsLayout.addView(row);
            // Sets the icon from the item's current flag at once, so a sound that is already
            // playing shows the stop image when rows are rebuilt.
            onItemChanged(index);
        }
        return view;
    }

    // Only the play control's image changes; the row keeps its views, so the bar being animated is
    // the one shown.
    @Override
    public void onItemChanged(int index) {
        // Looks the row up by position in rowsLayout, so index must be a valid list index and the
        // rows must already exist.
        ImageView playButton = rowsLayout.getChildAt(index).findViewById(R.id.play_button_IV);
        playButton.setImageResource(soundList.get(index).isPlaying()
                ? R.drawable.ic_stop_button : R.drawable.ic_play_button);
    }
}
