/*
 * Keeps an activity behind an agreement dialog until the value under PREFS_EULA_ACCEPTED reads 1;
 * accepting stores 1, while refusing or cancelling finishes the activity.
 */
package com.miradex.calculators.autolease;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the license agreement until the user accepts it.
 */
final class Eula {
	private static final String PREFS_EULA_ACCEPTED = "EulaAccepted";

	static void show(final Activity activity) {
		// Any value but 1, including the default 0 when the key is unset, shows the dialog again.
		if (C.settings.get(activity, PREFS_EULA_ACCEPTED, 0) == 1)
			return;

		new AlertDialog.Builder(activity)
		.setTitle(R.string.eula_title)
		.setMessage(R.string.app_disclaimer)
		.setCancelable(true)
		.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Storing 1 makes later calls to show return at once.
				C.settings.save(activity, PREFS_EULA_ACCEPTED, 1);
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// The dialog is cancelable, so a cancel counts as refusal here.
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		})
		.show();
	}
}
