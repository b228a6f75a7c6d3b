/*
 * Exercises the lease calculator's main activity end to end under Robolectric, using AppDriver's
 * taps, typing and menu picks on the list in R.id.panel. Each test starts the activity, answers
 * questions by list row and then checks the row texts, the title or the intents the activity
 * starts. Row 0 of the list is a heading and rows 1 to 7 hold the questions (1 to 8 in advanced
 * mode). The rows after them show either instructions or results. Entries, mode and the agreement
 * answer carry over between starts within a test, so the order of the steps matters.
 */
package com.miradex.calculators.autolease;

import static com.miradex.calculators.autolease.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoLeaseActivityTest {

	@Test
	public void agreementRefusedClosesAcceptedLeadsToSimpleCalculator() {
		// A fresh start shows the agreement, and refusing it must finish the activity instead of
		// showing the calculator.
		AutoLeaseActivity refused = Robolectric.buildActivity(AutoLeaseActivity.class).setup().get();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("License Agreement", shadowOf(eula).getTitle());
		assertEquals("Accept", eula.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		click(eula.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(refused.isFinishing());

		// Clearing the dialog from the first start means getLatestDialog below sees only this
		// start's dialog.
		ShadowDialog.reset();
		ActivityController<AutoLeaseActivity> controller = Robolectric.buildActivity(AutoLeaseActivity.class).setup();
		eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Refuse", eula.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		click(eula.getButton(DialogInterface.BUTTON_POSITIVE));
		AutoLeaseActivity activity = controller.get();
		assertFalse(activity.isFinishing());
		assertEquals("Auto Lease Calculator - Simple", activity.getTitle());
		List<String> rows = rows(activity.findViewById(R.id.panel));
		// The ten rows are the Questions heading, seven questions, the Instructions heading and
		// its message.
		assertEquals(10, rows.size());
		assertEquals("Vehicle Price  Unanswered", rows.get(1));
		assertEquals("Residual Value  Unanswered", rows.get(7));
		assertEquals("Please answer all questions", rows.get(9));
		controller.pause().stop().destroy();

		// A third start shows no dialog, so the acceptance given above is stored and checked at
		// start-up.
		ShadowDialog.reset();
		Robolectric.buildActivity(AutoLeaseActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void simpleLeaseGivesFiveResultsAndInstructionsWhenAQuestionIsEmpty() {
		View root = start().get().findViewById(R.id.panel);
		answer(root, 1, SIMPLE_EXAMPLE);
		// Net cap cost is 30000 - 2000 - 1000 = 27000. Depreciation is (27000 - 15000) / 36 =
		// 333.33 and the lease fee is (27000 + 15000) * 6 / 2400 = 105.00, which sum to 438.33.
		// Adding 8 % tax of 35.07 gives 473.40.
		assertEquals(Arrays.asList("Results", "Monthly Payment  $438.33", "Depreciation Fee  $333.33",
				"Lease Fee  $105.00", "Usage Tax  $35.07", "Total Monthly Payment  $473.40"), rows(root).subList(8, 14));

		// Emptying a single answer (row 3, the trade-in) removes every result row and brings back
		// the instructions, while the other answers keep their values.
		answer(root, 3, "");
		List<String> rows = rows(root);
		assertEquals(Arrays.asList("Trade-In Value  Unanswered", "Sales Tax  8 %", "Interest Rate  6 %",
				"Loan Term  36 months", "Residual Value  $15,000.00", "Instructions", "Please answer all questions"),
				rows.subList(3, rows.size()));
	}

	@Test
	public void loanTermUnitSwitchesAndYearsBecomeMonths() {
		View root = start().get().findViewById(R.id.panel);
		answer(root, 1, SIMPLE_EXAMPLE);
		// Row 6 is the loan term. The unit button shows the current unit and each press switches
		// it, so three presses starting from months end on years.
		tap(root, 6);
		press(root, "months");
		press(root, "years");
		press(root, "months");
		type(root, "3", "Ok");
		assertEquals("Loan Term  3 years", rows(root).get(6));
		// 3 years is 36 months, so the total is the same as for the example's "36".
		assertEquals("Total Monthly Payment  $473.40", rows(root).get(13));
	}

	@Test
	public void advancedLeaseThroughTheMenuAndBackToSimple() {
		AutoLeaseActivity activity = start().get();
		View root = activity.findViewById(R.id.panel);
		// Simple Calculator is hidden in simple mode, and Advanced Calculator is hidden in
		// advanced mode, as checked later.
		assertFalse(menu(activity, MENU_SIMPLE_CALC).isVisible());
		pick(activity, MENU_ADV_CALC);
		assertEquals("Auto Lease Calculator - Advanced", activity.getTitle());
		assertEquals("MSRP  Unanswered", rows(root).get(1));
		assertEquals("Residual Percentage  60 %", rows(root).get(8));

		answer(root, 1, "30000", "28000", "2000", "1000", "8", "6", "36");
		// The residual is 60 % of the 30000 MSRP, which is 18000, and the net cap cost is 28000 -
		// 2000 - 1000 = 25000. Depreciation is (25000 - 18000) / 36 = 194.44 and the lease fee is
		// (25000 + 18000) * 0.0025 = 107.50, which sum to 301.94. Adding 8 % tax of 24.16 gives
		// 326.10.
		assertEquals(Arrays.asList("Results", "Residual Value  $18,000.00", "Depreciation Fee  $194.44",
				"Lease Fee  $107.50", "Monthly Payment  $301.94", "Usage Tax  $24.16",
				"Total Monthly Payment  $326.10"), rows(root).subList(9, 16));

		assertFalse(menu(activity, MENU_ADV_CALC).isVisible());
		pick(activity, MENU_SIMPLE_CALC);
		assertEquals("Auto Lease Calculator - Simple", activity.getTitle());
		// Returning to simple mode carries the negotiated price into Vehicle Price and keeps the
		// shared answers, but Residual Value stays unanswered.
		assertEquals(Arrays.asList("Vehicle Price  $28,000.00", "Down Payment  $2,000.00", "Trade-In Value  $1,000.00",
				"Sales Tax  8 %", "Interest Rate  6 %", "Loan Term  36 months", "Residual Value  Unanswered"),
				rows(root).subList(1, 8));
	}

	@Test
	public void clearEmptiesEveryEntryAndResult() {
		AutoLeaseActivity activity = start().get();
		View root = activity.findViewById(R.id.panel);
		answer(root, 1, SIMPLE_EXAMPLE);
		pick(activity, MENU_CLEAR);
		List<String> rows = rows(root);
		assertEquals(10, rows.size());
		for (int i = 1; i <= 7; i++)
			assertTrue(rows.get(i), rows.get(i).endsWith("  Unanswered"));
		// getParameter(false, 4) reads a result parameter, so clearing empties the computed values
		// as well as the answers.
		assertEquals("", activity.getCalc().getParameter(false, 4).getValue());
	}

	@Test
	public void calculatorEntriesAndUnitsAreRememberedAcrossStarts() {
		ActivityController<AutoLeaseActivity> controller = start();
		View root = controller.get().findViewById(R.id.panel);
		pick(controller.get(), MENU_ADV_CALC);
		// Only MSRP and the negotiated price are answered, then row 7 (the loan term in advanced
		// mode) is set to 3 in years.
		answer(root, 1, "30000", "28000");
		tap(root, 7);
		press(root, "months");
		type(root, "3", "Ok");
		controller.pause().stop().destroy();

		// The new start must rebuild advanced mode, the answers and the chosen unit from what the
		// destroyed activity left behind.
		AutoLeaseActivity again = start().get();
		root = again.findViewById(R.id.panel);
		assertEquals("Auto Lease Calculator - Advanced", again.getTitle());
		List<String> rows = rows(root);
		assertEquals("MSRP  $30,000.00", rows.get(1));
		assertEquals("Final Negotiated Price  $28,000.00", rows.get(2));
		assertEquals("Loan Term  3 years", rows.get(7));
	}

	@Test
	public void moreCalculatorsAndFeedbackSearchTheMarket() {
		AutoLeaseActivity activity = start().get();
		pick(activity, MENU_CALC);
		// Robolectric records started intents instead of launching them, so each menu pick is
		// checked through the recorded intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pname:com.miradex.calculators", intent.getDataString());
		pick(activity, MENU_FEEDBACK);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pname:com.miradex.calculators.autoloan", intent.getDataString());
	}

	@Test
	public void adViewHiddenWhileAQuestionIsOpen() {
		AutoLeaseActivity activity = start().get();
		View root = activity.findViewById(R.id.panel);
		View ad = activity.findViewById(R.id.adview);
		assertEquals(View.VISIBLE, ad.getVisibility());
		tap(root, 1);
		// The ad view is gone while a question is open and comes back once Ok closes it.
		assertEquals(View.GONE, ad.getVisibility());
		press(root, "Ok");
		assertEquals(View.VISIBLE, ad.getVisibility());
	}
}
