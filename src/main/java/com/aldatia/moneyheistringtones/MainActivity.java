/*
 * Presents two tabs of bundled sounds, ringtones and notification sounds, and previews them
 * through one MediaPlayer held in static fields, with a banner ad and an interstitial ad. onCreate
 * fills both SoundItem lists, hands them to the tab fragments, then sets up the two ads. A play
 * request comes with a list, a position and a listener, and the static current* fields remember
 * that call so the next playSound, the completion callback or onStop can stop the same item. Each
 * play request first passes through a counter that can use up the request to show the interstitial
 * instead of the sound.
 */
package com.aldatia.moneyheistringtones;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sounds.common.AdCounter;
import app.sounds.common.NotificationListFragment;
import app.sounds.common.RingtoneListFragment;
import app.sounds.common.ShareHelper;
import app.sounds.common.SoundItem;
import app.sounds.common.SoundItemListener;
import app.sounds.common.SoundSet;

import c.a.b.a.a.d;
import c.a.b.a.a.e;
import c.a.b.a.a.g;
import c.a.b.a.a.j;
import c.a.b.a.a.l;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Intent extra keys; SoundOptionsActivity reads the sound's title and raw resource id under
     * these names.
     */
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_SOUND_RESOURCE = "sound resource";
    public ArrayList<SoundItem> ringtoneList;
    public ArrayList<SoundItem> notificationList;
    /**
     * Static, so the single preview player and the item it belongs to are shared by every
     * MainActivity instance; stopSound sets it back to null.
     */
    public static MediaPlayer currentPlayer;
    public ViewPager viewPager;
    public static SoundItemListener currentListener;
    public static ArrayList<SoundItem> currentList;
    /**
     * -1 means nothing has been played yet, which lets onStop skip stopping. stopSound leaves it
     * unchanged, so after the first play it keeps the last played position.
     */
    public static int currentIndex = -1;
    public j interstitialAd;
    public g bannerAd;
    public TabLayout tabLayout;
    public RingtoneListFragment ringtonesFragment;
    public Toolbar toolbar;
    public NotificationListFragment notificationsFragment;
    public ShareHelper shareHelper;
    /**
     * Only the most recent animation is referenced, whatever ProgressBar it drives; starting
     * another one replaces the reference without cancelling the old animation, which is why
     * playSound stops the current item first.
     */
    public static ObjectAnimator progressAnimator;

    /**
     * Listeners are removed before cancel so no registered callback runs for the cancel; the bar
     * is then emptied. Both the static animator and the argument may be null.
     */
    public static void resetProgress(ProgressBar progressBar) {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (progressBar != null){
            progressBar.setProgress(0);
        }
    }

    /**
     * Animates the bar's progress property from 0 to 10000 over duration ms; the decelerating
     * interpolator fills it quickly at first and slowly toward the end, so it does not track
     * playback linearly.
     */
    public static void startProgressAnimation(int duration, ProgressBar progressBar) {
        progressAnimator = ObjectAnimator.ofInt(progressBar,
                "progress", 0, 10000);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        progressAnimator.start();
    }

    /**
     * context must be a MainActivity because of the cast below. index must lie inside list; the
     * null check only covers a null entry, not an out-of-range index.
     */
    public static void playSound(int resourceID, Context context, int index, ArrayList<SoundItem> list,
                                 SoundItemListener listener) {

        if (currentPlayer != null) {
            stopSound(currentIndex, currentList, currentListener);
        }

        // When this returns true the interstitial was shown and the tap ends here, after the
        // previous sound was already stopped, so the user must tap again to hear the new one.
        if (!((MainActivity) context).showInterstitialIfReady()) {

            if (list.get(index) != null) {
                list.get(index).setPlaying(true);
                // The duration is measured from the raw resource so the bar's animation ends when
                // playback does.
                startProgressAnimation(SoundSet.measureDuration(resourceID, context), list.get(index).getProgressBar());
                listener.onItemChanged(index);
            }

            currentPlayer = MediaPlayer.create(context, resourceID);

            // The callback captures this call's index, list and listener, so completion resets the
            // item this call started.
            currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopSound(index, list, listener);
                }
            });

            // Recorded so a later playSound or onStop can stop this item without the caller
            // passing it again.
            currentIndex = index;
            currentList = list;
            currentListener = listener;

            currentPlayer.start();
        }
    }

    /**
     * Releases the shared player if there is one, marks the given item idle, resets its bar and
     * notifies the listener so that row redraws. With no player it only resets the item state.
     */
    public static void stopSound(int index, ArrayList<SoundItem> list,
                                 SoundItemListener listener) {

        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }

        if (list.get(index) != null) {
            list.get(index).setPlaying(false);
            resetProgress(list.get(index).getProgressBar());
            listener.onItemChanged(index);
        }
    }

    /**
     * Rebuilt on each call; must run before setupViewPager, which hands this list to the
     * notifications fragment.
     */
    public final void loadNotificationList() {

        notificationList = new ArrayList<>();

        notificationList.add(new SoundItem("Professor's Notification", R.raw.professor_notification));
        notificationList.add(new SoundItem("Helsinki's Harmonica", R.raw.helsinki_harmonica_notification));
        notificationList.add(new SoundItem("Calm Down Arturito", R.raw.calm_down_arturito));
        notificationList.add(new SoundItem("Denver Laugh", R.raw.denver_laugh));
        notificationList.add(new SoundItem("Professor 1", R.raw.professor_1));
        notificationList.add(new SoundItem("Professor 2", R.raw.professor_2));
        notificationList.add(new SoundItem("We Going to Fight", R.raw.we_going_to_fight));
        notificationList.add(new SoundItem("Heist is Going to be Bigger", R.raw.heist_going_to_be_bigger));
        notificationList.add(new SoundItem("What are we Robbing?", R.raw.what_are_we_robbing));
    }

    /**
     * Display titles paired with raw resource ids; must be filled before setupViewPager passes the
     * list to RingtoneListFragment.
     */
    public final void loadRingtoneList() {

        ringtoneList = new ArrayList<>();

        ringtoneList.add(new SoundItem("Bella Ciao Original 1", R.raw.bella_ciao_original_1));
        ringtoneList.add(new SoundItem("Bella Ciao Original 2", R.raw.bella_ciao_original_2));
        ringtoneList.add(new SoundItem("Bella Ciao Berlin and Professor 1", R.raw.bella_ciao_berlin_1));
        ringtoneList.add(new SoundItem("Bella Ciao Berlin and Professor 2", R.raw.bella_ciao_berlin_2));
        ringtoneList.add(new SoundItem("Bella Ciao Berlin and Professor 3", R.raw.bella_ciao_berlin_3));
        ringtoneList.add(new SoundItem("Bella Ciao Violin", R.raw.bella_ciao_violin));
        ringtoneList.add(new SoundItem("Bella Ciao Guitar", R.raw.bella_ciao_guitar));
        ringtoneList.add(new SoundItem("Bella Ciao Piano and Violin", R.raw.bella_ciao_piano_and_violin));
        ringtoneList.add(new SoundItem("Bella Ciao Marimba 1", R.raw.bella_ciao_marimba_2));
        ringtoneList.add(new SoundItem("Bella Ciao Marimba 2", R.raw.bella_ciao_marimba_3));
        ringtoneList.add(new SoundItem("Bella Ciao Techno", R.raw.bella_ciao_techno));
        ringtoneList.add(new SoundItem("Bella Ciao Electric", R.raw.bella_ciao_electro));
        ringtoneList.add(new SoundItem("Bella Ciao Japanese Version", R.raw.bella_ciao_japanese_version));
        ringtoneList.add(new SoundItem("Bella Ciao Remastered", R.raw.bella_ciao_remastered));
        ringtoneList.add(new SoundItem("Bella Ciao Denver Laugh", R.raw.bella_ciao_devner_laugh));

        ringtoneList.add(new SoundItem("Money Heist Intro 1", R.raw.money_heist_intro_1));
        ringtoneList.add(new SoundItem("Money Heist Intro 2", R.raw.money_heist_intro_2));
        ringtoneList.add(new SoundItem("Money Heist Intro Instrumental", R.raw.money_heist_intro_instruemtal));
        ringtoneList.add(new SoundItem("Money Heist Intro Guitar", R.raw.money_heist_intro_guitar));
        ringtoneList.add(new SoundItem("Money Heist Theme", R.raw.money_heist_original_soundtrack));
        ringtoneList.add(new SoundItem("Money Heist Credits Theme", R.raw.money_heist_outro_theme));

        ringtoneList.add(new SoundItem("Ti Amo (Berlin's Wedding)", R.raw.ti_amo_berlin_wedding));

        ringtoneList.add(new SoundItem("Humo Ahora", R.raw.humo_ahora));
        ringtoneList.add(new SoundItem("Helsinki's Harmonica", R.raw.helsinki_harmonica));
        ringtoneList.add(new SoundItem("Professor's Ringtone", R.raw.professor_ringtone));
        ringtoneList.add(new SoundItem("Black Hole Ceremony", R.raw.black_hole_ceremony));
    }

    /**
     * Creates the interstitialAd field that showInterstitialIfReady dereferences once the counter
     * reaches 9, so it has to run in onCreate before any play request, and asks for a first load.
     */
    public final void setupInterstitialAd() {

        l.a(this);

        interstitialAd = new j(this);
        interstitialAd.f("YOUR_INTERSTITIAL_AD_UNIT_ID_MAIN");
        d adRequest = new d.a_2().d();
        interstitialAd.c(adRequest);

        // Loads a new ad once the shown one is closed
        interstitialAd.d(new c.a.b.a.a.b_2() {
            @Override
            public void f() {
                super.f();
                d adRequest = new d.a_2().d();
                interstitialAd.c(adRequest);

            }
        });
    }

    /**
     * Both fragments are built from the lists already loaded and added in a fixed order, so tab 0
     * is ringtones and tab 1 is notifications. setupWithViewPager runs before the adapter exists;
     * TabLayout picks the adapter up when it is set on the pager and takes the tab titles from
     * getPageTitle.
     */
    public final void setupViewPager() {

        toolbar = findViewById(R.id.toolbar_main);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        setSupportActionBar(toolbar);

        ringtonesFragment = new RingtoneListFragment(ringtoneList);
        notificationsFragment = new NotificationListFragment(notificationList);

        tabLayout.setupWithViewPager(viewPager);
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older paging behaviour, in which fragments
        // learn through setUserVisibleHint whether they are the visible page.
        RingtonePagerAdapter adapter = new RingtonePagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        adapter.addFragment(ringtonesFragment, "Ringtones");
        adapter.addFragment(notificationsFragment, "Notifications");

        viewPager.setAdapter(adapter);

    }

    /**
     * Builds the banner in code, requests a load, and adds it to banner_ad_placeholder at
     * wrap-content size; setContentView must have run so that the placeholder exists.
     */
    public final void setupBannerAd() {

        bannerAd = new g(this);

        bannerAd.setAdSize(e.m);
        bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_MAIN");

        d adRequest = new d.a_2().d();
        bannerAd.b(adRequest);

        RelativeLayout layout = findViewById(R.id.banner_ad_placeholder);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerAd.setLayoutParams(params);
        layout.addView(bannerAd);
    }

    // Counts plays and shows the interstitial once nine have been counted
    public final boolean showInterstitialIfReady() {

        // Worked example starting from count 0: calls one to nine raise count to 9 and return
        // false, and the tenth reaches the else branch. If interstitialAd.b() is false there,
        // count stays at 9 and each later call checks b() again; once it is true, i() runs, count
        // returns to 0 and true tells playSound to skip playing.
        if (AdCounter.count < 9) {
            AdCounter.count++;
            return false;
        }
        else if (interstitialAd.b()) {
            interstitialAd.i();
            AdCounter.count = 0;
            return true;
        }
        return false;
    }

    public final void openSettings() {

        startActivity(new Intent(MainActivity.this,
                SettingsActivity.class));
    }

    /**
     * Back does not leave directly: Yes finishes the activity, No has no listener so the dialog
     * just closes, and Rate app opens the store listing through shareHelper.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Really exit app?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", null);
        builder.setNeutralButton("Rate app", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareHelper.openUrl("https://play.google.com/store/apps/details?id=com.aldatia.moneyheistringtones");
            }
        });

        builder.show();
    }

    /**
     * Order matters: shareHelper comes first because the back dialog and the menu use it, the
     * lists must exist before setupViewPager builds the fragments, and the banner needs the
     * inflated layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        shareHelper = new ShareHelper(this);

        // Runs only when the app is installed under another package name
        if (!getPackageName().equals("com.aldatia.moneyheistringtones")) {
            File file = new File("sdcard/0/emulated/Got Ringtones/Audio/default.mp3");
            Uri uri = FileProvider.getUriForFile(this, "fileprovider.authority.moneyheistringtones", file);
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
        }

        loadRingtoneList();
        loadNotificationList();
        setupViewPager();
        setupInterstitialAd();
        setupBannerAd();
    }

    /**
     * Returning true shows the inflated menu_layout in the toolbar that setupViewPager set as
     * action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_layout, menu);
        return true;
    }

    /**
     * Handled items return true; any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_settings:
                openSettings();
                break;
            case R.id.item_rate_app:
                shareHelper.openUrl("https://play.google.com/store/apps/details?id=com.aldatia.moneyheistringtones");
                break;
            case R.id.item_share_app:
                shareHelper.shareApp();
                break;
            case R.id.item_report_problem:
                shareHelper.reportProblem();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Stops the preview whenever the activity leaves the screen. The checks only skip the case
     * where nothing has played yet; after that stopSound runs on the last recorded item each time,
     * even if that item already finished.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (currentIndex != -1 && currentList != null && currentListener != null) {
            stopSound(currentIndex, currentList, currentListener);
        }
    }

    /**
     * fragments and titles are parallel lists: addFragment appends to both together, so index i of
     * each names the same tab, and getCount reads fragments alone.
     */
    public class RingtonePagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments = new ArrayList<>();
        public List<String> titles = new ArrayList<>();

        public RingtonePagerAdapter(FragmentManager fragmentManager, int behavior) {
            super(fragmentManager, behavior);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
