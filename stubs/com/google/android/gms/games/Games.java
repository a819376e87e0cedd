// Stand-in for Google Play Games' Games: the entry point to its Leaderboards.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
	public static final Leaderboards Leaderboards = new Leaderboards();

	private Games() {
	}
}
