/*
 * Tests that TextDialogFragment reports the entered text when the positive button is pressed, and
 * a cancel for the negative button or a back press. The test class acts as the dialog's listener
 * and records each call in order in calls.
 */
package com.talvetix.view;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TextDialogFragmentTest implements TextDialogFragment.TextDialogFragmentListener {
	final List<String> calls = new ArrayList<>();
	final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	EditText field;

	public void onTextDialogComplete(TextDialogFragment dialog, String inputText) {
		calls.add(inputText);
	}

	public void onTextDialogCancelled(TextDialogFragment dialog) {
		calls.add("cancelled");
	}

	/**
	 * Shows the fragment and runs the main looper so the dialog appears. It then checks that the
	 * configurator ran on the field, which the configurator stores for the test, before the field
	 * was added to the dialog.
	 */
	AlertDialog show(TextDialogFragment df) {
		df.setListener(this).setConfigurator((d, f) -> {
			assertNull(f.getParent());		// Not in the dialog yet.
			(field = f).setHint("configured");
		}).show(activity.getSupportFragmentManager(), "text");
		idle();
		assertTrue(field.isShown());
		assertEquals("configured", field.getHint());
		return (AlertDialog) df.getDialog();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();		// Also delivers button clicks to their listeners.
	}

	@Test public void completeAndCancel() {
		// The third resource id, android's "yes", has to become the positive button's text.
		AlertDialog d = show(TextDialogFragment.newInstance(android.R.string.dialog_alert_title, android.R.string.untitled, android.R.string.yes, android.R.string.no));
		assertEquals(activity.getString(android.R.string.yes), d.getButton(BUTTON_POSITIVE).getText().toString());
		field.setText("hello");
		d.getButton(BUTTON_POSITIVE).performClick();
		// A button click's listener runs on the next idle, which here happens inside the following
		// show, so the calls still land in click order.
		show(TextDialogFragment.newInstance("Title")).getButton(BUTTON_NEGATIVE).performClick();
		show(TextDialogFragment.newInstance("Title")).onBackPressed();
		// This idle delivers the back-press cancel before the final check.
		idle();
		assertEquals(Arrays.asList("hello", "cancelled", "cancelled"), calls);
	}
}
