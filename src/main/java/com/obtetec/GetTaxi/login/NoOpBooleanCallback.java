package com.obtetec.GetTaxi.login;

import unnamed.ResultCallback;

/**
 * Intentionally empty callback used by {@link PickTeam} for fire-and-forget
 * tasks.
 */
public class NoOpBooleanCallback implements ResultCallback<Boolean> {
	public final PickTeam owner;

	public NoOpBooleanCallback(PickTeam owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Boolean ignored) {
		// Intentionally ignore the callback payload.
	}
}
