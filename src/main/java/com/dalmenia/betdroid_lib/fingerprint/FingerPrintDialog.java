/*
 * Modal dialog that shows fingerprint progress: a status icon, a status text and a Cancel button.
 * The presenter switches its icon and text on failure or success. Cancel and Back both finish the
 * host activity and close the dialog.
 */
package com.dalmenia.betdroid_lib.fingerprint;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.R;

public class FingerPrintDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private Dialog d;
	private View btn_cancel;
	private TextView tv_statusText;
	private ImageView iv_statusIcon;
	public FingerPrintDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// Not cancelable, so a touch outside or the default cancel path cannot close it; Cancel
		// and Back handle closing themselves.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fingerprint_dialog_container);
		// The views exist only after onCreate, so setAuthFailure and setAuthSuccess must not be
		// called before the dialog is first shown.
		btn_cancel= findViewById(R.id.cancel_button);
		iv_statusIcon = (ImageView) findViewById(R.id.fingerprint_icon);
		tv_statusText = (TextView) findViewById(R.id.fingerprint_status);
		btn_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Leaving the prompt also closes the screen behind it, not just the dialog.
		activity.finish();
		dismiss();
	}
	public void setAuthFailure() {
		iv_statusIcon.setImageResource(R.drawable.ic_fingerprint_error);
		tv_statusText.setText(R.string.fingerprint_not_recognized);

	}
	/**
	 * Changes only the icon; the status text keeps whatever it showed last.
	 */
	public void setAuthSuccess() {
		iv_statusIcon.setImageResource(R.drawable.ic_fingerprint_success);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		activity.finish();
		dismiss();
	}


}
