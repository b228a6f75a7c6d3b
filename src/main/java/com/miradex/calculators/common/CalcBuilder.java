package com.miradex.calculators.common;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;

/**
 * Calculator class builder.  This class provides the common logic to all calculator classes
 * and builds the visual implementation.  Using such a common structure, all calculator forms
 * can be implemented using a single logic structure.
 */
public class CalcBuilder {

	/**
	 * IDs passed to ICalcActivity.getResource. When a lookup returns null, getView falls back to
	 * the English defaults.
	 */
	public static final class ResId {
		/**
		 * Reference ID for the questions header.
		 */
		public static final int QuestionsHeader = 1;

		/**
		 * Reference ID for the unanswered questions text.
		 */
		public static final int UnansweredText = 2;

		/**
		 * Reference ID for the results header.
		 */
		public static final int ResultsHeader = 3;

		/**
		 * Reference ID used for the string constant: Notes
		 */
		public static final int NotesHeader = 4;

		/**
		 * Reference ID for the instruction header.
		 */
		public static final int InstructionHeader = 5;

		/**
		 * Reference ID for the instruction text.
		 */
		public static final int InstructionText = 6;

		/**
		 * Reference ID used for the string constant: Question (%d/%d)
		 * The string must support two %d to identify the current and total.
		 */
		public static final int QuestionLabel = 7;

		/**
		 * Reference ID used for the string constant: Answer
		 */
		public static final int AnswerLabel = 8;

		/**
		 * Reference ID used for the string constant: Answer Choices
		 */
		public static final int AnswerChoicesLabel = 9;

		/**
		 * Reference ID used for the string constant: Prev
		 */
		public static final int PrevLabel = 10;

		/**
		 * Reference ID used for the string constant: Next
		 */
		public static final int NextLabel = 11;

		/**
		 * Reference ID used for the string constant: Ok
		 */
		public static final int OkLabel = 12;

		/**
		 * Reference ID used for the string constant: Result (%d/%d)
		 * The string must support two %d to identify the current and total.
		 */
		public static final int ResultLabel = 13;
	}
	
	/**
	 * Views that may change dynamically.
	 */
	private TextView questionHeader;
	private TextView answerHeader;
	private TextView label;
	private TextView notes;

	private EditText textInput;
	private ListView optionList;
	private DatePicker dateInput;
	private Button unitButton;
	private Spinner unitList;
	private TextView unitLabel;

	private Button back;
	private Button next;
	private Button ok;

	private TextView notesHeader;

	private SimCalc mCalc;

	private ListView mList;
	private LinearLayout mForm;
	private boolean mIsInput;
	private int mIndex;
	private int mCount;
	private CalcViewAdapter adapter;

	private String questionLabel;
	private String answerLabel;
	private String answerChoicesLabel;
	private String prevLabel;
	private String nextLabel;
	private String okLabel;
	private String resultLabel;
	private String noteLabel;
	
	/**
	 * -1 means the label height has not been captured yet. It is captured the first time a short
	 * label containing "<s" is shown.
	 */
	private int originalHeight = -1;
	
	/**
	 * Builds a view for the given calculator.
	 * @param manager The manager of the calculator.
	 * @return The view implementation of the activity.
	 */
	public View getView(ICalcActivity manager) {
		mCalc = manager.getCalc();
		// A refresh recomputes the results and returns to the list view.
		mCalc.setOnRefresh(new SimCalc.OnRefresh() {
			@Override
			public void refresh() {
				showList(true);
			}
		});
		
		// Initialize computation related parameters.
		mCount = mCalc.getParamsCount(true);

		// These must be loaded before buildView, because the buttons and notes header read them
		// while being built.
		questionLabel = C.app.getResource(manager, CalcBuilder.ResId.QuestionLabel, "Question (%d/%d)");
		resultLabel = C.app.getResource(manager, CalcBuilder.ResId.ResultLabel, "Result (%d/%d)");
		answerLabel = C.app.getResource(manager, CalcBuilder.ResId.AnswerLabel, "Answer");
		answerChoicesLabel = C.app.getResource(manager, CalcBuilder.ResId.AnswerChoicesLabel, "Answer Choices");
		prevLabel = C.app.getResource(manager, CalcBuilder.ResId.PrevLabel, "Prev");
		nextLabel = C.app.getResource(manager, CalcBuilder.ResId.NextLabel, "Next");
		okLabel = C.app.getResource(manager, CalcBuilder.ResId.OkLabel, "Ok");
		noteLabel = C.app.getResource(manager, CalcBuilder.ResId.NotesHeader, "Notes");
		
		adapter = new CalcViewAdapter(manager);
		// buildView creates mList, so the adapter and click listener can only be attached after it
		// runs.
		View view = buildView(manager.getActivity());
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The tag is set by CalcViewAdapter, and its index and input flag select which
				// parameter form to open.
				CalcViewAdapter.ParamEntry entry = (CalcViewAdapter.ParamEntry) itemView.getTag();
				showForm(entry.index, entry.input);
			}
		});

		mList.setVisibility(View.VISIBLE);
		mForm.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Builds a view for the given calculator.
	 * @param manager The manager of the calculator.
	 * @return The view implementation of the activity.
	 */
	public static View build(ICalcActivity manager) {
		CalcBuilder builder = new CalcBuilder();
		return builder.getView(manager);
	}
	
	/**
	 * Shows the list of calculation entries.
	 */
	private void showList(boolean compute) {
		// A compute failure is shown as a long toast, and the list is still shown afterwards.
		if (compute) {
			try {
				mCalc.compute();
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				C.app.showToast(textInput.getContext(), e.getMessage(), true); 
				e.printStackTrace();
			}
		}
		mList.setVisibility(View.VISIBLE);
		mForm.setVisibility(View.GONE);

		if (mCalc.computeEvents != null) {
			mCalc.computeEvents.onCloseInput();
		}
	}
	
	/**
	 * Shows the parameter form for the given index.
	 * @param index The parameter index.
	 */
	private void showForm(int index, boolean isInput) {
		SimCalc.Parameter param = mCalc.getParameter(isInput, index);

		// Skip hidden parameters.
		if (!param.getVisibility()) {
			// The direction comes from the previous mIndex, so a hidden entry is skipped in the
			// way the user was moving. For example, going next from 2 to a hidden 3 sets mIndex to
			// 3 and then tries 4. Skipping past either end goes back to the list.
			int steps = index > mIndex ? 1 : -1;
			mIndex = index;
			moveNext(steps);
			return;
		}

		mIsInput = isInput;
		mIndex = index;

		setInputLabels(param);
		showInputField(param);

		// Results are read-only: Back is available only for inputs after the first, and text
		// editing is disabled.
		back.setEnabled(mIndex > 0 && mIsInput);
		textInput.setEnabled(mIsInput);
		
		mList.setVisibility(View.GONE);
		mForm.setVisibility(View.VISIBLE);

		if (mCalc.computeEvents != null) {
			mCalc.computeEvents.onOpenInput();
		}
	}
	
	/**
	 * Sets the question of the parameter.
	 * @param param The parameter.
	 */
	private void setInputLabels(SimCalc.Parameter param) {
		// For inputs the counter counts visible parameters only; for results it uses the raw index
		// and count. Index 0 of 5 reads "(1/5)".
		int current = mIsInput ? mCalc.getVisibleParamIndex(mIsInput, mIndex) : mIndex;
		int total = mIsInput ? mCalc.getVisibleParamsCount(mIsInput) : mCalc.getParamsCount(mIsInput);
		String labelText = param.getLongText();
		boolean showOptions = param.hasOptions();

		String format = mIsInput ? questionLabel : resultLabel;

		questionHeader.setText(String.format(format, current + 1, total));
		answerHeader.setText(showOptions ? answerChoicesLabel : answerLabel);
		label.setText(Html.fromHtml(labelText));

		// Size the label by the length of its plain text.
		String plainText = C.helpers.removeHtml(labelText);
		// A short label with "<s" in its markup gets a fixed height of 50. Otherwise, once a
		// height has been captured, the height grows with the number of 35-character lines. For
		// example, 0-34 characters give 44, 35-69 give 62, 70-104 give 84, and 140 characters give
		// 5 * 25 = 125.
		if (plainText.length() < 35 && labelText.contains("<s")) {
			if (originalHeight == -1) {
				originalHeight = label.getHeight();
			}
			label.setHeight(50);
		} else {
			if (originalHeight != -1) {
				int h = (plainText.length() / 35) + 1;
				switch (h) {
				case 1:
					h = 44;
					break;
				case 2:
					h = 44 + 18;
					break;
				case 3:
					h = 44 + 18 + 22;
					break;
				default:
					h = h * 25;
				}
				label.setHeight(h);
			}
			label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// Next is enabled only for inputs and only before the last visible one.
		next.setEnabled(current + 1 < total && mIsInput);
	}
	
	/**
	 * Shows relavent input fields for the given parameter.
	 * @param param The parameter to edit.
	 */
	private void showInputField(SimCalc.Parameter param) {
		// Every input view is hidden first so that only the one matching this parameter is shown.
		hideAll();
		
		int fieldType = param.getFieldType();
		String value = param.getValue();
		String userNote = param.getNotes();
		// The notes section stays hidden when the note is null or empty.
		if (userNote != null && userNote.length() > 0) {
			notesHeader.setVisibility(View.VISIBLE);
			notes.setVisibility(View.VISIBLE);
			notes.setText(Html.fromHtml(userNote));
		}

		// A select list without options falls back to text input.
		if (fieldType == SimCalc.FieldType.PICKLIST && !param.hasOptions()) {
			fieldType = SimCalc.FieldType.NUMERIC;
		}
		
		// Hide soft keyboard.
		if (fieldType != SimCalc.FieldType.NUMERIC) {
			try {
				InputMethodManager inputManager = (InputMethodManager) textInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
			} catch (Exception e) {
			}
		}

		if (param.hasOptions() && fieldType == SimCalc.FieldType.PICKLIST) {
			optionList.setAdapter(new ArrayAdapter<CharSequence>(optionList.getContext(), android.R.layout.simple_list_item_single_choice, param.getOptions()));
			optionList.setItemsCanFocus(false);
			optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// Check selected option.
			int selectedIndex = param.getValueIndex(value);
			// -1 means the current value matches no option, so nothing is checked.
			if (selectedIndex > -1) {
				optionList.setItemChecked(selectedIndex, true);
			}

			optionList.setVisibility(View.VISIBLE);
			optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// A choice is saved at once. updateValue only reads the text and date fields,
					// so it leaves picklist values alone.
					param.setValue(param.getOptionValue(position));	
				}
			});
		} else if (fieldType == SimCalc.FieldType.DATE) {
			dateInput.setVisibility(View.VISIBLE);

			if (value != null) {
				try {
					Date date = C.helpers.getDateFormat().parse(value);
					// Date years are offset from 1900 and months start at 0, which matches
					// DatePicker's 0-based month.
					int year = date.getYear() + 1900;
					int month = date.getMonth();
					int day = date.getDate();
					dateInput.updateDate(year, month, day);
				} catch (ParseException e) {
					// If the value cannot be parsed, the picker keeps whatever date it last
					// showed.
					e.printStackTrace();
				} 
			}
		} else {
			String[] units = param.getUnits();
			// Fewer than two units show a plain label, exactly two show a toggle button, and more
			// than two show a spinner.
			if (units == null || units.length < 2) {
				unitLabel.setVisibility(View.VISIBLE);
				unitLabel.setText(param.getUnit());
			} else if (units.length == 2) {
				unitButton.setVisibility(View.VISIBLE);
				unitButton.setText(param.getUnit());
			} else {
				unitList.setVisibility(View.VISIBLE);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(unitList.getContext(), android.R.layout.simple_spinner_item, param.getUnits());
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				unitList.setAdapter(adapter);
				unitList.setSelection(param.getActiveUnit());
			}

			textInput.setVisibility(View.VISIBLE);
			textInput.setText(value);
			textInput.requestFocus();
		}
	}
	
	/**
	 * Switches the unit of the parameter if units are available.
	 */
	private void switchUnits() {
		SimCalc.Parameter param = mCalc.getParameter(mIsInput, mIndex);
		// The button toggles between units 0 and 1; any other active unit becomes 0.
		int index = param.getActiveUnit() == 0 ? 1 : 0;
		param.setActiveUnit(index);
		unitButton.setText(param.getUnit());
	}
	
	/**
	 * Switches the unit of the parameter if units are available.
	 * @param index The unit index to set as active.
	 */
	private void switchUnits(int index) {
		SimCalc.Parameter param = mCalc.getParameter(mIsInput, mIndex);
		param.setActiveUnit(index);
	}
	
	/**
	 * Updates the user entered value.
	 */
	private void updateValue() {
		String value = null;

		// Get the user entered value based on the input.
		if (textInput.getVisibility() == View.VISIBLE) {
			value = textInput.getText().toString();
		} else if (dateInput.getVisibility() == View.VISIBLE) {
			// The Date constructor expects the year minus 1900 and a 0-based month.
			Date date = new Date(dateInput.getYear() - 1900, dateInput.getMonth(), dateInput.getDayOfMonth());
			value = C.helpers.getDateFormat().format(date);
		}

		// Update the expected input.
		if (value != null) {
			SimCalc.Parameter param = mCalc.getParameter(mIsInput, mIndex);
			param.setValue(value);
		}
	}

	private void moveNext(int steps) {
		int nextIndex = mIndex + steps;
		// Ok passes 0 steps. That case, or stepping past either end of the inputs, hides the
		// keyboard, recomputes and shows the list.
		if (steps == 0 || nextIndex < 0 || nextIndex >= mCount) {
			InputMethodManager inputManager = (InputMethodManager) ok.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(ok.getWindowToken(), 0);	

			showList(true);
		} else {
			showForm(nextIndex, mIsInput);
		}
	}

	/**
	 * Hides all input views.
	 */
	private void hideAll() {
		textInput.setVisibility(View.GONE);
		dateInput.setVisibility(View.GONE);
		optionList.setVisibility(View.GONE);
		unitButton.setVisibility(View.GONE);
		unitList.setVisibility(View.GONE);
		unitLabel.setVisibility(View.GONE);
		notesHeader.setVisibility(View.GONE);
		notes.setVisibility(View.GONE);
	}

	private View buildView(Activity activity) {
		mList = new ListView(activity);
		mForm = new LinearLayout(activity);
		mForm.setOrientation(LinearLayout.VERTICAL);
		mForm.addView(buildHeaderView(activity), C.app.getLinearLayout());

		// Zero height with weight 1 lets the input area fill the space left between the header and
		// the nav and notes views.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		lp.weight = 1;
		mForm.addView(buildIputView(activity), lp);
		mForm.addView(buildNavView(activity),  C.app.getLinearLayout());
		mForm.addView(buildNotesView(activity), C.app.getLinearLayout());

		LinearLayout layout = new LinearLayout(activity);
		layout.setLayoutParams(C.app.getLinearLayout());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mList, C.app.getLinearLayout());
		// Both the list and the form stay in the layout; only one is visible at a time.
		layout.addView(mForm, C.app.getLinearLayout());

		return layout;
	}

	private View buildNotesView(Activity activity) {
		notesHeader = C.app.getTextView(activity, noteLabel);
		notes = C.app.getTextView(activity, "My Notes");

		C.app.setHeaderStyle(notesHeader);

		notes.setTextColor(C.colors.LIGHT_BLUE);
		notes.setPadding(10, 10, 0, 10);
		notes.setTextSize(12);
		
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(notesHeader, C.app.getLayout());
		layout.addView(notes, C.app.getLayout());

		return layout;
	}

	private View buildNavView(Activity activity) {
		back = getButton(activity, prevLabel, -1);
		ok = getButton(activity, okLabel, 0);
		next = getButton(activity, nextLabel, 1);

		// Zero width with equal weights gives the three buttons equal widths.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;

		TableRow row = new TableRow(activity);
		row.addView(back, lp);
		row.addView(ok, lp);
		row.addView(next, lp);

		TableLayout table = new TableLayout(activity);
		table.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

		return table;
	}

	private Button getButton(Activity activity, String text, final int dir) {
		final Button button = new Button(activity);
		button.setText(text);
		button.setPadding(1, 1, 1, 1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entered value is saved before moving, so Back, Ok and Next all keep what was
				// typed.
				updateValue();
				moveNext(dir);
			}
		});

		return button;
	}

	private View buildHeaderView(Activity activity) {
		questionHeader = C.app.getTextView(activity, "Header 1");
		answerHeader = C.app.getTextView(activity, "Header 2");
		label = C.app.getTextView(activity, "Label");

		C.app.setHeaderStyle(questionHeader);
		C.app.setHeaderStyle(answerHeader);

		label.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
		label.setTextSize(18);
		label.setPadding(10, 10, 0, 10);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(questionHeader, lp);
		layout.addView(label, lp);
		layout.addView(answerHeader, lp);

		return layout;
	}
	
	private View buildIputView(Activity activity) {
		textInput = new EditText(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		textInput.setLayoutParams(params);
		// The phone keypad offers digits plus symbols such as "." and "-", and input is capped at
		// 8 characters.
		textInput.setInputType(InputType.TYPE_CLASS_PHONE);
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(8);
		textInput.setFilters(FilterArray);

		unitButton = new Button(activity);
		unitButton.setWidth(100);
		unitButton.setSingleLine(true);
		unitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchUnits();
			}
		});

		unitList = new Spinner(activity);
		unitList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int index, long id) {
				switchUnits(index);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		unitLabel = C.app.getTextView(activity, "Unit Label");
		unitLabel.setSingleLine(true);
		unitLabel.setPadding(10, 0, 10, 0);

		LinearLayout unitInput = new LinearLayout(activity);
		unitInput.setOrientation(LinearLayout.HORIZONTAL);
		// The same weighted params set above make the text field take the row width left over by
		// the unit views.
		unitInput.addView(textInput, params);
		unitInput.addView(unitButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		unitInput.addView(unitList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		unitInput.addView(unitLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		dateInput = new DatePicker(activity);
		optionList = new ListView(activity);

		LinearLayout inputLayout = new LinearLayout(activity);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.addView(unitInput, C.app.getLayout());
		inputLayout.addView(dateInput, C.app.getLayout());
		inputLayout.addView(optionList, C.app.getLayout());

		return inputLayout;
	}
}
