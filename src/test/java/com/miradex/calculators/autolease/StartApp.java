/*
 * Launches the main activity once under Robolectric and prints the agreement dialog's title,
 * message and button labels. It then presses Accept and prints the calculator's title and each
 * list row as AppDriver.rows renders them. It asserts nothing and is meant for seeing the first
 * screens as text.
 */
package com.miradex.calculators.autolease;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android's launcher would, with Robolectric as the host, and prints its screen.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		AutoLeaseActivity activity = Robolectric.buildActivity(AutoLeaseActivity.class).setup().get();
		// The dialog is read right after setup, so this expects a start where the agreement has
		// not been accepted yet.
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("== " + shadowOf(eula).getTitle() + " ==\n" + shadowOf(eula).getMessage());
		System.out.println("[" + eula.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
				+ eula.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] -> pressing Accept");
		AppDriver.click(eula.getButton(DialogInterface.BUTTON_POSITIVE));

		System.out.println("== " + activity.getTitle() + " ==");
		for (String row : AppDriver.rows(activity.findViewById(R.id.panel)))
			System.out.println(row);
	}
}
