/*
 * Builds a two-button dialog. The Builder only stores texts and listeners; create inflates
 * cusdialog into a new CusDialog with the cus_dialog style and wires both buttons. Each create
 * call gives a separate dialog, and both buttons always show, whether or not their setter was
 * called.
 */
package com.torritix.mzone.wifi_2.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritix.mzone.wifi_2.R;

/**
 * Prompt dialog with a title, a message and two buttons (layout cusdialog). The buttons only
 * call their listeners; closing the dialog is left to the caller.
 */
public class CusDialog extends Dialog {

	public CusDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CusDialog create() {
			final CusDialog dialog = new CusDialog(context, R.style.cus_dialog);
			// Inflated without a parent, so the layout params of the layout's root element are not
			// applied before setContentView.
			View layout = LayoutInflater.from(context).inflate(R.layout.cusdialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.tv_title)).setText(title);
			((TextView) layout.findViewById(R.id.tv_content)).setText(message);

			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener field is read from the Builder at click time. A later
					// setPositiveButton call changes what this dialog's button does, though not
					// its text.
					if (positiveButtonClickListener != null) {
						// Passes the dialog and BUTTON_POSITIVE, so one listener can serve both
						// buttons by checking the second argument.
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				}
			});

			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener makes the button do nothing, since the dialog is not
					// dismissed here.
					if (negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});
			return dialog;
		}
	}

}
