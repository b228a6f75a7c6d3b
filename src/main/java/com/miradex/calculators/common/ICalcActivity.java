/*
 * Supplies the adapter with its host activity, calculator and UI strings by id.
 */
package com.miradex.calculators.common;

import android.app.Activity;

public interface ICalcActivity {
	Activity getActivity();

	SimCalc getCalc();

	String getResource(int stringId);
}
