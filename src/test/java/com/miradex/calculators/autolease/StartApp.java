package com.miradex.calculators.autolease;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android's launcher would, with Robolectric as the host, and prints its screen.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		AutoLeaseActivity activity = Robolectric.buildActivity(AutoLeaseActivity.class).setup().get();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("== " + shadowOf(eula).getTitle() + " ==\n" + shadowOf(eula).getMessage());
		System.out.println("[" + eula.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
				+ eula.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] -> pressing Accept");
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		System.out.println("== " + activity.getTitle() + " ==");
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.panel)).getChildAt(0)).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println(text(list.getAdapter().getView(i, null, list)));
	}

	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String s = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			s += (s.length() > 0 ? "  " : "") + text(((ViewGroup) view).getChildAt(i));
		return s;
	}
}
