/*
 * Runs the level screen, which either reports a finished level or lets the player pick one.
 * onCreate reads the mode and level from the intent and loads the static levels table from
 * scores.dat. After a finished run it records the best time, unlocks the next level, saves, sets
 * the stars and fills the list. Every change to a LevelInfo persists only once saveScores writes
 * the whole table back. restartFromLevel copies per-level snapshot files over the live save before
 * relaunching MainActivity, and onResume handles music, scrolling, the daily reward and a pending
 * rate prompt.
 */
package pl.tallelin.planet_evo.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.GameState;
import pl.tallelin.planet_evo.MusicManager;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.SaveData;
import pl.tallelin.planet_evo.TwitterPrefs;
import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.tips.TipManager;

public class LevelUpActivity extends BaseActivity {

  /**
   * Shared by every instance and rebuilt by initLevels whenever scores are loaded or reset. It has
   * ten entries, indexed 0 to 9; in level-up mode levels[currentLevel - 1] is the level just
   * finished.
   */
  static LevelInfo levels[];

  /**
   * Counts completed levels, so in level-up mode it must be between 1 and 10 for the array
   * indexing to hold.
   */
  int currentLevel;
  boolean levelUpMode;

  private AdView adView;

  @Override
  protected boolean usesGameLayout() {
    return true;
  }

  /**
   * Wipes tips, save.dat and the score table. A fresh GameEngine writes its default state through
   * createSaveOutput. The inner try lets resetScores still run when that write fails.
   */
  private void resetProgress() {
    try {

      TipManager.clearFirstTimeSeen();
      TipManager.clearSeenTips();
      TipManager.saveTips(this);

      GameEngine game = new GameEngine();
      new File(getFilesDir(),"save.dat").delete();
      try {
        game.save(createSaveOutput());
      } catch (Exception e) {
        e.printStackTrace();
      }

      resetScores(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Intent intent = getIntent();
    levelUpMode = intent.getBooleanExtra("is_level_up_mode", false);
    // -10 is the fallback when the caller passes no level; it fails the currentLevel > 4 check and
    // only affects getScreenName outside level-up mode.
    currentLevel = intent.getIntExtra("level", -10);

    if(currentLevel > 4) {

      // Past level 5 the APK signature must match; otherwise progress is wiped
      boolean valid = true;
      try {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(
                getPackageName(), PackageManager.GET_SIGNATURES);
        // Only the hash of the first signature is compared, and any exception while reading it
        // counts as a mismatch.
        int signature = packageInfo.signatures[0].hashCode();
        if(signature != 398603126) {
          valid = false;
        }
      } catch(Exception e) {
        valid = false;
      }

      // On mismatch the activity finishes before any layout is set, so the rest of onCreate never
      // runs.
      if (!valid) {
        openMarket();
        resetProgress();
        finish();
        return;
      }
    }

    setContentView(R.layout.activity_level_up);

    // Must run before levels is touched. A missing scores.dat leaves the fresh defaults from
    // initLevels.
    loadScores(this);

    SaveData data = new SaveData();
    data.load(this);

    // The banner is added only when SaveData reports not enabled. Otherwise adView stays null,
    // which the lifecycle methods check for.
    if(!data.isEnabled()) {
      adView = new AdView(this);
      adView.setAdSize(AdSize.BANNER);
      adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
      TelephonyManager tm = ((TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE));

      AdRequest adRequest = new AdRequest.Builder()
              .build();
      adView.loadAd(adRequest);

      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
              .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.ad_container);
      adContainer.addView(adView, layoutParams);
    }

    if(levelUpMode) {
      long time = intent.getLongExtra("time", 0);
      TextView levelReached = (TextView) findViewById(R.id.level_reached);
      // 10 means the final level was finished. For example, currentLevel 3 shows "level 4
      // reached".
      if(currentLevel > 9) {
        levelReached.setText(R.string.game_finished_in);
      } else {
        levelReached.setText(String.format(getString(R.string.level_reached_in), currentLevel + 1));
      }

      TextView timeText = (TextView) findViewById(R.id.time);
      timeText.setText(GameEngine.formatDuration(time));


      View newRecord = findViewById(R.id.new_record);
      // A bestTime of 0 means no record yet, so any time replaces it. A stored 300000 is replaced
      // by 250000 but not by 310000.
      if(time < levels[currentLevel - 1].bestTime || levels[currentLevel - 1].bestTime == 0) {
        newRecord.setVisibility(View.VISIBLE);
        levels[currentLevel - 1].bestTime = time;
      }

      // Guards the unlock, since currentLevel 10 would index past the ten-entry array.
      if(currentLevel < levels.length && currentLevel < 10) {
        levels[currentLevel].locked = false;
      }

      saveScores(this);

      ImageView star2 = (ImageView) findViewById(R.id.star2);
      ImageView star3 = (ImageView) findViewById(R.id.star3);

      // Stars are judged on this run's time, not the stored best. Beating a threshold fills the
      // star and drops its click listener; otherwise the empty star gets a listener.
      if(time < levels[currentLevel - 1].secondStarTime) {
        star2.setImageResource(R.drawable.star);
        star2.setOnClickListener(null);
      } else {
        star2.setOnClickListener(new LevelUpSecondStarListener(this));
      }

      if(time < levels[currentLevel - 1].thirdStarTime) {
        star3.setImageResource(R.drawable.star);
        star3.setOnClickListener(null);
      } else {
        star3.setOnClickListener(new LevelUpThirdStarListener(this));
      }

      SoundManager.play(12, this);
    } else {
      findViewById(R.id.current_level).setVisibility(View.GONE);
      findViewById(R.id.select_level).setVisibility(View.VISIBLE);
    }

    findViewById(R.id.close_button).setOnClickListener(new LevelUpCloseListener(this));

    refreshHighscores();

    System.out.println("LEVEL IS: " + currentLevel + " islevelkup  " + levelUpMode);

    if(levelUpMode) {
      System.out.println("LEVEL IS:a " + currentLevel + " islevelkup  " + levelUpMode);
      // Finishing level 10 marks the preference, adds 50 to the balance and opens the outro.
      // Reaching exactly 4 only flags the rate prompt, which onResume shows.
      if(currentLevel >= 10) {


        try {
          putPreference(this, "fnshd_carrot", "true");

          data.getBalance().add(new Amount(50.0));
          data.save(this);
        } catch (Exception e) {
          e.printStackTrace();
        }

        Intent outro = new Intent(this, OutroActivity.class);
        startActivity(outro);


      } else if (currentLevel == 4) {
        System.out.println("LEVEL IS:b " + currentLevel + " islevelkup  " + levelUpMode);
        rateUsPending = true;
      }
    }
  }

  /**
   * Set in onCreate and read in onResume, so the prompt appears after the screen is visible.
   */
  boolean rateUsPending;

  private void showRateUs() {

    System.out.println("LEVEL IS:ashowrateus");
    String rated = TwitterPrefs.getPref(this, "rated" );
    // The dialog opens unless the stored value is exactly "true_"; an unset preference counts as
    // not rated.
    if (rated==null || rated.compareTo("true_")!=0) {
      System.out.println("LEVEL IS:bshowrateus");
      new LevelUpRateDialog(
              this, this, R.drawable.next,
              getString(R.string.would_you_like_to_rate_us_title),
              getString(R.string.would_you_like_to_rate_us_question)
      );
      System.out.println("LEVEL IS:cshowrateus");
    }
    System.out.println("LEVEL IS:dshowrateus");

  }

  final void openMarket() {
    openMarket(this, "pl.tallelin.planet_evo");
  }

  /**
   * Tries the market: scheme first, then the https store page, and shows a toast only when neither
   * finds an activity.
   */
  static void openMarket(Context context, String packageName) {
    Intent intent = new Intent("android.intent.action.VIEW");

    intent.setData(Uri.parse("market://details?id=" + packageName));
    if(!tryStartActivity(context, intent)) {
      intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
      if(!tryStartActivity(context, intent)) {
        Toast toast = Toast.makeText(context, R.string.could_not_open_android_market_app, Toast.LENGTH_LONG);
        toast.show();
      }
    }

  }

  /**
   * Returns false only for ActivityNotFoundException; other exceptions from startActivity
   * propagate.
   */
  private static boolean tryStartActivity(Context context, Intent intent) {
    try {
      context.startActivity(intent);
      return true;
    } catch (ActivityNotFoundException activityNotFoundException) {
      return false;
    }
  }

  @Override
  public boolean canExit() {
    return !isLargeScreen();
  }


  @Override
  protected void onResume() {
    super.onResume();

    if(isMusicEnabled()) {
      MusicManager.pauseAll();
      MusicManager.playMusic(this, 0);
    }
    if(levelUpMode)
      scrollToCurrentLevelDelayed();

    // The rate prompt is considered only when claimDailyReward returns false, so the two never
    // appear in the same resume.
    if(!claimDailyReward()) {
      System.out.println("LEVEL IS:showrateus");
      if (rateUsPending)
        showRateUs();
    }

    if(adView != null)
      adView.resume();
  }

  private final void scrollToCurrentLevelDelayed() {
    // The one-second delay gives the list time to lay out before scrolling.
    uiHandler.postDelayed(new LevelUpScrollRunnable(this), 1000);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MusicManager.pauseAll();

    if(adView != null)
      adView.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(adView != null)
      adView.destroy();
  }

  @Override
  public void awardAchievement(Integer slot) {
    System.out.println("shareCompleted " + slot + "   " + GameState.isOddSlot(slot) + "   " + GameState.halfOf(slot));
    super.awardAchievement(slot);
    // GameState splits the slot into a level index (halfOf) and which of the two share flags to
    // set (isOddSlot).
    if(GameState.isOddSlot(slot)) {
      levels[GameState.halfOf(slot)].shareSlotA = true;
    } else {
      levels[GameState.halfOf(slot)].shareSlotB = true;
    }
    // Rebuilds the adapter and redraws the list so the new share flag shows at once.
    refreshHighscores();
    ((ListView)findViewById(R.id.highscore_list)).invalidateViews();
  }

  private void refreshHighscores() {
    GameState state = new GameState();
    state.load(this);

    ListView highscoreList = ((ListView)findViewById(R.id.highscore_list));
    highscoreList.setAdapter(new LevelItemAdapter(this, this, R.layout.level_item, levels, state));
    highscoreList.setOnItemClickListener(new LevelSelectListener(LevelUpActivity.this));
  }

  /**
   * For level L, resets every later entry and deletes its snapshots. For example, L = 2 resets
   * levels 3 to 9, then copies save2.dat into the live save and tipMachine2.dat into
   * tipMachine.dat. L = 0 clears tips and deletes save.dat instead. Errors are only logged, and
   * MainActivity still starts with start_immediate.
   */
  void restartFromLevel(int level) {

    try {
      for(int i = level + 1; i < levels.length; i ++) {
        levels[i].reset();
        new File(getFilesDir(), "save" + i + ".dat").delete();
        new File(getFilesDir(), "tipMachine" + i + ".dat").delete();
      }
      saveScores(this);

      if(level == 0) {

        TipManager.clearFirstTimeSeen();
        TipManager.clearSeenTips();
        TipManager.saveTips(this);

        new File(getFilesDir(),"save.dat").delete();
      } else {
        copyStream(new FileInputStream(new File(getFilesDir(), "save" + level + ".dat")), createSaveOutput());

        copyStream(new FileInputStream(new File(getFilesDir(), "tipMachine" + level + ".dat")), new FileOutputStream(new File(getFilesDir(), "tipMachine.dat")));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("start_immediate", true);
    startActivity(intent);
    finish();
  }

  private boolean isIqMode() {
    String iqSelected = getPreference(this, "IQ_SELECTED");
    // IQ mode is the player mode GameEngine.startLevel plays: an unset preference or "player".
    return iqSelected == null || iqSelected.compareTo("player") == 0;
  }

  void shareLevel(LevelInfo level, int levelIndex) {
    // slotFor takes true here and false for Twitter, so the two share routes report through
    // different slots, which awardAchievement maps back to shareSlotA or shareSlotB.
    submitScore(level, levelIndex, isIqMode(), GameState.slotFor(levelIndex, true));
  }

  void shareLevelOnTwitter(LevelInfo level, int levelIndex) {
    try {
      // Math.min keeps the image's level number at 10 or below.
      shareToTwitter(
              String.format(isIqMode() ? getString(R.string.twitter_share_level) : getString(R.string.twitter_share_level_carrot), levelIndex + 1, GameEngine.formatDuration(level.bestTime)),
              createShareImage(Math.min(10, levelIndex + 1), level), GameState.slotFor(levelIndex, false));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the array with new objects, dropping any in-memory progress. The first entry differs
   * from the rest only in its boolean argument, and the time thresholds are scaled by 1000.
   */
  private static void initLevels() {
    levels = new LevelInfo[] {
            new LevelInfo(0, false, 1000 * 590, 1000 * 249, R.drawable.level_1_icon),
            new LevelInfo(0, true, 1000 * 780, 1000 *  373, R.drawable.level_2_icon),
            new LevelInfo(0, true, 1000 * 1200, 1000 * 631, R.drawable.level_3_icon),
            new LevelInfo(0, true, 1000 * 1740, 1000 * 1148, R.drawable.level_4_icon),
            new LevelInfo(0, true, 1000 * 2580, 1000 * 1437, R.drawable.level_5_icon),
            new LevelInfo(0, true, 1000 * 5100, 1000 * 2475, R.drawable.level_6_icon),
            new LevelInfo(0, true, 1000 * 8340, 1000 * 3544, R.drawable.level_7_icon),
            new LevelInfo(0, true, 1000 * 10800, 1000 * 4725, R.drawable.level_8_icon),
            new LevelInfo(0, true, 1000 * 13140, 1000 * 5068, R.drawable.level_9_icon),
            new LevelInfo(0, true, 1000 * 17340, 1000 * 5548, R.drawable.level_10_icon)};
  }

  public static void resetScores(Context context) {
    initLevels();

    new File(context.getFilesDir(), "scores.dat").delete();
  }

  /**
   * Reads a long then a boolean per level, in array order. A short file stops at the first missing
   * record, leaving later entries at their defaults; for example, a file with three records leaves
   * levels 4 to 10 as defaults.
   */
  public static void loadScores(Context context) {
    initLevels();

    try (DataInputStream in = new DataInputStream(new FileInputStream(new File(context.getFilesDir(), "scores.dat")))) {
      for(int i = 0; i < levels.length; i ++) {
        levels[i].bestTime = in.readLong();
        levels[i].locked = in.readBoolean();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must write in exactly the order loadScores reads, one long and one boolean per entry.
   */
  public static void saveScores(Context context) {
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(context.getFilesDir(), "scores.dat")))) {
      for(int i = 0; i < levels.length; i ++) {
        out.writeLong(levels[i].bestTime);
        out.writeBoolean(levels[i].locked);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackAction() {
    // Back always returns to MainActivity and ends this activity.
    showPromo();
    startActivity(new Intent(this, MainActivity.class));
    finish();
  }

  @Override
  protected String getScreenName() {
    // Gives names such as LEVEL_UP3, or SELECT_LEVEL-10 when no level was passed.
    return levelUpMode ? "LEVEL_UP" + currentLevel : "SELECT_LEVEL" + currentLevel;
  }
}
