package pl.tallelin.planet_evo;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;

/**
 * Result callback that opens a games screen for achievementId, or shows a generic error.
 */
class LeaderboardCallback implements com.google.android.gms.common.api.ResultCallback {
    final BaseActivity activity;
    String achievementId;

    LeaderboardCallback(BaseActivity activity, String achievementId) {
        this.activity = activity;
        this.achievementId = achievementId;
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result) {
        // Any result of another type throws ClassCastException here.
        onLeaderboardLoaded((SubmitScoreResult) result);
    }

    public void onLeaderboardLoaded(SubmitScoreResult leaderboard) {
        // Progress is hidden on both branches.
        activity.hideProgress();
        if (leaderboard.getStatus().getStatusCode() == 0) {
            // Results come back under request code 22334.
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                    activity.getApiClient(), achievementId), 22334);
        } else {
            activity.showGenericError();
        }
    }
}
