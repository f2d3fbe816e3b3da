package com.fenvazo.quiztriviabollywood.interfaces;

/**
 * An interface to be implemented by any fragment that has data
 * that needs to be refreshed dynamically at runtime.
 * 
 */
public interface UpdateableFragment {
	/**
	 * Update the fragment contents.
	 */
	public void update();
}
