/*
 * Builds a calculator form with CalcBuilder from a hand-made SimCalc inside a plain Activity, then
 * drives it with AppDriver. The first test declares five questions and two results, plus a
 * computation that turns the inputs and unit indexes into result strings. It walks the question
 * wizard with Next and Prev and checks the rows before and after. The second test checks
 * setOptions' list checks and how option values are read.
 */
package com.miradex.calculators.common;

import static com.miradex.calculators.autolease.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalcBuilderTest {

	@Test
	public void builtFormShowsEachInputSkipsHiddenAndShowsResultAndNotes() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A true flag in setParameter places the parameter among the five inputs, and false places
		// it among the two results.
		final SimCalc calc = new SimCalc(5, 2).setNotes("Answer the questions");
		calc.setParameter(calc.new Parameter(SimCalc.FieldType.DATE, true, null).setText("Start"), true, 0);
		calc.setParameter(calc.new Parameter(SimCalc.FieldType.PICKLIST, true, null).setText("Plan")
				.setOptions(new String[] { "Basic:10", "Plus:20" }, true), true, 1);
		calc.setParameter(calc.new Parameter(SimCalc.FieldType.NUMERIC, false, null).setText("Hidden").setVisibility(false), true, 2);
		calc.setParameter(calc.new Parameter(SimCalc.FieldType.NUMERIC, false, null).setText("Hidden too").setVisibility(false), true, 3);
		calc.setParameter(calc.new Parameter(SimCalc.FieldType.NUMERIC, true, new String[] { "days", "weeks", "months" })
				.setText("Length"), true, 4);
		calc.setParameter(calc.new Parameter().setText("Total"), false, 0);
		calc.setParameter(calc.new Parameter(SimCalc.FieldType.NUMERIC, true, new String[] { "$", "cents" }).setText("Per day")
				.setActiveUnit(1), false, 1);
		calc.setComputation(new SimCalc.Computation() {
			public String[] execute(String[] inputs, int[] units) {
				// Until the plan and the length are answered, both results come back empty, which
				// makes the form show its instructions.
				if (inputs[1].length() == 0 || inputs[4].length() == 0)
					return new String[] { "", "", inputs[5] };
				// With "2" in weeks (unit index 1), the length is 2 * 7 = 14 days, and plan value
				// 20 gives a total of 280. units[6] is the Per day unit, preset to index 1
				// (cents), so 20 * 100 = 2000.
				int days = Integer.parseInt(inputs[4]) * new int[] { 1, 7, 30 }[units[4]];
				return new String[] { String.valueOf(Integer.parseInt(inputs[1]) * days),
						String.valueOf(Integer.parseInt(inputs[1]) * new int[] { 1, 100 }[units[6]]), "Since " + inputs[0] };
			}
		});
		View root = CalcBuilder.build(new ICalcActivity() {
			public Activity getActivity() { return activity; }
			public SimCalc getCalc() { return calc; }
			public String getResource(int stringId) { return null; }
		});
		activity.setContentView(root);
		// Hidden parameters still get list rows.
		assertEquals(Arrays.asList("Questions", "Start  Unanswered", "Plan  Unanswered", "Hidden  Unanswered",
				"Hidden too  Unanswered", "Length  Unanswered", "Instructions", "Please answer all questions", "Notes", "Answer the questions"), rows(root));

		tap(root, 1);
		find(root, DatePicker.class, null).updateDate(2010, 0, 15);
		press(root, "Next");
		ListView options = list(root);
		assertEquals("Plus", options.getAdapter().getItem(1));
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		press(root, "Next");
		// The wizard counts three questions, because the two hidden ones are skipped, so after
		// Start and Plan it reaches question 3 of 3.
		assertNotNull(find(root, TextView.class, "Question (3/3)"));
		press(root, "Prev");
		assertNotNull(find(root, TextView.class, "Question (2/3)"));
		press(root, "Next");
		assertNotNull(find(root, TextView.class, "Length"));
		Spinner units = find(root, Spinner.class, null);
		assertEquals(3, units.getAdapter().getCount());
		units.setSelection(1);
		// Idling lets the spinner's selection handling run before the value is typed.
		ShadowLooper.idleMainLooper();
		type(root, "2", "Ok");

		// The Plan row shows the name "Plus" while the computation received its value "20". The
		// third computed string replaces the notes text.
		assertEquals(Arrays.asList("Questions", "Start  Jan 15, 2010", "Plan  Plus", "Hidden  Unanswered",
				"Hidden too  Unanswered", "Length  2 weeks", "Results", "Total  280", "Per day  2000 cents", "Notes", "Since Jan 15, 2010"), rows(root));
	}

	@Test
	public void setOptionsChecksItsListsAndParsesValues() throws Exception {
		SimCalc.Parameter p = new SimCalc(1, 1).new Parameter(SimCalc.FieldType.PICKLIST, true, null);
		try {
			// An empty list is rejected, since at least two options are required.
			p.setOptions(new String[0], (String[]) null);
			fail();
		} catch (Exception e) {
			assertEquals("There must be at least two options", e.getMessage());
		}
		try {
			p.setOptions(new String[] { "a", "b" }, new String[] { "1" });
			fail();
		} catch (Exception e) {
			assertEquals("option names and values are not equal", e.getMessage());
		}
		p.setOptions(new String[] { "Low+1", "High:9", "None" }, true);
		// Names with a ":value" part give that value; the asserted values fix how the other two
		// forms are read. setValue then maps "9" back to the name "High" at index 1.
		assertEquals(Arrays.asList("1", "9", "2"), Arrays.asList(p.getOptionValue(0), p.getOptionValue(1), p.getOptionValue(2)));
		assertEquals("High", p.setValue("9").getFormattedValue());
		assertEquals(1, p.getValueIndex("9"));
	}
}
