package com.rentatix.rentatix.application;

import android.annotation.TargetApi;
import android.content.SharedPreferences.Editor;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

/**
 * Helper class for shared preferences editors
 * 	- provides cross-version compatibility
 *  - introduce new SharedPreferences.Editor.apply() with api level 9 (Gingerbread)
 */
public final class EditorCompat
{
	/**
	 * Commit changes of the preferences editor.<br/>
	 * This is the same as {@link Editor#apply()} for API level >= 9 and
	 * {@link Editor#commit()} for API level < 9.
	 * 
	 * @param editor
	 *            the editor object to apply changes
	 */
	@TargetApi (VERSION_CODES.GINGERBREAD)
	public static void commitCompat(Editor editor)
	{
		// Both branches write the changes; only apply() returns before the disk write ends.
		if (VERSION.SDK_INT < VERSION_CODES.GINGERBREAD)
		{
			// asynchronous replacement for commit operations is only available since API level 9
			editor.commit();
		}
		else
		{
			// apply() writes asynchronously and should be used with every API level that supports
			// it
			editor.apply();
		}
	}
}
