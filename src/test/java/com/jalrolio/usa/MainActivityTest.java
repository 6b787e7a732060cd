/*
 * Drives MainActivity under Robolectric through its menu, instrument chooser, chord rows,
 * strumming, rewarded-video unlocks, interstitial count, store link and back navigation, asserting
 * on views, preferences, toasts, log entries and the sound pool's records. Each test starts from
 * launch(), which resets the shared static records of the sound pool shadow and builds a fresh
 * resumed activity. Helpers idle the main looper after clicks so posted work has run before
 * assertions. Tests that strum call open() first, which waits for the progress view to hide;
 * plays() clears the playback records, so each call counts only plays since the previous one.
 */
package com.jalrolio.usa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.StopRecordingSoundPool.class)
public class MainActivityTest {

    /**
     * Robolectric's SoundPool, which also records the streams that were stopped and the samples
     * that were unloaded, and holds each load back until the test opens {@code loading}.
     */
    @Implements(SoundPool.class)
    public static class StopRecordingSoundPool extends ShadowSoundPool {
        /**
         * Static, so every SoundPool the activity creates writes to the same lists; launch()
         * clears them, including when a test relaunches mid-way.
         */
        static final List<Integer> stopped = new ArrayList<Integer>();
        static final List<Integer> unloaded = new ArrayList<Integer>();
        /**
         * A count of zero lets await() return at once, so loads are not held unless a test
         * installs a latch of one.
         */
        static CountDownLatch loading = new CountDownLatch(0);

        /**
         * Records the stream without delegating, which is what lets tests count stops after back
         * or pause.
         */
        @Implementation
        protected void stop(int streamId) {
            stopped.add(streamId);
        }

        @Implementation
        protected boolean unload(int soundId) {
            unloaded.add(soundId);
            return true;
        }

        @Override
        @Implementation
        protected int load(Context context, int resId, int priority) {
            try {
                // The boolean result is ignored, so a latch nobody opens only delays the load by
                // five seconds.
                loading.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // load() cannot declare InterruptedException, so it is rethrown unchecked to fail
                // the test.
                throw new IllegalStateException(e);
            }
            // Delegating keeps the parent shadow's per-resource bookkeeping, which plays() reads
            // through getResourcePlaybacks.
            return super.load(context, resId, priority);
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        StopRecordingSoundPool.stopped.clear();
        StopRecordingSoundPool.unloaded.clear();
        StopRecordingSoundPool.loading = new CountDownLatch(0);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jalrolio.usa");
        // The launcher's intent and setup() take the activity through create, start, resume and
        // visible, as a real launch does.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper, so visibility and view changes are
        // settled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Start, then the instrument's button; waits for the samples to load. */
    private void open(int type) throws InterruptedException {
        choose(type);
        awaitSounds();
    }

    private void choose(int type) {
        // Lets choose() run from the menu or from the chooser; after back from an instrument the
        // menu is showing again.
        if (activity.findViewById(R.id.menu).getVisibility() == View.VISIBLE) {
            click(R.id.button1_start);
        }
        // Resolves the button by name, so type 3 clicks R.id.choose3.
        click(activity.getResources().getIdentifier("choose" + type, "id", activity.getPackageName()));
    }

    private void awaitSounds() throws InterruptedException {
        View progress = activity.findViewById(R.id.progress);
        // Polls at most 500 times 10 ms, about five seconds, idling the looper so the activity can
        // hide the progress view; it does not fail on timeout, later assertions do.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View row(int index) {
        return ((ViewGroup) activity.findViewById(R.id.chords)).getChildAt(index);
    }

    /** Opens the row's chooser, unless it is open, and taps its option (0..2). */
    private void pick(int rowIndex, int option) {
        // The arrow toggles the chooser, so clicking it while open would close it before the
        // option is tapped.
        if (row(rowIndex).findViewById(R.id.chord_choose).getVisibility() != View.VISIBLE) {
            row(rowIndex).findViewById(R.id.chord_arrow).performClick();
        }
        // Options 0, 1 and 2 map to chord_button2, chord_button3 and chord_button4.
        row(rowIndex).findViewById(new int[] {R.id.chord_button2, R.id.chord_button3, R.id.chord_button4}[option]).performClick();
    }

    private View lock(int rowIndex, int option) {
        return row(rowIndex).findViewById(new int[] {R.id.chord_lock2, R.id.chord_lock3, R.id.chord_lock4}[option]);
    }

    private View string(int number, boolean bass) {
        return activity.findViewById(activity.getResources().getIdentifier(
                "gui_" + number + (bass ? "_bass" : ""), "id", activity.getPackageName()));
    }

    /** One finger gesture over the strings with the given numbers (1-based), in order. */
    private void strum(boolean bass, int... strings) {
        View area = activity.findViewById(bass ? R.id.guis_bass : R.id.guis);
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp and x of 10; the gesture starts at y 0, above the first
        // string.
        area.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 0, 0));
        for (int number : strings) {
            // getY() is the string's top within its parent, so one pixel more lands just inside
            // that string.
            float y = string(number, bass).getY() + 1;
            area.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        area.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    private ShadowSoundPool soundPool() throws Exception {
        // Reads the activity's private soundPool field by reflection to reach its shadow.
        Field field = MainActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(activity));
    }

    /** How often each raw sample played, cleared afterwards. */
    private List<Integer> plays(String... samples) throws Exception {
        List<Integer> counts = new ArrayList<Integer>();
        for (String sample : samples) {
            int id = activity.getResources().getIdentifier(sample, "raw", activity.getPackageName());
            counts.add(soundPool().getResourcePlaybacks(id).size());
        }
        // Clearing makes later calls count afresh; without it the counts of earlier strums would
        // add up.
        soundPool().clearPlayed();
        return counts;
    }

    private static List<Integer> times(Integer... counts) {
        return Arrays.asList(counts);
    }

    private String pref(String key) {
        // A missing key reads as the empty string, which the skipped-video test relies on.
        return activity.getSharedPreferences("var_com.jalrolio.usa", Context.MODE_PRIVATE).getString(key, "");
    }

    private int interstitialsShown() {
        // The interstitial logs one entry under this tag each time show() is called.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void opensFullScreenOnTheMenuWithFontsAndBanner() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button1_start).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button2_more).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.choose_layout).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        TextView start = activity.findViewById(R.id.button1_text);
        assertEquals("fonts/lobster.ttf", shadowOf(start.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adv_bottom)).getText().toString());
    }

    @Test
    public void startShowsTheInstrumentChooser() {
        click(R.id.button1_start);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_layout).getVisibility());
    }

    @Test
    public void eachInstrumentShowsItsScreenAndPlaysItsSamples() throws Exception {
        String[] firstSample = {"electro_1", "classic_1", "e_0", "rock_1"};
        for (int type = 1; type <= 4; type++) {
            // Only type 3 uses the bass string area, four chord rows and the chords_bass_ arrays.
            boolean bass = type == 3;
            // Holds the sample loads so the first strum can show that nothing plays before loading
            // ends.
            StopRecordingSoundPool.loading = new CountDownLatch(1);
            choose(type);
            strum(bass, 1); // before the samples are loaded: nothing plays
            assertEquals(times(0), plays(firstSample[type - 1]));
            StopRecordingSoundPool.loading.countDown();
            awaitSounds();
            ImageView background = activity.findViewById(R.id.guitar);
            assertEquals(activity.getResources().getIdentifier("choose_" + type, "drawable", activity.getPackageName()),
                    shadowOf(background.getDrawable()).getCreatedFromResId());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
            // Numbers count options across rows as i * 3 + 1 + option, so row 1, option 1 is 5;
            // the same number appears in the preference keys, as in chord_6_3 for bass row 1,
            // option 2.
            List<Integer> locked = bass ? Arrays.asList(2, 6, 8, 12) : Arrays.asList(2, 5, 8, 12, 15, 17);
            int rows = bass ? 4 : 6;
            assertEquals(rows, ((ViewGroup) activity.findViewById(R.id.chords)).getChildCount());
            for (int i = 0; i < rows; i++) {
                String[] labels = activity.getResources().getStringArray(activity.getResources().getIdentifier(
                        (bass ? "chords_bass_" : "chords_") + i, "array", activity.getPackageName()));
                assertEquals(labels[0], ((TextView) row(i).findViewById(R.id.chord_text1)).getText().toString());
                // Each row shows label 0 in chord_text1 and label 2 in chord_text4.
                assertEquals(labels[2], ((TextView) row(i).findViewById(R.id.chord_text4)).getText().toString());
                for (int option = 0; option < 3; option++) {
                    assertEquals(locked.contains(i * 3 + 1 + option) ? View.VISIBLE : View.INVISIBLE,
                            lock(i, option).getVisibility());
                }
            }
            strum(bass, 1);
            assertEquals(times(1), plays(firstSample[type - 1]));
            activity.onBackPressed();
        }
        // each instrument's samples were unloaded when the next one was chosen
        assertEquals(28 + 28 + 24, StopRecordingSoundPool.unloaded.size());
    }

    @Test
    public void strummingTheGuitarPlaysTheFretTableOnceAStringAndShakesIt() throws Exception {
        open(1);
        // One stroke over all six strings plays one sample per string and shakes the last one
        // crossed.
        strum(false, 1, 2, 3, 4, 5, 6);
        assertEquals(times(1, 1, 1, 1, 1, 1), plays("electro_1", "electro_6", "electro_11", "electro_16", "electro_21", "electro_25"));
        assertNotNull(string(6, false).getAnimation());

        // Crossing the same string again within one gesture does not replay it.
        strum(false, 2, 2, 2);
        assertEquals(times(1), plays("electro_6"));

        pick(1, 0); // A: the low string is muted
        strum(false, 1, 2);
        assertEquals(times(0, 1), plays("electro_1", "electro_6"));
    }

    @Test
    public void strummingTheBassPlaysEachStringFromItsOwnBank() throws Exception {
        open(3);
        strum(true, 1, 2, 3, 4);
        // Each bass string plays from its own e_, a_, d_ or g_ bank, suffixed by the fret of the
        // chosen chord.
        assertEquals(times(1, 1, 1, 1), plays("e_0", "a_0", "d_0", "g_0"));
        pick(0, 0); // E: 0 2 2 1
        strum(true, 1, 2, 3, 4);
        assertEquals(times(1, 1, 1, 1), plays("e_0", "a_2", "d_2", "g_1"));
    }

    @Test
    public void choosingAChordSelectsItAndTappingItAgainDeselectsIt() throws Exception {
        open(1);
        View arrow = row(0).findViewById(R.id.chord_arrow);
        arrow.performClick();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.chord_choose).getVisibility());
        // A second tap on the arrow hides the chooser and leaves chord_button1 showing.
        arrow.performClick();
        assertEquals(View.GONE, row(0).findViewById(R.id.chord_choose).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.chord_button1).getVisibility());

        pick(0, 2); // E7
        assertEquals("E7", ((TextView) row(0).findViewById(R.id.chord_text1)).getText().toString());
        strum(false, 2);
        assertEquals(times(1), plays("electro_8"));

        // A locked option opens the popup instead of selecting the chord.
        pick(1, 1); // Am is locked, A7 is not
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup).getVisibility());
        click(R.id.popup_close);
        pick(1, 2);
        // Choosing a chord in row 1 clears row 0's selection tag and resets its image, so only one
        // row is selected at a time.
        assertEquals("", row(0).findViewById(R.id.chord_button1).getTag());
        assertEquals(R.drawable.button_2_1, shadowOf(((ImageView) row(0).findViewById(R.id.chord_img1)).getDrawable()).getCreatedFromResId());
        strum(false, 1, 3);
        assertEquals(times(0, 1), plays("electro_1", "electro_13"));

        // Tapping the selected row's own button deselects it, and string 1 plays open again.
        row(1).findViewById(R.id.chord_button1).performClick();
        strum(false, 1);
        assertEquals(times(1), plays("electro_1"));
    }

    @Test
    public void aVideoWatchedToTheEndUnlocksTheChordForGood() throws Exception {
        open(1);
        pick(0, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup).getVisibility());
        click(R.id.popup_close);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.popup).getVisibility());

        pick(0, 1);
        // No video is ready yet, so the popup closes with the notdownload toast and the lock
        // stays.
        click(R.id.popup_ok);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.popup).getVisibility());
        assertEquals(activity.getString(R.string.notdownload), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, lock(0, 1).getVisibility());

        // Makes the next show() of this placement finish as completed, which the activity takes as
        // earning the unlock.
        UnityAds.readyVideo("rewardedVideo", UnityAds.FinishState.COMPLETED);
        pick(0, 1);
        click(R.id.popup_ok);
        assertEquals("1", pref("chord_2_1"));
        assertEquals(View.INVISIBLE, lock(0, 1).getVisibility());
        pick(0, 1);
        assertEquals("Em", ((TextView) row(0).findViewById(R.id.chord_text1)).getText().toString());
        strum(false, 2);
        assertEquals(times(1), plays("electro_8"));

        // A full destroy and relaunch proves the unlock comes back from preferences, not from the
        // old activity's state.
        controller.pause().stop().destroy();
        launch();
        open(1);
        assertEquals(View.INVISIBLE, lock(0, 1).getVisibility());
    }

    @Test
    public void aSkippedVideoUnlocksNothing() throws Exception {
        open(3);
        pick(1, 2);
        // A skipped finish writes no preference and leaves the lock showing.
        UnityAds.readyVideo("rewardedVideo", UnityAds.FinishState.SKIPPED);
        click(R.id.popup_ok);
        assertEquals("", pref("chord_6_3"));
        assertEquals(View.VISIBLE, lock(1, 2).getVisibility());
    }

    @Test
    public void olderUnlockFlagsCarryOverAtStart() throws Exception {
        for (String flag : new String[] {"accord_e7", "accord_g_bass", "accord_h7", "accord_em7_bass", "accord_c7_bass"}) {
            new PrefStore(activity).putValue(flag, "1");
        }
        controller.pause().stop().destroy();
        launch();
        // Five older flags give six new keys, all set to "1" during the relaunch.
        for (String key : new String[] {"chord_2_2", "chord_12_2", "chord_17_2", "chord_2_3", "chord_6_3", "chord_12_3"}) {
            assertEquals(key, "1", pref(key));
        }
        open(2);
        assertEquals(View.INVISIBLE, lock(0, 1).getVisibility());
        // Row 1, option 1 of type 2 is number 5; chord_5_2 is not among the carried-over keys, so
        // it stays locked.
        assertEquals(View.VISIBLE, lock(1, 1).getVisibility());
    }

    @Test
    public void anInterstitialShowsOnEverySecondScreenChangeAndReloads() throws Exception {
        // Screen changes: start is the first and shows nothing, choosing the instrument the
        // second, back the third, start again the fourth.
        click(R.id.button1_start);
        assertEquals(0, interstitialsShown());
        open(4);
        assertEquals(1, interstitialsShown());
        activity.onBackPressed();
        click(R.id.button1_start);
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void moreAppsOpensTheStoreSearch() {
        click(R.id.button2_more);
        assertEquals("market://search?q=pub:sample+studio", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsFallsBackToTheStoreWebPage() {
        // With activity checks on, starting an intent that nothing resolves fails; only an https
        // browser is registered, so the store scheme has no handler and the app must fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        click(R.id.button2_more);
        assertEquals("https://play.google.com/store/apps/developer?id=sample+studios",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backReturnsToTheMenuResetAndSilentThenLeaves() throws Exception {
        open(1);
        pick(0, 2);
        strum(false, 2);
        soundPool().clearPlayed();
        // Sends a real key down and up, so the activity's key handling is exercised rather than
        // onBackPressed() directly.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.chords)).getChildCount());
        // Only the one stream started by the strum before back is stopped.
        assertEquals(1, StopRecordingSoundPool.stopped.size());

        open(1);
        strum(false, 2);
        // After reopening, row 0's E7 choice is gone: string 2 plays its open sample, not
        // electro_8.
        assertEquals(times(1, 0), plays("electro_6", "electro_8"));

        activity.onBackPressed();
        click(R.id.button1_start);
        // Back from the chooser returns to the menu, and back from the menu finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsPlayingSounds() throws Exception {
        open(2);
        strum(false, 1, 2);
        // Pausing and stopping stops both streams the strum started.
        controller.pause().stop();
        assertEquals(2, StopRecordingSoundPool.stopped.size());
    }
}
