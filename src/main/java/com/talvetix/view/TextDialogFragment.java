package com.talvetix.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.EditText;

import com.talvetix.dialoglibrary.R;

/**
 * Dialog fragment which shows a dialog with simple text input.
 * Positive and negative button texts may be set or default values will be used.
 */
@SuppressWarnings("WeakerAccess")
public class TextDialogFragment extends DialogFragment {

	// A listener interface for handling what happens when the dialog is dismissed.
	public interface TextDialogFragmentListener {
		/**
		 * Called from the positive button with the text field's content at the moment of the
		 * click.
		 */
		public void onTextDialogComplete(TextDialogFragment dialog, String inputText);

		/**
		 * Called both from the negative button and from onCancel, so one dismissal path reaches
		 * this method either way.
		 */
		public void onTextDialogCancelled(TextDialogFragment dialog);
	}

	// A configurator interface for making minor modifications to the text field view.
	public interface TextDialogConfigurator {
		/**
		 * Runs after the text field is inflated and before it is placed in the dialog.
		 */
		public void onConfigureTextDialog(TextDialogFragment dialog, EditText textField);
	}

	// The text field.
	private EditText _textField;

	// The listener.
	private TextDialogFragmentListener _listener;

	// The configurator.
	private TextDialogConfigurator _configurator;


	/**
	 * Create a new instance.
	 *
	 * @param title the resource id of a string for the title
	 * @param message the resource id of a string for the message
	 * @param posId resource id of a string for the positive button (complete)
	 * @param negId resource id of a string for the negative button (cancel)
	 */
	public static TextDialogFragment newInstance(int title, int message, int posId, int negId) {
		// Only this factory sets "message", "pos" and "neg". Without them onCreateDialog shows no
		// message and uses the platform OK and Cancel labels.
		TextDialogFragment df = new TextDialogFragment();
		Bundle args = new Bundle(4);
		args.putInt("title", title);
		args.putInt("message", message);
		args.putInt("pos", posId);
		args.putInt("neg", negId);
		df.setArguments(args);
		return df;
	}

	/**
	 * Create a new instance.
	 * 
	 * @param title the title text
	 */
	public static TextDialogFragment newInstance(String title) {
		// Sets only "titleString", so the buttons fall back to OK and Cancel and no message is
		// shown.
		TextDialogFragment df = new TextDialogFragment();
		Bundle args = new Bundle(1);
		args.putString("titleString", title);
		df.setArguments(args);
		return df;
	}

	/**
	 * Set the listener interface.
	 *
	 * @param listener the listener
	 * @return this instance for chaining purposes
	 */
	public TextDialogFragment setListener(TextDialogFragmentListener listener) {
		// Kept only in a field, not in the arguments, so a fragment recreated by the framework has
		// no listener until this is called again.
		_listener = listener;
		return this;
	}

	/**
	 * Set the configurator interface.
	 *
	 * @param configurator the configurator
	 * @return this instance for chaining purposes
	 */
	public TextDialogFragment setConfigurator(TextDialogConfigurator configurator) {
		_configurator = configurator;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();

		// The layout's root is cast directly, so it must be an EditText.
		_textField = (EditText) getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_text, null);
		// The configurator runs before the view goes into the builder, so its changes are in place
		// when the dialog first appears.
		if (_configurator != null) _configurator.onConfigureTextDialog(this, _textField); // Allow configurator to modify text field.

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(_textField)
				.setNegativeButton(args.containsKey("neg") ? args.getInt("neg") : android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						if (_listener != null) _listener.onTextDialogCancelled(TextDialogFragment.this);
					}
				})
				.setPositiveButton(args.containsKey("pos") ? args.getInt("pos") : android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						if (_listener != null) _listener.onTextDialogComplete(TextDialogFragment.this, _textField.getText().toString());
					}
				});

		// Set the dialog title from the arguments, if available.
		if (args.containsKey("title")) {
			// A resource title takes precedence when both title keys are present.
			builder.setTitle(args.getInt("title"));
		} else if (args.containsKey("titleString")) {
			builder.setTitle(args.getString("titleString"));
		}
		// Set the message, if available.
		if (args.containsKey("message")) builder.setMessage(args.getInt("message"));

		AlertDialog dialog = builder.create();

		// Always show the soft keyboard, if requested in the arguments.
		if (args.getBoolean("ssi"))	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back press and outside touches land here rather than in the negative button's handler.
		if (_listener != null) _listener.onTextDialogCancelled(this);
	}

}
