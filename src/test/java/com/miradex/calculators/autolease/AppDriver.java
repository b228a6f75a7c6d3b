package com.miradex.calculators.autolease;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app's screens as a user does: taps, typing, buttons and menus. */
public class AppDriver {
	/**
	 * These ids are looked up with findItem in the activity's own menu, so each must equal the id
	 * the activity gives that item.
	 */
	public static final int MENU_ABOUT = 2, MENU_CALC = 3, MENU_DISCLAIMER = 4, MENU_CLEAR = 5, MENU_FEEDBACK = 6;
	public static final int MENU_COMPARE_RATES = 9, MENU_ADV_CALC = 10, MENU_SIMPLE_CALC = 11;
	/**
	 * Rows 1 to 7 of the simple form in order; at 8% tax they give a total monthly payment of
	 * $473.40.
	 */
	public static final String[] SIMPLE_EXAMPLE = { "30000", "2000", "1000", "8", "6", "36", "15000" };

	/** Starts the app from its launcher activity, accepting the agreement where it is asked. */
	public static ActivityController<AutoLeaseActivity> start() {
		// Without the reset, a dialog from an earlier start in the same test would be taken for
		// this one's agreement. Once it has been accepted, none shows and eula stays null.
		ShadowDialog.reset();
		ActivityController<AutoLeaseActivity> controller = Robolectric.buildActivity(AutoLeaseActivity.class).setup();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		if (eula != null)
			click(eula.getButton(DialogInterface.BUTTON_POSITIVE));
		return controller;
	}

	public static void click(View view) {
		// Fails on a view a user could not press, whether hidden or disabled.
		assertTrue(view.isEnabled() && view.isShown());
		view.performClick();
		// Runs the work the click posted, such as closing a dialog, before the caller looks at the
		// screen.
		ShadowLooper.idleMainLooper();
	}

	/** The first view of the type, shown on screen, with the text where one is given. */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// Searches depth first, the root before its children. With text given, the type must be a
		// kind of TextView, or the cast throws.
		if (type.isInstance(root) && root.isShown() && (text == null || ((TextView) root).getText().toString().equals(text)))
			return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	public static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String s = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			s += (s.length() > 0 ? "  " : "") + text(((ViewGroup) view).getChildAt(i));
		return s;
	}

	public static ListView list(View root) {
		return find(root, ListView.class, null);
	}

	/** The calculator's list, one string a row, such as "Vehicle Price  Unanswered". */
	public static List<String> rows(View root) {
		ListView list = list(root);
		List<String> rows = new ArrayList<String>();
		// Builds each row afresh from the adapter, so rows scrolled off screen are counted too.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(text(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	public static void tap(View root, int position) {
		ListView list = list(root);
		assertTrue(list.isShown());
		// The position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	public static void press(View root, String button) {
		click(find(root, TextView.class, button));
	}

	/** Taps the question at the list's row, then types each value, pressing Next and at last Ok. */
	public static void answer(View root, int row, String... values) {
		tap(root, row);
		for (int i = 0; i < values.length; i++)
			type(root, values[i], i < values.length - 1 ? "Next" : "Ok");
	}

	/** Types the value into the open question and presses the button. */
	public static void type(View root, String value, String button) {
		find(root, EditText.class, null).setText(value);
		press(root, button);
	}

	/** The item as the activity's own menu holds it after onPrepareOptionsMenu, or null. */
	public static MenuItem menu(Activity activity, int id) {
		// A fresh menu each call, so visibility reflects the activity's state now.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(id);
	}

	public static void pick(Activity activity, int id) {
		MenuItem item = menu(activity, id);
		// An item the activity does not add gives null here, and the test fails with a
		// NullPointerException.
		assertTrue(item.isVisible());
		activity.onOptionsItemSelected(item);
		ShadowLooper.idleMainLooper();
	}
}
