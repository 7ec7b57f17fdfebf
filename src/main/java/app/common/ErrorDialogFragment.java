/*
 * Supplies the fragment's dialog. A dialog set by the caller on the public field wins; otherwise
 * an empty AlertDialog is built from the fragment's context and cached. Cancel events go to an
 * optional listener.
 */
package app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.p_2;

import internal.Guards;

public class ErrorDialogFragment extends p_2 {
	public Dialog dialog = null;
	public DialogInterface.OnCancelListener cancelListener;
	public AlertDialog alertDialog;

	@Override
	public final Dialog g() {
		Dialog dialog = this.dialog;
		if (dialog == null) {
			d0 = false;
			// Built once and reused, so repeated calls return the same AlertDialog.
			if (alertDialog == null) {
				Context context = getContext();
				Guards.checkNotNull(context);
				alertDialog = new AlertDialog.Builder(context).create();
			}
			return this.alertDialog;
		}
		return dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
		if (onCancelListener != null) {
			onCancelListener.onCancel(dialogInterface);
		}
	}
}
