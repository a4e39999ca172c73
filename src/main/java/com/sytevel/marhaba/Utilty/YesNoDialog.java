/*
 * A yes/no question dialog fragment: the two-argument constructor saves message and type in the
 * fragment arguments, and onCreateView reads them back, inflates dialog_yesno without a title on a
 * rounded background, applies the app font and wires the two buttons.
 */
package com.sytevel.marhaba.Utilty;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sytevel.marhaba.R;

	public class YesNoDialog extends DialogFragment
	{
		TextView txtmessage;
		Button yes,no;
		String message;
		String type;
		/**
		 * The system uses this empty constructor when it recreates the fragment; the text then
		 * comes from the saved arguments.
		 */
		public YesNoDialog() {
		}
		public YesNoDialog(String message,String type) {
			this.message = message;
			this.type=type;
			// kept in the arguments, so a dialog that the system makes again shows the same text
			Bundle args = new Bundle();
			args.putString("message", message);
			args.putString("type", type);
			setArguments(args);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) 
		{
		View view = inflater.inflate(R.layout.dialog_yesno, container);
		// These are read from the arguments, not the fields, because after recreation only the
		// arguments still hold the values.
		message = getArguments().getString("message");
		type = getArguments().getString("type");
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);
			 yes=(Button) view.findViewById(R.id.btnyes);
			 no=(Button) view.findViewById(R.id.btnno);	
			 txtmessage=(TextView) view.findViewById(R.id.text);
			 txtmessage.setText(message);
			 yes.setTypeface(Tools.getFont(getActivity()));
			 no.setTypeface(Tools.getFont(getActivity()));
			 txtmessage.setTypeface(Tools.getFont(getActivity()));
			yes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
				}
			
				});
			no.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					// No only closes the dialog.
					getDialog().dismiss();
				}
			
				});
			
				return view;
		}
	
	}
