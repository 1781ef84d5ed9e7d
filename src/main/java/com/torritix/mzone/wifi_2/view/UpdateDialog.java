/*
 * Shows dialog_update in the cus_dialog style and routes both button clicks through onClick to the
 * DialogClickListener.
 */
package com.torritix.mzone.wifi_2.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.torritix.mzone.wifi_2.R;

/**
 * Asks whether to download a new version (layout dialog_update). The buttons report to the
 * DialogClickListener; closing the dialog is left to it.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

	private DialogClickListener clickListener;

	public UpdateDialog(Context context) {
		super(context, R.style.cus_dialog);
		setContentView(R.layout.dialog_update);
		findViewById(R.id.dialog_update_btn).setOnClickListener(this);
		findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
	}

	public void setClicklistener(DialogClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener both buttons do nothing, and the dialog stays open.
		if (clickListener == null) {
			return;
		}
		// Only the two buttons get this listener in the constructor; any other id is ignored.
		switch (v.getId()) {
		case R.id.dialog_update_btn:
			clickListener.doConfirm();
			break;
		case R.id.dialog_cancel_btn:
			clickListener.doCancel();
			break;
		default:
			break;
		}
	}

	public interface DialogClickListener {
		void doConfirm();

		void doCancel();
	}

}
