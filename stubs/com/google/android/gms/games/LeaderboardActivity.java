// Stand-in for Google Play Games' leaderboard screen: lists the scores submitted to the
// leaderboard named by the Intent that Games.Leaderboards.getLeaderboardIntent makes, lowest first.
package com.google.android.gms.games;

import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LeaderboardActivity extends Activity {
	public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String leaderboardId = getIntent().getStringExtra(EXTRA_LEADERBOARD_ID);
		List<Long> scores = Games.Leaderboards.getScores(leaderboardId);
		Collections.sort(scores);
		StringBuilder text = new StringBuilder("Leaderboard " + leaderboardId);
		for (int i = 0; i < scores.size(); i++) {
			text.append('\n').append(i + 1).append(". ").append(scores.get(i));
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
		setTitle("Leaderboard");
	}
}
