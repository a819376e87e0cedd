/*
 * Counts sound loads down: each completed load, whatever its status, decrements the manager's
 * pendingLoads, and playback stays off until that count reaches zero.
 */
package pl.tallelin.planet_evo.sound;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SoundManager manager;

    SoundLoadListener(SoundManager soundManager) {
        this.manager = soundManager;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        this.manager.pendingLoads--;
    }
}
