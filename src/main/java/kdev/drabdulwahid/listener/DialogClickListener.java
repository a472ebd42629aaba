/*
 * Receives dialog clicks, either as a Dialog or as a DialogInterface with the button or item
 * index.
 */
package kdev.drabdulwahid.listener;

import android.app.Dialog;
import android.content.DialogInterface;

public interface DialogClickListener {
	void onClick(Dialog dialog);

	void onClick(DialogInterface dialog, int which);
}
