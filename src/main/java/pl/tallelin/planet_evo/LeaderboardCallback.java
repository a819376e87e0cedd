package pl.tallelin.planet_evo;

import com.google.android.gms.games.a.b;

/**
 * Result callback of a score submit: opens the screen of leaderboardId, or shows a generic error.
 */
class LeaderboardCallback implements com.google.android.gms.common.api.ab {
    final BaseActivity activity;
    String leaderboardId;

    LeaderboardCallback(BaseActivity activity, String leaderboardId) {
        this.activity = activity;
        this.leaderboardId = leaderboardId;
    }

    @Override
    public void a(com.google.android.gms.common.api.aa result) {
        // Any result of another type throws ClassCastException here.
        onScoreSubmitted((b) result);
    }

    public void onScoreSubmitted(b result) {
        // Progress is hidden on both branches.
        activity.hideProgress();
        if (result.b().d() == 0) {
            // Results come back under request code 22334.
            activity.startActivityForResult(com.google.android.gms.games.b.h.a(
                    activity.getApiClient(), leaderboardId), 22334);
        } else {
            activity.showGenericError();
        }
    }
}
