// Stand-in for Google Play Games' leaderboard submit result `games.a.b` (as the project names
// it): b() is the submit's Status.
package com.google.android.gms.games.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.aa;

public class b implements aa {
	private final Status status;

	public b(Status status) {
		this.status = status;
	}

	public Status b() {
		return status;
	}
}
