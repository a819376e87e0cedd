/*
 * Plays one background track at a time, keeping lazily created MediaPlayers in a static map keyed
 * by track number; -1 means no track. currentMusic is the track playing now, and previousMusic is
 * the last one stopped by a switch, pauseAll or releaseAll, so passing -1 to startMusic resumes
 * it. playMusic starts a track only when nothing is playing, while startMusic with forceResume
 * also switches tracks. After releaseAll frees the players, the next start creates new ones.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.Collection;
import java.util.HashMap;

public class MusicManager {

    /**
     * Maps track numbers to players; an entry is added only when MediaPlayer.create returned a
     * player, and it is reused on later starts.
     */
    private static HashMap<Integer, MediaPlayer> players = new HashMap<>();

    /**
     * Holds -1 whenever nothing is playing; pauseAll and releaseAll both reset it to -1.
     */
    private static int currentMusic = -1;
    private static int previousMusic = -1;

    /**
     * Returns the same fixed value for every context and track.
     */
    public static float getVolume(Context context, int music) {
        return 0.5f; //TODO calculate appropriate value
    }

    public static void playMusic(Context context, int music) {
        startMusic(context, music, false);
    }

    public static void startMusic(Context context, int music, boolean forceResume) {
        // Without forceResume a running track is never replaced; for example, playMusic(1) while
        // track 0 plays does nothing.
        if (!forceResume && currentMusic > -1) {
            /* already (in background) playing music */
            return;
        }
        if (music == -1) {
            //using previous music
            Log.d("MusicManager", "Using previous music [" + previousMusic + "]");
            // If no track was remembered, music stays -1, and the check below returns when nothing
            // is playing.
            music = previousMusic;
        }
        if (currentMusic == music) {
            return;
        }

        // Switching tracks pauses every player so that only the new one sounds; pauseAll also sets
        // currentMusic to -1 before it is reassigned.
        if (currentMusic != -1) {
            //stop previous music and remember it
            previousMusic = currentMusic;
            Log.d("MusicManager", "Previous music was [" + previousMusic + "]");

            pauseAll();
        }

        currentMusic = music;
        Log.d("MusicManager", "Current music is now [" + currentMusic + "]");

        // A player that already exists resumes from its paused position instead of restarting.
        final MediaPlayer player = players.get(music);
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
            }
            return;
        }

        MediaPlayer newPlayer;
        if (music == 0) {
            //menu
            newPlayer = MediaPlayer.create(context, R.raw.menu);
        } else if (music == 1) {
            //game
            newPlayer = MediaPlayer.create(context, R.raw.game);
        } else if (music == 3) {
            //shop
            newPlayer = MediaPlayer.create(context, R.raw.shop);
        } else if (music == 4) {
            //wind
            newPlayer = MediaPlayer.create(context, R.raw.wind);
        } else if (music == 5) {
            //jcofee
            newPlayer = MediaPlayer.create(context, R.raw.jcofee);
        } else if (music == 2) {
            //outro
            newPlayer = MediaPlayer.create(context, R.raw.outro);
        } else {
            Log.e("MusicManager", "unsupported music number - " + music);
            return;
        }
        // On failure currentMusic still holds the track, so later playMusic calls are ignored
        // until pauseAll, releaseAll or a forced start.
        if (newPlayer == null) {
            Log.e("MusicManager", "player was not created successfully");
        } else {
            players.put(music, newPlayer);

            float volume = getVolume(context, currentMusic);
            Log.d("MusicManager", "Setting music volume to " + volume);
            newPlayer.setVolume(volume, volume);
            try {
                //jcofee and outro music are played just once, others are looped
                if (music != 5 && music != 2)
                    newPlayer.setLooping(true);
                newPlayer.start();
            } catch (Exception e) {
                Log.e("MusicManager", e.getMessage(), e);
                //TODO fix properly
            }
        }
    }

    /**
     * Pauses rather than stops, so players and their positions are kept for a later resume.
     */
    public static void pauseAll() {
        for (MediaPlayer player : players.values()) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
        if (currentMusic != -1) {
            //remember previous music to be able to resume it later
            previousMusic = currentMusic;
            Log.d("MusicManager", "Previous music was [" + previousMusic + "]");
        }
        currentMusic = -1;
        Log.d("MusicManager", "Current music is now [" + currentMusic + "]");
    }

    public static void releaseAll() {
        Log.d("MusicManager", "Releasing media players");
        // values() is a live view of the map, so clearing it empties the map itself.
        Collection<MediaPlayer> all = players.values();
        for (MediaPlayer player : all) {
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                } catch (Exception e) {
                    Log.e("MusicManager", e.getMessage(), e);
                    //TODO fix properly
                }
            }
        }
        all.clear();

        if (currentMusic != -1) {
            //remember previous music to be able to resume it later
            previousMusic = currentMusic;
            Log.d("MusicManager", "Previous music was [" + previousMusic + "]");
        }
        currentMusic = -1;
        Log.d("MusicManager", "Current music is now [" + currentMusic + "]");
    }
}
