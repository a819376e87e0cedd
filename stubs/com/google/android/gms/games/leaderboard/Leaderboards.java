// Stand-in for Google Play Games' Leaderboards (Games.Leaderboards):
// submitScoreImmediate(client, leaderboardId, score) submits a score, kept in memory, and answers
// a PendingResult of a SubmitScoreResult (status 0 when the client is signed in, SIGN_IN_REQUIRED
// otherwise); getLeaderboardIntent(client, leaderboardId) is the Intent that opens the leaderboard
// screen (LeaderboardActivity).
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.LeaderboardActivity;

public final class Leaderboards {
	/** The result of a score submit: getStatus() is its Status. */
	public static class SubmitScoreResult implements Result {
		private final Status status;

		public SubmitScoreResult(Status status) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}

	private final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

	public PendingResult submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		if (!client.isConnected()) {
			return new PendingResult(new SubmitScoreResult(new Status(Status.SIGN_IN_REQUIRED)));
		}
		synchronized (scores) {
			List<Long> list = scores.get(leaderboardId);
			if (list == null) {
				list = new ArrayList<Long>();
				scores.put(leaderboardId, list);
			}
			list.add(score);
		}
		return new PendingResult(new SubmitScoreResult(new Status(Status.SUCCESS)));
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent(client.getContext(), LeaderboardActivity.class)
				.putExtra(LeaderboardActivity.EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	/** The scores submitted to a leaderboard, in the order they came. */
	public List<Long> getScores(String leaderboardId) {
		synchronized (scores) {
			List<Long> list = scores.get(leaderboardId);
			return list == null ? new ArrayList<Long>() : new ArrayList<Long>(list);
		}
	}
}
