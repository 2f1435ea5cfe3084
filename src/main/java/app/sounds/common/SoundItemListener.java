/*
 * One callback, keyed by list index, that the list fragments implement to redraw a row.
 */
package app.sounds.common;

/**
 * Told when the item at index changed its playing state, so its row can be shown again.
 */
public interface SoundItemListener {

    void onItemChanged(int index);
}
