/*
 * Chainable wrapper over a SharedPreferences.Editor. putString and clear forward to the editor and
 * return this; apply hands the collected edits to the editor.
 */
package com.talvetix.util;

import android.content.SharedPreferences;

/**
 * Wraps a SharedPreferences.Editor so that edits can be chained and applied.
 */
public class SharedPreferencesEditorWrapper {

	// The wrapped editor.
	private final SharedPreferences.Editor _editor;

	public SharedPreferencesEditorWrapper(SharedPreferences.Editor editor) {
		_editor=editor;
	}

	public SharedPreferencesEditorWrapper putString(String key, String value) {
		_editor.putString(key, value);
		return this;
	}

	public SharedPreferencesEditorWrapper clear() {
		// By the Editor contract, the clear is applied before the puts on commit, whatever order
		// the calls were made in.
		_editor.clear();
		return this;
	}

	/**
	 * Writes the edits in the background (SharedPreferences.Editor.apply()).
	 */
	public void apply() {
		_editor.apply();
	}
}
