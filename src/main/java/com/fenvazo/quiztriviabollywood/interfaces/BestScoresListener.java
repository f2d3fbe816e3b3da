/*
 * Callback that delivers the best scores as one string on success.
 */
package com.fenvazo.quiztriviabollywood.interfaces;

public interface BestScoresListener {
	void onBestScoresSuccess(String scores);
}
