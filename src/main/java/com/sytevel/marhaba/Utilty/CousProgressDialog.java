/*
 * Builds and immediately shows a non-cancelable progress dialog: the constructor calls
 * showProgressLayout, which requests window features, shows the dialog, then replaces its content
 * with the progress_dialog layout and sets the app font on its text.
 */
package com.sytevel.marhaba.Utilty;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.sytevel.marhaba.R;

public class CousProgressDialog extends ProgressDialog {

	Context context;
	public CousProgressDialog(Context context) {
		super(context);
		this.context = context;
		showProgressLayout();
	}

	private void showProgressLayout() {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setIndeterminate(false);
		setCancelable(false);
		show();
		setContentView(R.layout.progress_dialog);
		TextView text=(TextView) this.findViewById(R.id.text);
		text.setTypeface(Tools.getFont(context));
	}

}
