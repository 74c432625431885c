/*
 * Button listener that only closes the dialog it is attached to; it also keeps the card activity
 * passed to it.
 */
package com.obtetec.GetTaxi.pay;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {

	public final PayNewCreditCard card;

	public DismissClickListener(PayNewCreditCard card) {
		this.card = card;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
