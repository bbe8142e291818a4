/*
 * Declares one callback, onBackPressed, which returns a boolean to its caller.
 */
package com.lanvivik.booksso.toolbox;

public interface BackListener {

	public boolean onBackPressed();
	
}
