package com.rentatix.rentatix.interfaces;

/**
 * Generic Interface used for callbacks that return a result
 *
 */
public interface ResultCallback<Target> {
	
	/**
	 * Callback for result. 
	 * @param result
	 */
	public void onResult(Target result);
}
