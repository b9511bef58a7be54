/*
 * A dialog preference whose dialog is inflated from R.layout.seekbar_dialog with OK and Cancel
 * buttons. Subclasses reach the seek bar, icon and two text views of that dialog through the
 * static getters, passing in the dialog's root view.
 */
package com.norbelor.motioncall;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog preference on R.layout.seekbar_dialog with OK and Cancel. The getters find the dialog's
 * views by this app's ids.
 */
public class SeekBarDialogPreference extends DialogPreference {

	public SeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// These calls run after super has read the preference XML, so they override any layout or
		// button text given there.
		setDialogLayoutResource(R.layout.seekbar_dialog);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}

	/**
	 * The getters only look up ids; on a view not inflated from seekbar_dialog they return null.
	 */
	protected static SeekBar getSeekBar(View dialogView) {
		return (SeekBar) dialogView.findViewById(R.id.seekbar);
	}

	protected static ImageView getImageView(View dialogView) {
		return (ImageView) dialogView.findViewById(R.id.icon);
	}

	protected static TextView getgradientInfoTextView(View dialogView) {
		return (TextView) dialogView.findViewById(R.id.gradientInfoTextView);
	}

	protected static TextView getgradientTextView(View dialogView) {
		return (TextView) dialogView.findViewById(R.id.gradientTextView);
	}
}
