/*
 * Splash screen that fades in, waits, optionally shows a pushed notification dialog, then fades
 * out and opens MainActivity. One Handler sequences the steps: NotificationRunnable runs 8 s after
 * start, and fadeOutAndLaunch, reached from it or from NotificationDialog, posts
 * LaunchMainRunnable 4 s later. onCreate fills the notification fields from the launch intent, and
 * those helpers read them.
 */
package pl.tallelin.planet_evo.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.MusicManager;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.SaveData;
import pl.evrelia.push.lib.PushRegistrar;

/**
 * Splash screen activity that is launched after start
 * of the application. It handles the notifications and shows
 * a basic fade in animation.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected String getScreenName () {
        return "SPLASH";
    }

    View backgroundView;
    /**
     * Created with the activity, so its delayed posts run on the thread that built it.
     */
    Handler handler = new Handler();

    String notificationTitle;

    String notificationText;

    String notificationUrl;

    /**
     * Gems credited at launch; 0 when the extra is absent, which skips crediting.
     */
    int notificationGems;

    boolean introStarted;

    @Override
    protected boolean isFullscreen () {
        return false;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        backgroundView = findViewById(R.id.background);

        PushRegistrar.register(this, "YOUR_PUSH_APP_KEY");

        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        notificationTitle = getIntent().getStringExtra("notification_title_key");
        notificationText = getIntent().getStringExtra("notification_text_key");
        notificationUrl = getIntent().getStringExtra("notification_url_key");
        notificationGems = getIntent().getIntExtra("notification_gems_key",0);
        // The extras are removed after reading, so later reads of getIntent() in this activity
        // find no notification data.
        getIntent().removeExtra("notification_title_key");
        getIntent().removeExtra("notification_text_key");
        getIntent().removeExtra("notification_url_key");
        getIntent().removeExtra("notification_gems_key");
        startIntroAnimation();
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // A recreated splash runs its own intro, so this one's steps must not run after it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isLandscape () {
        return false;
    }

    /**
     * Empty body, so whatever in BaseActivity calls onBackAction does nothing here, and the timed
     * sequence alone decides when the splash leaves.
     */
    @Override
    public void onBackAction () {
    }

    private void startIntroAnimation () {
        // Guard so a second call cannot start the music, the animation and the delayed
        // notification step twice.
        if (!introStarted) {
            introStarted = true;
            if (MainActivity.isMusicEnabled(this)){
                MusicManager.startMusic(this, 5, true);
            }
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(2000);
            fadeIn.setFillAfter(true);
            backgroundView.startAnimation(fadeIn);
            // Timeline without a notification: fade-in from 0 to 2 s, check at 8 s, fade-out from
            // 8 to 10 s, MainActivity at about 12 s.
            handler.postDelayed(new NotificationRunnable(this), 8000);
        }
    }

    final void fadeOutAndLaunch(){
        // Gems go into the saved balance before the fade; a load or save error is printed, and the
        // launch still goes ahead.
        if (notificationGems > 0){
            try{
                SaveData data = new SaveData();
                data.load(this);
                data.getBalance().add(new Amount(notificationGems));
                data.save(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(2000);
        fadeOut.setFillAfter(true);
        backgroundView.startAnimation(fadeOut);
        handler.postDelayed(new LaunchMainRunnable(this), 4000);
    }
}
