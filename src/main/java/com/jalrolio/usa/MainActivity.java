/*
 * Runs a string instrument you play by touch. A start menu leads to a chooser with four instrument
 * types. Each type opens a screen where dragging a finger across the string views plays SoundPool
 * samples taken from the selected chord's row of a fret table. showInstrument sets instrumentType,
 * marks the locked chords, rebuilds the fret table through fillFretTable and inflates one row of
 * chord buttons per three chords; it then starts a background thread that runs loadSounds, and the
 * touch listeners stay silent until that thread sets the volatile soundsLoaded flag. Tapping a
 * locked chord opens a popup whose OK button starts a rewarded video; onRewarded stores an unlock
 * key for pendingChord and refreshChordLocks hides that chord's lock icon. returnToMenu, reached
 * through the back button, resets the screen and chord state and stops running streams.
 */
package com.jalrolio.usa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Implements RewardListener so that RewardedVideoAds can call back into onRewarded once a video
 * pays out, which is what unlocks the chord saved in pendingChord.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAds.RewardListener{

    /**
     * Written by the loader thread and by the UI thread in showInstrument and returnToMenu, and
     * read by the touch listeners and the loader loop; volatile makes each thread see the other's
     * latest write.
     */
    private volatile boolean soundsLoaded = false;
    
    /**
     * Set from the chooser button index (1 to 4) in showInstrument; type 3 selects the four-string
     * view set and the four-bank sample layout, and any other value uses the six-string set.
     */
    private int instrumentType = 1;
    
    // ads
    private AdManager adManager;
    /**
     * Counts calls to maybeShowAd; an interstitial shows only when the count is odd before the
     * increment.
     */
    private int adCounter = 0;
    
    // type face
    private Typeface typeface;
    
    //sound manager
    private SoundPool soundPool;
    /**
     * Guitar types 1, 2 and 4 have one bank of 28 sample IDs. Type 3 has four banks of 6 IDs,
     * added in the order e, a, d, g (the strings E A D G), and indexed by touched string.
     */
    private ArrayList<ArrayList<Integer>> soundBanks;
    /**
     * One row per chord, indexed by chord number, with row 0 used when no chord is selected. For
     * types 1, 2 and 4 a row holds six 1-based positions in the single 28-sample bank, and a value
     * of 0 or less leaves that string silent. For type 3 a row holds four 0-based indexes into the
     * per-string banks.
     */
    private ArrayList<ArrayList<Integer>> fretTable;
    /**
     * Chord numbers that get a lock icon; a chord number is rowIndex * 3 + 1 + position among the
     * three chooser buttons, so chord 5 is the middle option of row 1.
     */
    private ArrayList<Integer> lockedChords;
    
    
    // selected chord on the guitar
    private int selectedChord = 0;
    /**
     * Chord number last tapped while locked; onRewarded uses it to build the unlock key, so it
     * must still hold that value when the video reward arrives.
     */
    private int pendingChord = 0;
    /**
     * Position (0, 1 or 2) of the chooser option last picked on any row, added by the first
     * button's handler when it computes selectedChord. It is shared across rows, so a direct tap
     * on a row's first button reuses the offset last picked anywhere.
     */
    private int buttonOffset = 0;
    
    /**
     * Views of each inflated chord row, in the same order as the rows in chordsContainer; rowIndex
     * in the click handlers indexes this list.
     */
    private ArrayList<ChordRow> chordRows;
    /**
     * Parent of the inflated chord rows; returnToMenu empties it so that the next showInstrument
     * starts from no rows.
     */
    private LinearLayout chordsContainer;
    
    // animation
    private Animation pressAnimation;
    /**
     * Every stream ID returned by play, kept so stopPlayingSounds can stop them; it keeps growing
     * with each struck string until that method clears it.
     */
    private ArrayList<Integer> playingStreams;
    /**
     * String index last played in the current gesture, or -1 for none; a move only plays when the
     * finger reaches a string different from this one.
     */
    private int lastTouchedString;
    /**
     * Pixel size from setupScreenPadding; the press animation, the string padding and the chord
     * background heights are all fractions of screenHeight.
     */
    private int screenHeight;
    private int screenWidth;
    
    /**
     * Persistent key-value store holding the chord unlock keys written by onRewarded and
     * applyUnlockedChords.
     */
    private PrefStore prefsStore; 
    private RewardedVideoAds rewardedVideoAds;
    
    /**
     * Creates the collections before onCreate runs, so that applyUnlockedChords, the listeners and
     * stopPlayingSounds never see null lists.
     */
    public MainActivity() {
        soundBanks = new ArrayList<ArrayList<Integer>>();
        fretTable = new ArrayList<ArrayList<Integer>>();
        lockedChords = new ArrayList<Integer>();
        chordRows = new ArrayList<ChordRow>();
        selectedChord = 0;
        playingStreams = new ArrayList<Integer>();
        lastTouchedString = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature request has to happen before setContentView adds content, so it comes
        // first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // The ad manager and the preference store are created before applyUnlockedChords, which
        // reads and writes prefsStore.
        adManager = new AdManager(this);
        prefsStore = new PrefStore(this);

        // The activity registers itself as the reward listener so onRewarded is called when a
        // video completes.
        rewardedVideoAds = new RewardedVideoAds(this, false);
        rewardedVideoAds.setListener(this);

        // Copies the stored unlock flags into chord keys before any chord row exists, so that
        // refreshChordLocks in showInstrument already sees them.
        applyUnlockedChords();
        
        // screen size and fonts
        setupScreenPadding();
        // loadFonts also stores the chord label typeface that showInstrument applies to every
        // inflated label.
        loadFonts();
        
        // Must follow setupScreenPadding: the press animation's travel distance uses screenHeight,
        // which would still be 0 before that call and give an animation that does not move.
        setupTouchListeners();
        
        // Runs before the SoundPool is created, so code placed in this hook cannot use soundPool.
        onSetupComplete();
        
        // Init sound pools
        // Sound pool holds at most 6 simultaneous streams. Older streams are cut when more strings
        // are struck.
        soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
        // The load callback takes no action; soundsLoaded is set by the loader once it has
        // requested every sample, not from this callback.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                    int status) {
            }
        });
        

        // menu button handlers
        for (int i = 1; i <= 4; i++) {
            final int buttonIndex = i;
            // Resolves the ids choose1 to choose4 by name; button i opens instrument type i
            // through showInstrument.
            int elementId = getResources().getIdentifier("choose" + i, "id", getPackageName());
            View view = findViewById(elementId);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showInstrument(buttonIndex);
                }
            });
        }
    }
    
    // G U I T A R   R E L A T E D   T A S K S
    
    private void setupTouchListeners() {
        
     // Chords container
        chordsContainer = findViewById(R.id.chords);
        
        // init animation
        pressAnimation = new TranslateAnimation(0, 0, 0, (float)(screenHeight * 0.020));
        // Each run of 10 ms is reversed and repeated 50 times, so a plucked string shakes for
        // about 51 runs, roughly half a second; on a 1920 px high screen the travel is 1920 *
        // 0.020 = 38.4 px.
        pressAnimation.setDuration(10);
        pressAnimation.setRepeatMode(Animation.REVERSE);
        pressAnimation.setRepeatCount(50);
        
        View view = findViewById(R.id.guis);
        // Handles the six-string view set. Down and up reset lastTouchedString so that the next
        // gesture can strike the same string again; only moves play sounds, and the listener
        // returns true to keep receiving the rest of the gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        lastTouchedString = -1;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        lastTouchedString = -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        
                        int touchedString = -1;
                        
                        // Checks from the lowest string up, so the touch maps to the lowest string
                        // whose top Y it has reached or passed. A touch above gui_1 leaves
                        // touchedString at -1 and plays nothing.
                        if (event.getY() >= findViewById(R.id.gui_6).getY()) {
                            touchedString = 5;
                        }
                        else if (event.getY() >= findViewById(R.id.gui_5).getY()) {
                            touchedString = 4;
                        }
                        else if (event.getY() >= findViewById(R.id.gui_4).getY()) {
                            touchedString = 3;
                        }
                        else if (event.getY() >= findViewById(R.id.gui_3).getY()) {
                            touchedString = 2;
                        }
                        else if (event.getY() >= findViewById(R.id.gui_2).getY()){
                            touchedString = 1;
                        }
                        else if (event.getY() >= findViewById(R.id.gui_1).getY()){
                            touchedString = 0;
                        }
                        
                        // Strings stay silent until the loader has filled the banks.
                        if (lastTouchedString != touchedString && touchedString >= 0 && soundsLoaded) {
                            
                            // View ids gui_1 to gui_6 match touchedString 0 to 5 plus one.
                            int elementId = getResources().getIdentifier("gui_" + (touchedString + 1), "id", getPackageName());                                
                            
                            // Example: with no chord selected (row 0) and touchedString 5,
                            // fretNumber is 25.
                            int fretNumber = fretTable.get(selectedChord).get(touchedString);
                            // Muted entries (-1) play nothing and leave lastTouchedString
                            // unchanged. After moving from string 2 onto a muted string and back,
                            // string 2 therefore does not sound again in that gesture.
                            if (fretNumber > 0) {
                                // Fret values are 1-based, so 25 plays bank index 24; the
                                // arguments are full left and right volume, priority 0, no loop
                                // and normal rate.
                                int streamId = soundPool.play(soundBanks.get(0).get(fretNumber - 1), 1.0f, 1.0f, 0, 0, 1.0f);
                                playingStreams.add(streamId);
                                
                                // Clearing first restarts the shared animation on this string even
                                // if it is still shaking from an earlier hit.
                                findViewById(elementId).clearAnimation();
                                findViewById(elementId).startAnimation(pressAnimation);
                                lastTouchedString = touchedString;
                            }
                        }
                        break;
                }
                return true;
            }
        });
 
 View bassLayout = findViewById(R.id.guis_bass);
 // Same gesture rules as the six-string listener, but with four strings. A fret value of 0 is a
 // valid sample index here, so every string in range plays.
 bassLayout.setOnTouchListener(new View.OnTouchListener() {

     @Override
     public boolean onTouch(View view, MotionEvent event) {
         switch (event.getAction()) {
             case MotionEvent.ACTION_UP:
                 lastTouchedString = -1;

                 break;
             case MotionEvent.ACTION_DOWN:
                 lastTouchedString = -1;
                 break;
             case MotionEvent.ACTION_MOVE:

                 int touchedString = -1;

                 // The lowest string reached wins, as in the six-string listener; above gui_1_bass
                 // nothing is played.
                 if (event.getY() >= findViewById(R.id.gui_4_bass).getY()) {
                     touchedString = 3;
                 } else if (event.getY() >= findViewById(R.id.gui_3_bass).getY()) {
                     touchedString = 2;
                 } else if (event.getY() >= findViewById(R.id.gui_2_bass).getY()) {
                     touchedString = 1;
                 } else if (event.getY() >= findViewById(R.id.gui_1_bass).getY()) {
                     touchedString = 0;
                 }

                 if (lastTouchedString != touchedString && touchedString >= 0 && soundsLoaded) {

                     // get current fret number of touched string
                     int fretToPlay = fretTable.get(selectedChord).get(touchedString);
                     // Bank is chosen by string index, so bank order (e, a, d, g) must match
                     // string order gui_1_bass..gui_4_bass.
                     int streamId = soundPool.play(soundBanks.get(touchedString).get(fretToPlay), 1.0f, 1.0f, 0, 0, 1.0f);
                     playingStreams.add(streamId);
                     lastTouchedString = touchedString;

                     // Bass view ids follow the form gui_N_bass, with N equal to touchedString +
                     // 1.
                     int elementId = getResources().getIdentifier("gui_" + (touchedString + 1) + "_bass", "id", getPackageName());
                     findViewById(elementId).clearAnimation();
                     findViewById(elementId).startAnimation(pressAnimation);
                 }
                 break;
         }
         return true;
     }
 });

    }
    
    /**
     * Measures the display and gives the six-string set 15% top and bottom padding and the
     * four-string set 25%; a 1920 px high screen gives 288 px and 480 px.
     */
    private void setupScreenPadding() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        
        findViewById(R.id.guis).setPadding(0, (int)(screenHeight * 0.15), 0, (int)(screenHeight * 0.15));
        findViewById(R.id.guis_bass).setPadding(0, (int)(screenHeight * 0.25), 0, (int)(screenHeight * 0.25));
    }
    
    /**
     * The six typeface casts require those ids to be AutoResizeTextView instances in the layout.
     */
    private void loadFonts() {
        // main font
        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/lobster.ttf");
        ((AutoResizeTextView)findViewById(R.id.button1_text)).setTypeface(regularFont);
        ((AutoResizeTextView)findViewById(R.id.button2_text)).setTypeface(regularFont);
        ((AutoResizeTextView)findViewById(R.id.choose1_text)).setTypeface(regularFont);
        ((AutoResizeTextView)findViewById(R.id.choose2_text)).setTypeface(regularFont);
        ((AutoResizeTextView)findViewById(R.id.choose3_text)).setTypeface(regularFont);
        ((AutoResizeTextView)findViewById(R.id.choose4_text)).setTypeface(regularFont);
        // font for chords labels 
        typeface = Typeface.createFromAsset(getAssets(), "fonts/b20sans.ttf");
    }
    
    // display/hide guitar
    private void showInstrument(int type) {
        // Called on every instrument pick, so together with the start button and returnToMenu it
        // advances the ad counter shared with those calls.
        maybeShowAd();
        
        instrumentType = type;
        
        // Only the list is cleared here; the old row views were removed from chordsContainer by
        // returnToMenu, which is the only way back to the chooser.
        chordRows.clear();
        
        findViewById(R.id.choose_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.guitar).setVisibility(View.VISIBLE);
        
        // background
        int resourceId = getResources().getIdentifier("choose_" + type, "drawable", getPackageName());
        // The chooser index also picks the background drawable, choose_1 to choose_4.
        ImageView imageView = findViewById(R.id.guitar);
        imageView.setImageResource(resourceId);
        
        // chords that show a lock
        lockedChords.clear();
        
        // The lock lists differ per type: the four-string type locks chords 2, 6, 8 and 12, and
        // the others lock chords 2, 5, 8, 12, 15 and 17.
        if (type == 3) {
            findViewById(R.id.guis).setVisibility(View.INVISIBLE);
            findViewById(R.id.guis_bass).setVisibility(View.VISIBLE);
            
            lockedChords.add(2);
            lockedChords.add(6);
            lockedChords.add(8);
            lockedChords.add(12);
        }
        else {
            lockedChords.add(2);
            lockedChords.add(5);
            lockedChords.add(8);
            lockedChords.add(12);
            lockedChords.add(15);
            lockedChords.add(17);
            
            findViewById(R.id.guis).setVisibility(View.VISIBLE);
            findViewById(R.id.guis_bass).setVisibility(View.INVISIBLE);
        }
        
        // fill fret table
        fillFretTable();
        
        // Integer division drops the spare row 0: 19 six-string rows give 6 chord rows (chords 1
        // to 18), and 13 four-string rows give 4 (chords 1 to 12).
        for (int i = 0; i < fretTable.size() / 3; i++) {
            // instantiate the layout
            View view = getLayoutInflater().inflate(R.layout.chord_layout, null);
            int arrayId = 0;
            if (type == 3) {
                // Row i takes its labels from string array chords_bass_i or chords_i, which must
                // hold at least three entries, one for each chooser option.
                arrayId = getResources().getIdentifier("chords_bass_" + i, "array", getPackageName());
            }
            else {
                arrayId = getResources().getIdentifier("chords_" + i, "array", getPackageName());
            }
            
            // getStringArray throws if the lookup found no array, which would also stop the rest
            // of the setup in this method.
            String[] resArray = getResources().getStringArray(arrayId);
            
            ChordRow chordRow = new ChordRow();
            // first button
            chordRow.root = view.findViewById(R.id.chord);
            chordRow.button1 = view.findViewById(R.id.chord_button1);
            // An empty tag stands for not pressed; setting it here keeps getTag().equals in the
            // click handler from running on null.
            chordRow.button1.setTag("");
            chordRow.image1 = view.findViewById(R.id.chord_img1);
            chordRow.label1 = view.findViewById(R.id.chord_text1);
            // The row's main button starts out with the first option's label, matching
            // buttonOffset 0.
            chordRow.label1.setText(resArray[0]);
            chordRow.label1.setTypeface(typeface);
            
            // expand arrow
            chordRow.arrow = view.findViewById(R.id.chord_arrow);
            
            // chord chooser buttons
            chordRow.chooser = view.findViewById(R.id.chord_choose);
            // second button
            chordRow.button2 = view.findViewById(R.id.chord_button2);
            chordRow.label2 = view.findViewById(R.id.chord_text2);
            chordRow.label2.setTypeface(typeface);
            chordRow.label2.setText(resArray[0]);
            chordRow.lock2 = view.findViewById(R.id.chord_lock2);
            // third button
            chordRow.button3 = view.findViewById(R.id.chord_button3);
            chordRow.label3 = view.findViewById(R.id.chord_text3);
            chordRow.label3.setTypeface(typeface);
            chordRow.label3.setText(resArray[1]);
            chordRow.lock3 = view.findViewById(R.id.chord_lock3);
            // fourth button
            chordRow.button4 = view.findViewById(R.id.chord_button4);
            chordRow.label4 = view.findViewById(R.id.chord_text4);
            chordRow.label4.setTypeface(typeface);
            chordRow.label4.setText(resArray[2]);
            chordRow.lock4 = view.findViewById(R.id.chord_lock4);
            
            chordRows.add(chordRow);
            chordsContainer.addView(view);
        }
        
        // resize background for chords
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)findViewById(R.id.chords_bg_top).getLayoutParams();
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)findViewById(R.id.chords_bg_bottom).getLayoutParams();
        
        for (int i = 0; i < chordRows.size(); i++) {
            // Weight 1 on every row gives each row an equal share of the container's length.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)chordRows.get(i).root.getLayoutParams();
            lp.weight = 1;
            chordRows.get(i).root.setLayoutParams(lp);
            
            // Covers chord numbers i*3+1 to i*3+3; the remainder picks the button: 1 goes to
            // lock2, 2 to lock3, 0 to lock4. Example: chord 17 is in row 5 and 17 % 3 = 2, so
            // lock3 is shown.
            for (int j = i * 3 + 1; j <= i * 3 + 3; j++) {
                if (lockedChords.contains(j)) {
                    if (j % 3 == 0) {
                        chordRows.get(i).lock4.setVisibility(View.VISIBLE);
                    }
                    else if (j % 3 == 2) {
                        chordRows.get(i).lock3.setVisibility(View.VISIBLE);
                    }
                    else if (j % 3 == 1) {
                        chordRows.get(i).lock2.setVisibility(View.VISIBLE);
                    }
                }
            }
            
            // Chord background heights: on a 1920 px screen the four-string type gets 422 px top
            // and 537 px bottom, the others 230 px and 345 px. The same values are set again on
            // each pass of the loop.
            if (type == 3) {
                topParams.height = (int)(screenHeight * 0.22);
                bottomParams.height = (int)(screenHeight * 0.28);
                findViewById(R.id.chords_bg_top).setLayoutParams(topParams);
                findViewById(R.id.chords_bg_bottom).setLayoutParams(bottomParams);
            }
            else {
                topParams.height = (int)(screenHeight * 0.12);
                bottomParams.height = (int)(screenHeight * 0.18);
                findViewById(R.id.chords_bg_top).setLayoutParams(topParams);
                findViewById(R.id.chords_bg_bottom).setLayoutParams(bottomParams);
            }

            // Copied into a final local so the anonymous handlers below can capture this row's
            // index.
            final int rowIndex = i;
            // handlers
            chordRows.get(i).arrow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arrow) {
                    // The arrow's rotation doubles as the open state: 180 means the chooser is
                    // showing and the main button is hidden.
                    if (arrow.getRotation() == 180.0) {
                        arrow.setRotation(0);
                        chordRows.get(rowIndex).chooser.setVisibility(View.GONE);
                        chordRows.get(rowIndex).button1.setVisibility(View.VISIBLE);
                    }
                    else {
                        arrow.setRotation(180);
                        chordRows.get(rowIndex).chooser.setVisibility(View.VISIBLE);
                        chordRows.get(rowIndex).button1.setVisibility(View.INVISIBLE);
                    }
                }
            });
            
            // chord selector action
            chordRows.get(i).button1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A second tap on an already pressed button clears the selection back to chord
                    // 0, but only while the chooser is closed.
                    if (chordRows.get(rowIndex).button1.getTag().equals("pressed") && chordRows.get(rowIndex).chooser.getVisibility() == View.GONE) {
                        chordRows.get(rowIndex).button1.setTag("");
                        chordRows.get(rowIndex).image1.setImageResource(R.drawable.button_2_1);
                        selectedChord = 0;
                    }
                    else {
                        // unselect other chords
                        for (int i = 0; i < chordRows.size(); i++) {
                            if (chordRows.get(i).button1.getTag().equals("pressed")) {
                                chordRows.get(i).button1.setTag("");
                                chordRows.get(i).image1.setImageResource(R.drawable.button_2_1);
                            }
                        }
                        
                        // Example: row 2 with buttonOffset 1 selects chord 2*3+1+1 = 8, which is
                        // the fret table row played from then on.
                        selectedChord = rowIndex * 3 + 1 + buttonOffset;
                        chordRows.get(rowIndex).button1.setTag("pressed");
                        chordRows.get(rowIndex).image1.setImageResource(R.drawable.button_2_2);
                    }
                }
            });
            
            // chord selector action
            chordRows.get(i).button2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The lock icon's visibility is the lock state itself, so a chord unlocked by
                    // refreshChordLocks plays without the popup.
                    if (chordRows.get(rowIndex).lock2.getVisibility() == View.VISIBLE) {
                        // Uses the same numbering as lockedChords, so the key written in
                        // onRewarded matches the one refreshChordLocks checks.
                        pendingChord = rowIndex * 3 + 1;
                        findViewById(R.id.popup).setVisibility(View.VISIBLE);
                    }
                    else {
                        chordRows.get(rowIndex).label1.setText(chordRows.get(rowIndex).label2.getText());
                        buttonOffset = 0;
                        // The main button click runs while the chooser is still visible, so it
                        // always selects and never takes the deselect branch; the arrow click
                        // after it closes the chooser again.
                        chordRows.get(rowIndex).button1.performClick();
                        chordRows.get(rowIndex).arrow.performClick();
                    }
                }
            });
            
            // chord selector action
            chordRows.get(i).button3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chordRows.get(rowIndex).lock3.getVisibility() == View.VISIBLE) {
                        // Middle option: chord rowIndex*3+2, which is 8 for row 2.
                        pendingChord = rowIndex * 3 + 1 + 1;
                        findViewById(R.id.popup).setVisibility(View.VISIBLE);
                    }
                    else {
                        chordRows.get(rowIndex).label1.setText(chordRows.get(rowIndex).label3.getText());
                        buttonOffset = 1;
                        chordRows.get(rowIndex).button1.performClick();
                        chordRows.get(rowIndex).arrow.performClick();
                    }
                }
            });

            // chord selector action
            chordRows.get(i).button4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chordRows.get(rowIndex).lock4.getVisibility() == View.VISIBLE) {
                        // Last option: chord rowIndex*3+3, which is 12 for row 3.
                        pendingChord = rowIndex * 3 + 1 + 2;
                        findViewById(R.id.popup).setVisibility(View.VISIBLE);
                    }
                    else {
                        chordRows.get(rowIndex).label1.setText(chordRows.get(rowIndex).label4.getText());
                        buttonOffset = 2;
                        chordRows.get(rowIndex).button1.performClick();
                        chordRows.get(rowIndex).arrow.performClick();
                    }
                }
            });
        }

        // Hides the lock icons that the loop above made visible for chords already unlocked in the
        // preference store.
        refreshChordLocks();
        
        // Load sounds
        soundsLoaded = false;
        // The progress view stays up until loadSounds hides it through runOnUiThread.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // The background loop calls loadSounds until soundsLoaded is true. Any exception ends the
        // loop and is logged. returnToMenu sets the flag to true, which also stops any further
        // repeat.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!soundsLoaded) {
                        loadSounds();
                    }
                } 
                catch (Exception e) {
                    Log.e("MainActivity", "loading sounds failed", e);
                }
            }
        });
        t.start();
    }
    
    public void onSetupComplete() {
    }
    
    // chords definitions for fret table
    private synchronized void fillFretTable() {
        // stop all playing sounds
        stopPlayingSounds();
        
        // clear arrays, unloading the previous instrument's samples
        for (int i = 0; i < soundBanks.size(); i++) {
            // Each stored sample ID is released from the pool before the lists are cleared, so
            // samples from earlier instruments do not pile up in the pool.
            for (int j = 0; j < soundBanks.get(i).size(); j++) {
                soundPool.unload(soundBanks.get(i).get(j));
            }
        }
        soundBanks.clear();
        fretTable.clear();
        
        // Uses instrumentType, so showInstrument has to set it before calling this method.
        switch (instrumentType) {
        case 1:
        case 2:
        case 4:
            // Each add(new ArrayList) starts a chord row, and the following calls append to that
            // newest row in string order 0 to 5. This first row is chord 0, played when nothing is
            // selected.
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(1);
            fretTable.get(fretTable.size() - 1).add(6);
            fretTable.get(fretTable.size() - 1).add(11);
            fretTable.get(fretTable.size() - 1).add(16);
            fretTable.get(fretTable.size() - 1).add(21);
            fretTable.get(fretTable.size() - 1).add(25);
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(1);
            fretTable.get(fretTable.size() - 1).add(8);
            fretTable.get(fretTable.size() - 1).add(13);                                
            fretTable.get(fretTable.size() - 1).add(17);                                
            fretTable.get(fretTable.size() - 1).add(20);                                
            fretTable.get(fretTable.size() - 1).add(25);
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(1); 
            fretTable.get(fretTable.size() - 1).add(8); 
            fretTable.get(fretTable.size() - 1).add(13); 
            fretTable.get(fretTable.size() - 1).add(16); 
            fretTable.get(fretTable.size() - 1).add(20);
            fretTable.get(fretTable.size() - 1).add(25);
            fretTable.add(new ArrayList<Integer>());                                
            fretTable.get(fretTable.size() - 1).add(1); 
            fretTable.get(fretTable.size() - 1).add(8); 
            fretTable.get(fretTable.size() - 1).add(11);
            fretTable.get(fretTable.size() - 1).add(17);
            fretTable.get(fretTable.size() - 1).add(20);
            fretTable.get(fretTable.size() - 1).add(25);
            fretTable.add(new ArrayList<Integer>());
            // -1 marks a muted string; the six-string touch listener skips any value that is not
            // above 0.
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(6); 
            fretTable.get(fretTable.size() - 1).add(13);
            fretTable.get(fretTable.size() - 1).add(18); 
            fretTable.get(fretTable.size() - 1).add(22);
            fretTable.get(fretTable.size() - 1).add(25);
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(6); 
            fretTable.get(fretTable.size() - 1).add(13); 
            fretTable.get(fretTable.size() - 1).add(18); 
            fretTable.get(fretTable.size() - 1).add(21);
            fretTable.get(fretTable.size() - 1).add(25);
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(6); 
            fretTable.get(fretTable.size() - 1).add(13); 
            fretTable.get(fretTable.size() - 1).add(18); 
            fretTable.get(fretTable.size() - 1).add(22);
            fretTable.get(fretTable.size() - 1).add(28);
            // Values stay within 1 to 28 (the largest is 28) so that fretNumber - 1 stays within
            // the 28-sample bank.
            fretTable.add(new ArrayList<Integer>());                                                                                                                                                                                                                                                             
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(11); 
            fretTable.get(fretTable.size() - 1).add(18); 
            fretTable.get(fretTable.size() - 1).add(23);
            fretTable.get(fretTable.size() - 1).add(27);
            fretTable.add(new ArrayList<Integer>());                                    
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(-1);
            fretTable.get(fretTable.size() - 1).add(11); 
            fretTable.get(fretTable.size() - 1).add(18); 
            fretTable.get(fretTable.size() - 1).add(23); 
            fretTable.get(fretTable.size() - 1).add(26);
            fretTable.add(new ArrayList<Integer>());                                                                                                                                                                                                                                                            
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(11); 
            fretTable.get(fretTable.size() - 1).add(18); 
            fretTable.get(fretTable.size() - 1).add(21);
            fretTable.get(fretTable.size() - 1).add(27);
            fretTable.add(new ArrayList<Integer>());                                  
            fretTable.get(fretTable.size() - 1).add(1); 
            fretTable.get(fretTable.size() - 1).add(8); 
            fretTable.get(fretTable.size() - 1).add(11); 
            fretTable.get(fretTable.size() - 1).add(16);
            fretTable.get(fretTable.size() - 1).add(23); 
            fretTable.get(fretTable.size() - 1).add(28);
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(1); 
            fretTable.get(fretTable.size() - 1).add(8);
            fretTable.get(fretTable.size() - 1).add(11); 
            fretTable.get(fretTable.size() - 1).add(16); 
            fretTable.get(fretTable.size() - 1).add(20); 
            fretTable.get(fretTable.size() - 1).add(26);
            fretTable.add(new ArrayList<Integer>());  
            fretTable.get(fretTable.size() - 1).add(4); 
            fretTable.get(fretTable.size() - 1).add(11);
            fretTable.get(fretTable.size() - 1).add(14);
            fretTable.get(fretTable.size() - 1).add(19);
            fretTable.get(fretTable.size() - 1).add(23);
            fretTable.get(fretTable.size() - 1).add(28);
            fretTable.add(new ArrayList<Integer>());  
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(8); 
            fretTable.get(fretTable.size() - 1).add(15);
            fretTable.get(fretTable.size() - 1).add(20);
            fretTable.get(fretTable.size() - 1).add(24);
            fretTable.get(fretTable.size() - 1).add(27);
            fretTable.add(new ArrayList<Integer>());  
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(8); 
            fretTable.get(fretTable.size() - 1).add(15);
            fretTable.get(fretTable.size() - 1).add(20);
            fretTable.get(fretTable.size() - 1).add(23);
            fretTable.get(fretTable.size() - 1).add(27);
            fretTable.add(new ArrayList<Integer>());  
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(8); 
            fretTable.get(fretTable.size() - 1).add(12);
            fretTable.get(fretTable.size() - 1).add(18);
            fretTable.get(fretTable.size() - 1).add(20);
            fretTable.get(fretTable.size() - 1).add(27);
            fretTable.add(new ArrayList<Integer>());  
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(9); 
            fretTable.get(fretTable.size() - 1).add(13);
            fretTable.get(fretTable.size() - 1).add(16);
            fretTable.get(fretTable.size() - 1).add(21);
            fretTable.get(fretTable.size() - 1).add(25);
            fretTable.add(new ArrayList<Integer>());  
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(9); 
            fretTable.get(fretTable.size() - 1).add(12);
            fretTable.get(fretTable.size() - 1).add(16);
            fretTable.get(fretTable.size() - 1).add(21);
            fretTable.get(fretTable.size() - 1).add(-1);
            fretTable.add(new ArrayList<Integer>());  
            fretTable.get(fretTable.size() - 1).add(-1); 
            fretTable.get(fretTable.size() - 1).add(9); 
            fretTable.get(fretTable.size() - 1).add(13);
            fretTable.get(fretTable.size() - 1).add(19);
            fretTable.get(fretTable.size() - 1).add(21);
            fretTable.get(fretTable.size() - 1).add(25);
            
            break;
        
        // Four values per row, one per string, each an index 0 to 5 into that string's 6-sample
        // bank; 0 still plays the bank's first sample.
        case 3:
            fretTable.add(new ArrayList<Integer>());
            // Chord 0 plays index 0 on all four strings.
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(0);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(1);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(0);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(1);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(3);
            fretTable.get(fretTable.size() - 1).add(3);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(5);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(3);
            fretTable.get(fretTable.size() - 1).add(3);
            fretTable.get(fretTable.size() - 1).add(1);
            fretTable.get(fretTable.size() - 1).add(5);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(3);
            fretTable.get(fretTable.size() - 1).add(3);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(3);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(1);
            fretTable.get(fretTable.size() - 1).add(4);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(4);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(1);
            fretTable.get(fretTable.size() - 1).add(2);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(3);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(0);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(3);
            fretTable.get(fretTable.size() - 1).add(1);
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(0);
            
            fretTable.add(new ArrayList<Integer>());
            fretTable.get(fretTable.size() - 1).add(1);
            fretTable.get(fretTable.size() - 1).add(2);
            fretTable.get(fretTable.size() - 1).add(0);
            fretTable.get(fretTable.size() - 1).add(0);
            
            break;
        }
    }
    
    
    // Handle button clicks
    public void onClick(View view) {
        // Dispatches by view id: the start button, the popup close and OK buttons, and a store
        // link button; other ids are ignored.
        switch (view.getId()) {
        case R.id.button1_start:
            // The start button also advances the ad counter before the chooser appears.
            maybeShowAd();
            findViewById(R.id.menu).setVisibility(View.INVISIBLE);
            findViewById(R.id.choose_layout).setVisibility(View.VISIBLE);
            break;
        case R.id.popup_close:
            findViewById(R.id.popup).setVisibility(View.INVISIBLE);
            break;
        case R.id.popup_ok:
            findViewById(R.id.popup).setVisibility(View.INVISIBLE);
            // Only starts the video; the unlock happens later in onRewarded, using pendingChord as
            // set when the popup opened.
            rewardedVideoAds.showRewardedVideo();
            break;
        case R.id.button2_more:
            try {
                // Tries the store app's market scheme first and opens the web store page when no
                // activity can handle that URI.
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:sample+studio")));
            }
            catch (ActivityNotFoundException anfe) {
                startActivity(
                    new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=sample+studios")));
            }
            break;
        default:
            break;
        }
    }
    
    // load audio resources
    private synchronized void loadSounds() {
        // A loader that gets here after another one has loaded the banks has nothing left to do.
        if (soundsLoaded) {
            return;
        }
        // An empty prefix means no single bank is built, which is the case for type 3 and for any
        // type outside 1 to 4.
        String prefix = "";
        switch (instrumentType) {
        case 1:
            prefix = "electro";
            break;
        case 2:
            prefix = "classic";
            break;
        case 4:
            prefix = "rock";
            break;
        case 3: // special case
            // The four banks are added in string order, so soundBanks.get(touchedString) in the
            // four-string listener finds the matching string; each holds raw resources named with
            // the bank letter and indexes 0 to 5.
            soundBanks.add(new ArrayList<Integer>());
            for (int i = 0; i < 6; i++) {
                int rawId = getResources().getIdentifier("e_" + i, "raw", getPackageName());
                soundBanks.get(soundBanks.size() - 1).add(soundPool.load(this, rawId, 1));
            }
            soundBanks.add(new ArrayList<Integer>());
            for (int i = 0; i < 6; i++) {
                int rawId = getResources().getIdentifier("a_" + i, "raw", getPackageName());
                soundBanks.get(soundBanks.size() - 1).add(soundPool.load(this, rawId, 1));
            }
            soundBanks.add(new ArrayList<Integer>());
            for (int i = 0; i < 6; i++) {
                int rawId = getResources().getIdentifier("d_" + i, "raw", getPackageName());
                soundBanks.get(soundBanks.size() - 1).add(soundPool.load(this, rawId, 1));
            }
            soundBanks.add(new ArrayList<Integer>());
            for (int i = 0; i < 6; i++) {
                int rawId = getResources().getIdentifier("g_" + i, "raw", getPackageName());
                soundBanks.get(soundBanks.size() - 1).add(soundPool.load(this, rawId, 1));
            }
            break;
        }

        if (!prefix.equals("")) {
            // one bank with all samples of the guitar
            soundBanks.add(new ArrayList<Integer>());
            // Resources are numbered 1 to 28 and stored at list positions 0 to 27, which is why
            // the six-string listener subtracts 1 from the fret value.
            for (int i = 1; i <= 28; i++) {
                int rawId = getResources().getIdentifier(prefix + "_" + i, "raw", getPackageName());
                soundBanks.get(soundBanks.size() - 1).add(soundPool.load(this, rawId, 1));
            }
        }
        
        // Set only after every load call, so a touch never indexes a bank that is still being
        // filled.
        soundsLoaded = true;
        // The loader runs off the UI thread, so hiding the view is posted back to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.progress).setVisibility(View.INVISIBLE);
            }
        });
    }
    
    // show an ad on every second call
    private void maybeShowAd() {
        // The counter starts at 0, so the first call shows nothing, the second shows an ad, the
        // third nothing, and so on.
        if (adCounter % 2 != 0) {
            Log.d("MainActivity", "showAd");
            adManager.showInterstitial();
        }
        adCounter++;
    }
    
    // stop all running sound streams
    private void stopPlayingSounds() {
        // Clear playing sounds array
        for (int i = 0; i < playingStreams.size(); i++) {
            // Stream IDs come back from play as ints and are boxed into the list; this check only
            // skips null entries.
            if (playingStreams.get(i) != null) {
                soundPool.stop(playingStreams.get(i));
            }
        }
        // Clearing the list means the next stop call only stops streams started after this one.
        playingStreams.clear();
    }
    
    
    // reset state
    private void returnToMenu() {
        maybeShowAd();
        
        // Ends the loader loop, and makes loadSounds return at once if it has not yet begun
        // loading.
        soundsLoaded = true;
        findViewById(R.id.menu).setVisibility(View.VISIBLE);
        findViewById(R.id.choose_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.guitar).setVisibility(View.INVISIBLE);
        
        // Stop strings breath animation
        if (pressAnimation != null) {
            // Cancels the single shared press animation; the six-string views are then cleared one
            // by one.
            pressAnimation.cancel();
        }
        for (int i = 1; i <= 6; i++) {
            findViewById(getResources().getIdentifier("gui_" + i, "id", getPackageName())).clearAnimation();
        }
        
        // Pairs with chordRows.clear in showInstrument so the next instrument starts from an empty
        // container and list.
        chordsContainer.removeAllViews();
        
        // hide progressbar
        findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        // unselect chord
        selectedChord = 0;
        pendingChord = 0;
        buttonOffset = 0;
        
        // Stop running sounds
        stopPlayingSounds();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pool is released once here; after this, no play, load or stop call may reach it.
        soundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops running streams when the activity is no longer visible; loaded samples stay in the
        // pool.
        stopPlayingSounds();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
        // If main menu is hidden 
        if (findViewById(R.id.menu).getVisibility() == View.INVISIBLE) {
            // Applies from both the chooser and the instrument screen, since both keep the main
            // menu hidden.
            returnToMenu();
        }
        else {
            super.onBackPressed();    
        }
    }
    
    /**
     * View handles for one inflated chord row: the main button with its image and label, the arrow
     * that toggles the chooser, and three chooser options, each with a label and a lock icon.
     */
    private class ChordRow {
        public PercentRelativeLayout root;
        public PercentRelativeLayout button1;
        public ImageView image1;
        public TextView label1;
        public ImageView arrow;
        public LinearLayout chooser;
        public PercentRelativeLayout button2;
        public TextView label2;
        public ImageView lock2;
        public PercentRelativeLayout button3;
        public TextView label3;
        public ImageView lock3;
        public PercentRelativeLayout button4;
        public TextView label4;
        public ImageView lock4;
    }

    @Override
    public void onRewarded() {
        // Builds the key from the pending chord and the current type. Example: chord 8 on type 1
        // stores "chord_8_1" as "1".
        prefsStore.putValue("chord_" + pendingChord + "_" + instrumentType, "1");
        refreshChordLocks();
    }


    /**
     * Only hides locks and never shows them; showInstrument shows the locks first and then calls
     * this method.
     */
    private void refreshChordLocks() {
        for (int i = 0; i < chordRows.size(); i++) {
            for (int j = i * 3 + 1; j <= i * 3 + 3; j++) {
                if (lockedChords.contains(j)) {
                    // An empty stored value keeps the lock; any other value, not just "1", removes
                    // it.
                    if (prefsStore.getValue("chord_" + j + "_" + instrumentType).equals("")) {
                        continue;
                    }
                    // Same remainder mapping as in showInstrument: 0 selects lock4, 2 selects
                    // lock3 and 1 selects lock2.
                    if (j % 3 == 0) {
                        chordRows.get(i).lock4.setVisibility(View.INVISIBLE);
                    } else if (j % 3 == 2) {
                        chordRows.get(i).lock3.setVisibility(View.INVISIBLE);
                    } else if (j % 3 == 1) {
                        chordRows.get(i).lock2.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Turns stored accord_* flags into unlock keys of the form chord_<number>_<instrumentType>,
     * which refreshChordLocks reads. Only types 2 and 3 receive entries here.
     */
    private void applyUnlockedChords() {
        if (prefsStore.getValue("accord_e7").equals("1")) {
            prefsStore.putValue("chord_2_2","1");
        }
        if (prefsStore.getValue("accord_g_bass").equals("1")) {
            prefsStore.putValue("chord_12_2","1");
        }
        if (prefsStore.getValue("accord_h7").equals("1")) {
            prefsStore.putValue("chord_17_2","1");
        }
        
        if (prefsStore.getValue("accord_em7_bass").equals("1")) {
            prefsStore.putValue("chord_2_3","1");
        }
        if (prefsStore.getValue("accord_c7_bass").equals("1")) {
            prefsStore.putValue("chord_6_3","1");
        }
        // The same flag checked for chord 12 of type 2 also unlocks chord 12 of type 3.
        if (prefsStore.getValue("accord_g_bass").equals("1")) {
            prefsStore.putValue("chord_12_3","1");
        }
    }

}
