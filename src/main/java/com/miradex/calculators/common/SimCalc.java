/*
 * Holds a calculator's fixed-size input and output parameter arrays plus its notes, and runs the
 * calculation through a pluggable Computation. compute packs input values, active units and notes
 * into arrays, lets the computation fill the outputs and replace the notes, and fires optional
 * events around the run. Unit switching and clearing change each parameter and then ask the
 * OnRefresh listener to redraw, while each Parameter built with a calculator reference reports
 * value changes through valueChange. Every slot must be filled with setParameter before any method
 * that loops over the arrays runs.
 */
package com.miradex.calculators.common;

public class SimCalc {
	private Parameter[] inputParams;
	private Parameter[] outputParams;
	private String notes;
	private String references;
	private String title;
	/**
	 * Notes as last given to setNotes; compute replaces notes but not this, so clearValues can
	 * restore it.
	 */
	private String originalNote;
	private Computation computation;
	private OnRefresh onRefresh;
	/**
	 * Public so each Parameter can reach it through its calc reference in setValue.
	 */
	public ParamValueChange valueChange;
	/** events of interest */
	public ComputeEvents computeEvents;

	public String getTitle() {
		return title;
	}

	public SimCalc setTitle(String s) {
		title = s;
		return this;
	}

	public String getNotes() {
		return notes;
	}

	public SimCalc setNotes(String s) {
		notes = s;
		originalNote = s;
		return this;
	}

	public String getReferences() {
		return references;
	}

	public SimCalc setReferences(String s) {
		references = s;
		return this;
	}

	/**
	 * Arrays start empty at the given sizes and are filled with setParameter; their lengths never
	 * change afterwards.
	 */
	public SimCalc(int inputs, int outputs) {
		inputParams = new Parameter[inputs];
		outputParams = new Parameter[outputs];
	}

	/**
	 * Switch all parameters to the given units and refresh the user interface
	 * 
	 * @param unitIndex
	 */
	public void swtichUnits(int unitIndex) {
		// setActiveUnit ignores an index the parameter has no unit for, so such parameters keep
		// their current unit.
		for (Parameter p : inputParams) {
			p.setActiveUnit(unitIndex);
		}
		for (Parameter p : outputParams) {
			p.setActiveUnit(unitIndex);
		}
		if (onRefresh != null) {
			onRefresh.refresh();
		}
	}

	/**
	 * Reset calculation.
	 */
	public void clearValues() {
		// Each setValue fires valueChange for parameters that hold a calculator reference;
		// setNotes rewrites originalNote with its own value, leaving it unchanged.
		for (Parameter p : inputParams) {
			p.setValue("");
		}
		for (Parameter p : outputParams) {
			p.setValue("");
		}
		setNotes(originalNote);
		if (onRefresh != null) {
			onRefresh.refresh();
		}
	}

	public void setComputation(Computation computation) {
		this.computation = computation;
	}

	public void setOnRefresh(OnRefresh onRefresh) {
		this.onRefresh = onRefresh;
	}

	public void setValueChange(ParamValueChange valueChange) {
		this.valueChange = valueChange;
	}

	public void setComputeEvents(ComputeEvents computeEvents) {
		this.computeEvents = computeEvents;
	}

	public Parameter getParameter(boolean isInput, int index) {
		return isInput ? inputParams[index] : outputParams[index];
	}

	public void setParameter(Parameter p, boolean isInput, int index) {
		if (isInput) {
			inputParams[index] = p;
		} else {
			outputParams[index] = p;
		}
	}

	public int getParamsCount(boolean inputs) {
		return inputs ? inputParams.length : outputParams.length;
	}

	public int getVisibleParamsCount(boolean inputs) {
		Parameter[] ar = inputs ? inputParams : outputParams;
		int count = 0;
		for (int i = 0; i < ar.length; i++) {
			if (ar[i].getVisibility()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Given the input/output type and parameter index, return the index in the
	 * visible parameters array
	 * 
	 * @param inputs
	 * @param fullArrayIndex
	 * @return visible parameter index
	 */
	public int getVisibleParamIndex(boolean inputs, int fullArrayIndex) {
		Parameter[] ar = inputs ? inputParams : outputParams;
		int count = -1;
		// Counts visible parameters up to and including the given one, starting from -1. Example:
		// visibility true, false, true with index 2 gives 1; if the given parameter is hidden the
		// result is the index of the nearest visible one before it, or -1 if none.
		for (int i = 0; i <= fullArrayIndex; i++) {
			if (ar[i].getVisibility()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Runs the calculation. All input parameters of the simulator and the
	 * current notes are packed into the string array and the units are passed
	 * as integers (see Computation interface): the inputs', the outputs', then
	 * the first output's once more. The last returned value becomes
	 * the new notes.
	 */
	public void compute() throws Exception {
		if (computeEvents != null) {
			computeEvents.onBeforeCompute();
		}

		// Example: 2 inputs and 3 outputs give ar = [in0, in1, notes] and units = [in0, in1, out0,
		// out1, out2, out0].
		String[] ar = new String[inputParams.length + 1];

		int[] units = new int[inputParams.length + outputParams.length + 1];

		for (int i = 0; i < inputParams.length; ++i) {
			ar[i] = inputParams[i].getValue();
			// Unset inputs reach the computation as empty strings, never null.
			if (ar[i] == null) {
				ar[i] = "";
			}
			units[i] = inputParams[i].getActiveUnit();
		}

		for (int i = inputParams.length; i < units.length - 1; ++i) {
			units[i] = outputParams[i - inputParams.length].getActiveUnit();
		}

		ar[ar.length - 1] = notes;
		units[units.length - 1] = outputParams[0].getActiveUnit();
		String[] out = computation.execute(ar, units);

		// All entries but the last go to the outputs in order, so the result may hold at most one
		// entry per output plus the notes; fewer leaves the remaining outputs unchanged.
		for (int i = 0; i < out.length - 1; ++i) {
			outputParams[i].setValue(out[i]);
		}

		notes = out[out.length - 1];

		if (computeEvents != null) {
			computeEvents.onAfterCompute();
		}
	}

	/**
	 * Codes stored in Parameter's format field; getFormattedValue treats PICKLIST and CURRENCY
	 * specially.
	 */
	public final class FieldType {
		public static final int NUMERIC = 0;
		public static final int DATE = 1;
		public static final int PICKLIST = 2;
		public static final int PERCENT = 3;
		public static final int BOOLEAN = 4;
		public static final int CURRENCY = 5;
	}

	/**
	 * all inputs and outputs of the simulator
	 */
	public class Parameter {
		private String[] units = null;
		private String text;
		private String ltext;
		private String value;
		private String notes;
		private boolean optional = false;
		private String[] options;
		private String[] values;
		private int activeUnit;
		private int format = FieldType.NUMERIC;
		private boolean visible = true;
		private String id;
		/**
		 * Set only by the five-argument constructor; while null, setValue raises no change event.
		 */
		private SimCalc calc;
		private int index;

		public Parameter() {
		}

		public Parameter(int fieldType, boolean required, String[] units) {
			this();
			this.units = units;
			this.optional = !required;
			format = fieldType;
		}

		public Parameter(SimCalc calc, int index, int fieldType, boolean required, String[] units) {
			this();
			this.calc = calc;
			this.index = index;
			this.units = units;
			this.optional = !required;
			format = fieldType;
		}

		public String[] getUnits() {
			return units;
		}

		public String getUnit() {
			return getUnit(getActiveUnit());
		}

		/**
		 * Null when there are no units or the index is past the list.
		 */
		public String getUnit(int index) {
			return units != null && index < units.length ? units[index] : null;
		}

		public int getActiveUnit() {
			return activeUnit;
		}

		public Parameter setActiveUnit(int activeUnit) {
			if (units != null && activeUnit < units.length) {
				this.activeUnit = activeUnit;
			}
			return this;
		}

		public boolean isOptional() {
			return optional;
		}

		/** One of the FieldType constants */
		public int getFieldType() {
			return format;
		}

		public Parameter setOptional(boolean optional) {
			this.optional = optional;
			return this;
		}

		public String getNotes() {
			return notes;
		}

		public Parameter setNotes(String notes) {
			this.notes = notes;
			return this;
		}

		public String getText() {
			return text;
		}

		public Parameter setText(String text) {
			this.text = text;
			return this;
		}

		public String getLongText() {
			return ltext == null ? text : ltext;
		}

		public Parameter setLongText(String l) {
			ltext = l;
			return this;
		}

		/** value as entered or received */
		public String getValue() {
			return value;
		}

		/**
		 * Reports every assignment, including clearing to "", to the calculator's listener with
		 * this parameter's own index.
		 */
		public Parameter setValue(String s) {
			value = s;
			if (calc != null && calc.valueChange != null) {
				calc.valueChange.onChange(index, s);
			}
			return this;
		}

		/** value formatted to show to the user */
		public String getFormattedValue() {
			// check if picklist options are defined
			if (format == FieldType.PICKLIST && options != null && options.length > 0) {
				// A picklist value is shown as the option label at the same position in values;
				// with no match the raw value is returned below.
				for (int i = 0; i < options.length; ++i) {
					if (values[i].equals(value)) {
						return options[i];
					}
				}
			} else if (format == FieldType.CURRENCY && value != null && value.length() > 0) {
				String fvalue = C.helpers.parseCurrency(value, "");
				return fvalue;
			}
			return value;
		}

		public String[] getOptions() {
			return options;
		}

		/**
		 * values defaults to "0", "1", ... one per option, so a picklist's stored value is its
		 * position unless given.
		 */
		public Parameter setOptions(String[] options, String[] values) throws Exception {
			if (options == null || options.length < 1) {
				throw new Exception("There must be at least two options");
			}
			this.options = options;
			if (values == null) {
				values = new String[options.length];
				for (int i = 0; i < values.length; ++i) {
					values[i] = String.valueOf(i);
				}
			}
			if (options.length != values.length) {
				throw new Exception("option names and values are not equal");
			}
			this.values = values;
			return this;
		}

		public Parameter setOptions(String[] options, boolean parseValues) throws Exception {
			String[] values = new String[options.length];
			for (int i = 0; i < options.length; ++i) {
				String s = options[i];
				// With parseValues, "Label+V" keeps the whole text as label and takes the text
				// after the last '+' as value, while "Label:V" splits at the last ':', writing the
				// label back into the caller's array; other entries take their position. Example:
				// "Yes:1" gives label "Yes", value "1".
				if (parseValues && s.contains("+")) {
					values[i] = s.substring(s.lastIndexOf("+") + 1);
				} else if (parseValues && s.contains(":")) {
					values[i] = s.substring(s.lastIndexOf(":") + 1);
					options[i] = s.substring(0, s.lastIndexOf(":"));
				} else {
					values[i] = String.valueOf(i);
				}
			}
			return setOptions(options, values);
		}

		public boolean hasOptions() {
			return options != null && options.length > 1;
		}

		public int getValueIndex(String value) {
			// Case-insensitive match against the stored values; -1 when none matches.
			for (int i = 0; i < values.length; ++i) {
				if (values[i].equalsIgnoreCase(value)) {
					return i;
				}
			}
			return -1;
		}

		public String getOptionValue(int index) {
			return index < 0 || index >= values.length ? null : values[index];
		}

		public boolean getVisibility() {
			return visible;
		}

		public Parameter setVisibility(boolean v) {
			visible = v;
			return this;
		}

		/** Identifier of the parameter; defaults to its text followed by its field type */
		public String getId() {
			// Example: text "Age" with field type NUMERIC gives "Age0".
			return id == null ? getText() + getFieldType() : id;
		}

		public Parameter setId(String s) {
			id = s;
			return this;
		}

		public Parameter setUnits(String[] units) {
			this.units = units;
			return this;
		}
	}

	/**
	 * proxy for the derived classes to implement the calculation
	 * 
	 */
	public static interface Computation {
		/**
		 * Receives input values plus notes and the unit indices laid out as in compute, and
		 * returns output values followed by the new notes.
		 */
		abstract public String[] execute(final String[] inputs, final int[] units) throws Exception;
	}

	public static interface ParamValueChange {
		/**
		 * Called by Parameter.setValue with the parameter's index and new value.
		 */
		abstract public void onChange(int index, String value);
	}

	public static interface OnRefresh {
		/**
		 * Called after swtichUnits and clearValues have changed the parameters.
		 */
		abstract public void refresh();
	}

	public static interface ComputeEvents {
		/**
		 * onBeforeCompute and onAfterCompute run around compute; onAfterCompute is skipped when
		 * the computation throws.
		 */
		abstract public void onBeforeCompute();

		abstract public void onAfterCompute();

		abstract public void onOpenInput();

		abstract public void onCloseInput();
	}
}
