/*
 * A dialog fragment that shows a single message in the app font, on a rounded background and
 * without a title bar.
 */
package com.britetia.anaarab.Utilty;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.britetia.anaarab.R;

/** Shows one message, as Tools.getDialog uses it. */
public class CouDialog extends DialogFragment {

	String message;

	/**
	 * The framework recreates fragments through this public no-argument constructor.
	 */
	public CouDialog() {
	}

	public CouDialog(String message) {
		this.message = message;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_message, container);
		// Must run before the dialog shows its content, which happens after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setTypeface(Tools.getFont(getActivity()));
		text.setText(message);
		return view;
	}

}
