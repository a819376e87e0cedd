/*
 * Receives the Play Games result of a score submit through the generic ResultCallback interface
 * and narrows it to a SubmitScoreResult before acting on it. The progress indicator is hidden on
 * both the success path and the error path.
 */
package pl.tallelin.planet_evo;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;

/**
 * Result callback of a score submit: opens the screen of leaderboardId, or shows a generic error.
 */
class LeaderboardCallback implements com.google.android.gms.common.api.ResultCallback {
    final BaseActivity activity;
    String leaderboardId;

    LeaderboardCallback(BaseActivity activity, String leaderboardId) {
        this.activity = activity;
        this.leaderboardId = leaderboardId;
    }

    @Override
    public void onResult(com.google.android.gms.common.api.Result result) {
        // Any Result that is not a SubmitScoreResult makes this cast throw ClassCastException.
        onScoreSubmitted((SubmitScoreResult) result);
    }

    public void onScoreSubmitted(SubmitScoreResult result) {
        activity.hideProgress();
        // Status code 0 is the Play services success code; 22334 is the request code that the
        // leaderboard screen reports back with.
        if (result.getStatus().getStatusCode() == 0) {
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                    activity.getApiClient(), leaderboardId), 22334);
        } else {
            activity.showGenericError();
        }
    }
}
