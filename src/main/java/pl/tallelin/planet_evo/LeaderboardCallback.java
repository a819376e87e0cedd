package pl.tallelin.planet_evo;

import com.google.android.gms.games.a.b;

/**
 * Result callback that opens a games screen for achievementId, or shows a generic error.
 */
class LeaderboardCallback implements com.google.android.gms.common.api.ab {
    final BaseActivity activity;
    String achievementId;

    LeaderboardCallback(BaseActivity activity, String achievementId) {
        this.activity = activity;
        this.achievementId = achievementId;
    }

    @Override
    public void a(com.google.android.gms.common.api.aa result) {
        // Any result of another type throws ClassCastException here.
        onLeaderboardLoaded((b) result);
    }

    public void onLeaderboardLoaded(b leaderboard) {
        // Progress is hidden on both branches.
        activity.hideProgress();
        if (leaderboard.b().d() == 0) {
            // Results come back under request code 22334.
            activity.startActivityForResult(com.google.android.gms.games.b.h.a(
                    activity.getApiClient(), achievementId), 22334);
        } else {
            activity.showGenericError();
        }
    }
}
