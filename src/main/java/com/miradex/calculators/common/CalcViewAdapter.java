/*
 * Feeds a list view with one flat run of rows built from a SimCalc: a questions header, one row
 * per input, then either a results header with one row per output or an instructions header with
 * its text, and last a notes header and notes text when notes exist. Positions map to row kinds by
 * arithmetic on the input and output counts cached at construction. Whether answers and notes
 * exist is re-read from the calculator on each call, so getCount, isHeader and getView agree after
 * a computation fills the outputs or changes the notes.
 */
package com.miradex.calculators.common;

import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class CalcViewAdapter extends BaseAdapter {
	private ICalcActivity mActivity;
	private SimCalc mCalc;
	private int mNumOfQuestions;
	private int mNumOfAnswers;

	// Strings for UI
	private String unansweredLabel;
	private String questionsHeader;
	private String resultsHeader;
	private String notesHeader;
	private String instructionHeader;
	private String instructionText;

	private boolean hasNotes() {
		String notes = mCalc.getNotes();
		return notes != null && notes.length() > 0;
	}

	/**
	 * Answers count as present once the first output holds a non-empty value; this switches the
	 * block after the questions between results and instructions.
	 */
	private boolean hasAnswers() {
		String ans = mCalc.getParameter(false, 0).getValue();
		return ans != null && ans.length() > 0;
	}

	public CalcViewAdapter(ICalcActivity activity) {
		mActivity = activity;
		mCalc = activity.getCalc();
		mNumOfQuestions = mCalc.getParamsCount(true);
		mNumOfAnswers = mCalc.getParamsCount(false);

		// Each label comes from the activity by resource id and falls back to the English default
		// when the activity returns null.
		unansweredLabel = getResource(CalcBuilder.ResId.UnansweredText, "Unanswered");
		questionsHeader = getResource(CalcBuilder.ResId.QuestionsHeader, "Questions");
		resultsHeader = getResource(CalcBuilder.ResId.ResultsHeader, "Results");
		notesHeader = getResource(CalcBuilder.ResId.NotesHeader, "Notes");
		instructionHeader = getResource(CalcBuilder.ResId.InstructionHeader, "Instructions");
		instructionText = getResource(CalcBuilder.ResId.InstructionText, "Please answer all questions");
	}

	private String getResource(int id, String defaultValue) {
		String result = mActivity.getResource(id);
		if (result == null) {
			result = defaultValue;
		}
		return result;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only question rows, positions 1 through the input count, can be selected; headers,
		// outputs, instructions and notes cannot.
		return position > 0 && position <= mNumOfQuestions;
	}

	@Override
	public int getCount() {
		// Example: 3 inputs and 2 outputs with values and notes give 4 + 3 + 2 = 9 rows: 0
		// questions header, 1-3 inputs, 4 results header, 5-6 outputs, 7 notes header, 8 notes
		// text. Without answers it is 4 + 2 + 2 = 8, with instructions at 4-5 and the notes header
		// at 6.
		int count = mNumOfQuestions + 1; // +1 for the questions text
		if (hasAnswers()) {
			count += mNumOfAnswers + 1; // +1 for the results text
		} else {
			count += 2; // +2 for instructions
		}
		if (hasNotes()) {
			count += 2; // +2 for notes, 1 text 1 notes
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Headers are tested first; a non-header row directly after the instructions header or the
		// notes header is that header's text, found by testing position - 1, and any other row is
		// a parameter.
		return isHeader(position) ? getHeaderView(position, convertView, parent)
				: isIntructionHeader(position - 1) ? getNoteView(convertView, instructionText, Gravity.CENTER, C.colors.CORNFLOWER_BLUE)
				: isNotesHeader(position - 1) ? getNoteView(convertView, mCalc.getNotes(), Gravity.LEFT, C.colors.LIGHT_BLUE) : getParamView(
						position, convertView, parent);
	}

	private View getParamView(int position, View convertView, ViewGroup parent) {
		TableLayout table = new TableLayout(mActivity.getActivity());
		table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		table.setPadding(10, 10, 0, 10);
		table.setColumnStretchable(0, true);
		table.setColumnShrinkable(0, true);
		TableRow tr = new TableRow(mActivity.getActivity());
		tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		tr.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv1 = new TextView(mActivity.getActivity());
		tv1.setTextAppearance(mActivity.getActivity(), android.R.style.TextAppearance_Medium);
		tr.addView(tv1, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tv2 = new TextView(mActivity.getActivity());
		tv2.setPadding(5, 0, 10, 0);
		tv2.setGravity(Gravity.RIGHT);
		tv2.setTextSize(12);
		tr.addView(tv2, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Rows up to the input count are inputs at position - 1; later rows are outputs, skipping
		// both headers, so with 3 inputs position 5 maps to output 0.
		boolean isInput = position <= mNumOfQuestions;
		int index = isInput ? position - 1 : position - mNumOfQuestions - 2;

		SimCalc.Parameter p = mCalc.getParameter(isInput, index);

		String label = p.getText();
		String value = p.getFormattedValue();
		int valueColor = isInput ? C.colors.LIGHT_BLUE : C.colors.LIME_GREEN;
		int labelColor = isInput ? Color.WHITE : C.colors.CORNFLOWER_BLUE;

		// An empty input shows the unanswered label, grey when optional; an empty output shows
		// nothing. A non-empty value gets its active unit appended, and an answered optional input
		// turns white.
		if (value == null || value.length() == 0) {
			if (isInput) {
				value = unansweredLabel;
				valueColor = p.isOptional() ? Color.LTGRAY : C.colors.CORNFLOWER_BLUE;
			} else {
				value = "";
			}
		} else {
			String unit = p.getUnit();
			if (unit != null) {
				value += " " + unit;
			}
			if (isInput && p.isOptional()) {
				valueColor = Color.WHITE;
			}
		}

		// possible minimaze of text
		String plain = C.helpers.removeHtml(label);
		if (plain.length() < 35 && label.contains("<s")) {
			tv1.setHeight(30);
		}

		// The value limit grows as the plain label shortens: 28 characters, 38 under 20 label
		// characters, 48 under 10. Example: with a 15-character label a 45-character value becomes
		// its first 38 plain characters plus "..", losing any HTML markup.
		int len = 28;
		if (plain.length() < 20) {
			len += 10;
		}
		if (plain.length() < 10) {
			len += 10;
		}

		String vtmp = C.helpers.removeHtml(value);
		if (vtmp.length() > len) {
			value = vtmp.substring(0, len) + "..";
		}

		tv1.setText(Html.fromHtml(label));
		tv1.setTextColor(labelColor);
		tv2.setText(Html.fromHtml(value));
		tv2.setTextColor(valueColor);

		table.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout view = new LinearLayout(mActivity.getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		view.addView(table, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The tag records which array and index the row shows, so code holding only the view can
		// find the parameter.
		ParamEntry entry = new ParamEntry();
		entry.index = index;
		entry.input = isInput;
		view.setTag(entry);
		// Hidden parameters still take a position; their row collapses to zero height and padding
		// rather than being removed, keeping the position arithmetic intact.
		if (!p.getVisibility()) {
			tv1.setHeight(0);
			tv2.setHeight(0);
			table.setPadding(0, 0, 0, 0);
			tv1.setPadding(0, 0, 0, 0);
			tv2.setPadding(0, 0, 0, 0);
		}
		return view;
	}

	/**
	 * Position input count + 1 is always a header, results or instructions depending on answers;
	 * the notes header follows the outputs when answers exist, otherwise the instruction text.
	 */
	public boolean isHeader(int position) {
		if (position == 0) { // questions
			return true;
		} else if (position == mNumOfQuestions + 1) {
			return true;
		} else if (position > mNumOfQuestions) {
			if (hasNotes()) {
				if (hasAnswers()) {
					int notePosition = mNumOfQuestions + 1 + 1 + mNumOfAnswers;
					if (position == notePosition) {
						return true;
					}
				} else {
					int notePosition = mNumOfQuestions + 1 + 2;
					if (position == notePosition) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean isResultsHeader(int position) {
		return hasAnswers() && position == mNumOfQuestions + 1;
	}

	/**
	 * Notes header position: input count + output count + 2 with answers, input count + 3 without;
	 * getView passes position - 1 to find the notes text row.
	 */
	public boolean isNotesHeader(int position) {
		if (hasNotes()) {
			if (hasAnswers()) {
				int notePosition = mNumOfQuestions + 1 + 1 + mNumOfAnswers;
				if (position == notePosition) {
					return true;
				}
			} else {
				int notePosition = mNumOfQuestions + 1 + 2;
				if (position == notePosition) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isIntructionHeader(int position) {
		if (!hasAnswers()) {
			int instrPosition = mNumOfQuestions + 1;
			if (position == instrPosition) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Position input count + 1 resolves to results or instructions here, by the same answer test
	 * that getCount uses.
	 */
	private View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(mActivity.getActivity());
		tv.setPadding(5, 2, 0, 2);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		String text = "??";
		if (position == 0) {
			text = questionsHeader;
		} else if (isResultsHeader(position)) {
			text = resultsHeader;
		} else if (isIntructionHeader(position)) {
			text = instructionHeader;
		} else if (isNotesHeader(position)) {
			text = notesHeader;
		}
		tv.setText(text);
		C.app.setHeaderStyle(tv);
		LinearLayout view = new LinearLayout(mActivity.getActivity());
		view.addView(tv);
		return view;
	}

	private View getNoteView(View convertView, String text, int gravity, int color) {
		LinearLayout view = new LinearLayout(mActivity.getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(mActivity.getActivity());
		tv.setPadding(10, 10, 0, 10);
		tv.setTextAppearance(mActivity.getActivity(), android.R.style.TextAppearance_Small);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setText(Html.fromHtml(text));
		tv.setGravity(gravity);
		tv.setTextColor(color);
		view.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return view;
	}

	static class ParamEntry {
		int index;
		boolean input;
	}
}
