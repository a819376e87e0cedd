/*
 * Lazily created singleton that loads a fixed set of raw sound effects into one SoundPool and
 * plays them by index. The constructor starts every load, and SoundLoadListener counts them down
 * through pendingLoads; play does nothing until that count reaches zero. Each sound also has a
 * minimum replay gap from durationsMs, and playback follows the sound setting and the music
 * stream's current volume.
 */
package pl.tallelin.planet_evo.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.R;

public class SoundManager {

    private static SoundManager instance;
    /**
     * A sound's position in this array is the soundIndex callers pass to play; durationsMs must
     * keep the same order and the same length of 13.
     */
    private static final int[] soundResIds =
    {
            R.raw.click,
            R.raw.rain_start,
            R.raw.bells,
            R.raw.splat,
            R.raw.silencer,
            R.raw.explosion_heavy,
            R.raw.explosion1,
            R.raw.explosion2,
            R.raw.warning,
            R.raw.notification,
            R.raw.stealing_ufo,
            R.raw.siren,
            R.raw.fanfare
    };

    /**
     * Integer.MAX_VALUE keeps playback blocked until the constructor sets the real count.
     */
    int pendingLoads = Integer.MAX_VALUE;
    private SoundPool soundPool ;
    private int[] sampleIds = new int[soundResIds.length];
    /**
     * Milliseconds before the same sound may play again; for example warning, at index 8, blocks
     * repeats for 7000 ms.
     */
    private int[] durationsMs = new int[] { 500, 1000, 300, 300, 50, 2000, 1000, 1000, 7000, 900, 5000, 4000, 2000 };
    private long[] replayBlockedUntil = new long[soundResIds.length];

    private SoundManager( final Context context ) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage( AudioAttributes.USAGE_GAME )
                    .setContentType( AudioAttributes.CONTENT_TYPE_SONIFICATION )
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes( audioAttributes )
                    .build();
        } else {
            // Older platforms use the legacy constructor, with at most 10 simultaneous streams on
            // the music stream.
            soundPool = new SoundPool( 10, AudioManager.STREAM_MUSIC, 0 );
        }
        // The listener and the count of 13 are set before any load starts, so no completion is
        // missed.
        soundPool.setOnLoadCompleteListener( new SoundLoadListener( this ));
        pendingLoads = soundResIds.length;

        for( int i=0; i<soundResIds.length; i++ ) {
            sampleIds[i] = soundPool.load( context, soundResIds[i], 1 );
        }
    }

    private void playSound( int soundIndex, Context context ) {
        if( pendingLoads == 0 ) {
            // A sound played at uptime 10000 with a 300 ms gap is ignored through uptime 10300,
            // because the check is a strict less-than.
            if( replayBlockedUntil[soundIndex] < SystemClock.uptimeMillis() ) {
                if( BaseActivity.isSoundEnabled( context )) {
                    AudioManager audio = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
                    float streamVolume = audio.getStreamVolume( AudioManager.STREAM_MUSIC );
                    float streamMaxVolume = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
                    // Volume is the music stream's level over its maximum; for example 5 of 15
                    // gives about 0.33 on both channels.
                    float volume = streamVolume / streamMaxVolume;

                    replayBlockedUntil[soundIndex] = SystemClock.uptimeMillis() + durationsMs[soundIndex];
                    soundPool.play( sampleIds[soundIndex], volume, volume, 1, 0, 1f );
                }
            }
        }
    }

    /**
     * soundIndex must be in 0..12, or the array lookups in playSound throw.
     */
    public static void play( int soundIndex, Context context ) {
        getInstance( context ).playSound( soundIndex, context );
    }

    /**
     * Synchronized so two threads can't both build a pool; only the context from the first call is
     * used to load the sounds.
     */
    public static synchronized SoundManager getInstance( Context context ) {
        // create if it doesn't exist
        if( instance == null ) {
            instance = new SoundManager( context );
        }
        return instance;
    }

}
