/*
 * Callback that delivers an integer progress value on success.
 */
package com.fenvazo.quiztriviabollywood.interfaces;

public interface PackProgressListener {
	void onPackProgressSuccess(int progress);
}
