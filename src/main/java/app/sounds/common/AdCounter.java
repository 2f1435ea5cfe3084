/*
 * One process-wide mutable tally; nothing here bounds, locks or resets it.
 */
package app.sounds.common;

/**
 * Preview taps counted towards the next interstitial; MainActivity.showInterstitialIfReady reads
 * and resets it.
 */
public class AdCounter {

    public static int count = 0;
}
