/*
 * Checks the rate comparison page that the calculator opens from its menu, along with that page's
 * own menu. openTable picks the menu item, builds the table activity from the intent the
 * calculator asked for and runs its background task to completion. html then reads the page most
 * recently loaded into the table's web view. The tests check the lease figures on that page, the
 * highlighting of the user's own rate, the e-mailed file and the dialogs.
 */
package com.miradex.calculators.autolease;

import static com.miradex.calculators.autolease.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompareRatesTableTest {
	/**
	 * These are the table activity's own menu ids, separate from AppDriver's ids for the
	 * calculator.
	 */
	private static final int MENU_GO_BACK = 1, MENU_SEND_EMAIL = 2, MENU_TABLE_DISCLAIMER = 3;

	/** Picks Compare Rates and starts the table the app asks for, once its task has run. */
	static CompareRatesTable openTable(AutoLeaseActivity activity) {
		pick(activity, MENU_COMPARE_RATES);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompareRatesTable.class.getName(), intent.getComponent().getClassName());
		// AsyncTask work waits on this paused executor until runAll. Idling the main looper
		// afterwards delivers the task's result to the UI before the page is read.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		CompareRatesTable table = Robolectric.buildActivity(CompareRatesTable.class, intent).setup().get();
		executor.runAll();
		ShadowLooper.idleMainLooper();
		return table;
	}

	static String html(CompareRatesTable table) {
		return shadowOf(table.mWebView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void compareRatesShowsPaymentsAndTheUsersOwnRate() {
		AutoLeaseActivity activity = start().get();
		View root = activity.findViewById(R.id.panel);
		// Compare Rates stays hidden until every question has an answer.
		assertFalse(menu(activity, MENU_COMPARE_RATES).isVisible());
		answer(root, 1, "30000", "2000", "1000", "8", "6.25", "36", "15000");
		String html = html(openTable(activity));
		assertTrue(html.contains("Vehicle Price: <font color=\"navy\">$30,000.00</font>"));
		// Table rows alternate the "odd" class, and 4.5% is the first rate listed.
		assertTrue(html.contains("<tr class=\"odd\" ><td>4.5%</td><td>$625.05</td>"));
		assertTrue(html.contains("<tr><td>8.5%</td><td>$700.65</td><td>$520.65</td><td>$430.65</td><td>$376.65</td><td>$340.65</td></tr>"));
		// For these answers the 6.0% row's second column is $473.40, the calculator's own total at
		// 6 %. The user's 6.25% is inserted right after that row, highlighted, with the matching
		// column in bold.
		assertTrue(html.contains("<tr><td>6.0%</td><td>$653.40</td><td>$473.40</td><td>$383.40</td><td>$329.40</td><td>$293.40</td></tr>"
				+ "<tr style=\"background-color:lightyellow;\"><td>6.25%</td><td>$658.12</td><td><b>$478.12</b></td><td>$388.12</td>"));

		pick(activity, MENU_ADV_CALC);
		answer(activity.findViewById(R.id.panel), 1, "30000", "28000", "2000", "1000", "8", "6", "36");
		html = html(openTable(activity));
		assertTrue(html.contains("Vehicle Price: <font color=\"navy\">$28,000.00</font>"));
		assertTrue(html.contains("Residual Value: <font color=\"navy\">$18,000.00</font>"));
		assertTrue(html.contains("<td>6.0%</td><td>$431.10</td><td>$326.10</td>"));
		// The advanced answers use 6 %, a rate already in the table, so no highlighted row is
		// added.
		assertFalse(html.contains("lightyellow"));

		// Row 6 in advanced mode is the interest rate. 3.9 sorts below 4.5, so its highlighted row
		// opens the table body.
		answer(activity.findViewById(R.id.panel), 6, "3.9");
		html = html(openTable(activity));
		assertTrue(html.contains("<tbody><tr style=\"background-color:lightyellow;\"><td>3.9%</td><td>$390.47</td><td><b>$285.47</b></td>"));
	}

	@Test
	public void emailWritesTheTableAndOffersToSendItOrSaysTheCardIsMissing() throws Exception {
		AutoLeaseActivity activity = start().get();
		answer(activity.findViewById(R.id.panel), 1, SIMPLE_EXAMPLE);
		CompareRatesTable table = openTable(activity);

		// With storage mounted, Send Email writes the page to compare_lease_terms.html and offers
		// it through a chooser that wraps ACTION_SEND. The file's bytes must equal the page shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pick(table, MENU_SEND_EMAIL);
		Intent chooser = shadowOf(table).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("compare_lease_terms.html", file.getName());
		assertEquals(html(table), new String(Files.readAllBytes(file.toPath()), "UTF-8"));

		// With storage removed, the same pick only shows a toast and starts no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		pick(table, MENU_SEND_EMAIL);
		assertEquals("Cannot export data. SD card is not present", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(table).getNextStartedActivity());
	}

	@Test
	public void aboutDisclaimersAndGoBack() {
		AutoLeaseActivity activity = start().get();
		pick(activity, MENU_ABOUT);
		assertDialog("About Auto Lease Calc", activity.getString(R.string.app_about));
		pick(activity, MENU_DISCLAIMER);
		assertDialog("Disclaimer", activity.getString(R.string.app_disclaimer));

		answer(activity.findViewById(R.id.panel), 1, SIMPLE_EXAMPLE);
		CompareRatesTable table = openTable(activity);
		pick(table, MENU_TABLE_DISCLAIMER);
		assertDialog("Disclaimer", activity.getString(R.string.app_disclaimer));
		pick(table, MENU_GO_BACK);
		// Go Back finishes the table activity.
		assertTrue(table.isFinishing());
	}

	private static void assertDialog(String title, String message) {
		// This reads the most recent alert dialog, so each check must come right after the pick
		// that opened it.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(title, dialog.getTitle());
		assertEquals(message, dialog.getMessage());
	}
}
