/*
 * Gives this package the base CouDialog with both its constructors.
 */
package com.sytevel.marhaba.Utilty;

public class CouDialog extends com.britetia.anaarab.Utilty.CouDialog {

	public CouDialog() {
	}

	public CouDialog(String message) {
		super(message);
	}
}
