/*
 * Passes its context and string array unchanged to the same-named parent adapter's constructor.
 */
package com.sytevel.marhaba.chats;

import android.content.Context;

public class SmileAdapter extends com.britetia.anaarab.chats.SmileAdapter {

	public SmileAdapter(Context context, String[] smiles) {
		super(context, smiles);
	}
}
