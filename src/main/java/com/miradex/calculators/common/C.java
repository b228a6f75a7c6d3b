package com.miradex.calculators.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * App resources common to all the calculators.
 */
final class C {
	/**
	 * Common utilities.
	 */
	static class app {
		
		/**
		 * Gets a fully qualified resource string.
		 * @param manager The manager to retrieve the resource string.
		 * @param id The distinct resource ID.
		 * @param defaultValue The default string if a resource isn't found.
		 * @return The resource string, or the default string.
		 */
		public static String getResource(ICalcActivity manager, int id, String defaultValue) {
			// Only a null result falls back to the default; an empty string from the manager is
			// returned as is.
			String value = manager.getResource(id);
			if (value == null) {
				value = defaultValue;
			}

			return value;
		}

		/**
		 * Sets the style for the header views.
		 * @param view The view to style as header.
		 */
		public static void setHeaderStyle(TextView view) {
			TypedValue style = new TypedValue();
			// The theme's list separator style is applied first, so the size, color, typeface and
			// background set after it take precedence over that style.
			view.getContext().getTheme().resolveAttribute(android.R.attr.listSeparatorTextViewStyle, style, true);
			view.setTextAppearance(view.getContext(), style.resourceId);
			view.setTextSize(12);
			view.setTextColor(Color.rgb(206, 227, 246));
			view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			view.setBackgroundColor(Color.rgb(66, 66, 66));
		}
		
		/**
		 * Gets a predefined view layout.
		 * @return Derived layout parameters.
		 */
		public static TableLayout.LayoutParams getLayout() {
			return getLayout(false);
		}

		/**
		 * Gets a predefined view layout.
		 * @param isButton: True to wrap the width to the content; false to fill the parent.
		 * @return Derived layout parameters.
		 */
		public static TableLayout.LayoutParams getLayout(boolean isButton) {
			int width = isButton ? TableLayout.LayoutParams.WRAP_CONTENT : TableLayout.LayoutParams.FILL_PARENT;
			return new TableLayout.LayoutParams(width, TableLayout.LayoutParams.WRAP_CONTENT);
		}

		public static LinearLayout.LayoutParams getLinearLayout() {
			return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * Gets the predefined text view for the activity.
		 * @param activity The activity from which text view is required from.
		 * @param defaultText The HTML text to display.
		 * @return The text view with default values.
		 */
		public static TextView getTextView(Activity activity, String defaultText) {
			// 99 is the "keep default color" marker. Color.rgb values always carry full alpha, so
			// they never equal 99.
			return getTextView(activity, defaultText, 99, Gravity.LEFT);
		}

		/**
		 * Gets the predefined text view for the activity.
		 * @param activity The activity from which text view is required from.
		 * @param defaultText The HTML text to display.
		 * @param color The color of the text; 99 keeps the default color.
		 * @param gravity The alignment of the text.
		 * @return The text view with default values.
		 */
		public static TextView getTextView(Activity activity, String defaultText, int color, int gravity) {
			TextView view = new TextView(activity);
			view.setPadding(5, 5, 0, 5);
			
			// The text is parsed as HTML, so tags format the text and are not shown literally.
			view.setText(Html.fromHtml(defaultText));
			view.setGravity(gravity);
			if (color != 99) {
				view.setTextColor(color);
			}

			return view;
		}
		
		/**
		 * Shows the toast message.
		 * @param message: The message to display.
		 * @param isLong: True to use LENGTH_LONG; false to use LENGTH_SHORT.
		 */
		public static void showToast(Context context, String message, boolean isLong) {
			Toast toast = Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	/**
	 * Common helpers.
	 */
	static class helpers {
		/**
		 * Both formats are created lazily and then shared by every caller.
		 */
		private static SimpleDateFormat dateFormat;
		private static NumberFormat numberFormat;
		
		/**
		 * Gets the predefined date format: MMM d, yyyy
		 * @return The shared date format.
		 */
		public static SimpleDateFormat getDateFormat() {
			if (dateFormat == null) {
				// Month names follow the default locale in effect on the first call. Stored date
				// values are parsed back with this same pattern.
				dateFormat = new SimpleDateFormat("MMM d, yyyy");
			}
			return dateFormat;
		}
		
		/**
		 * Formats a given numeric value as currency.
		 * @param value: The numeric value to format.
		 * @return Currency formatted string.
		 */
		public static String formatCurrency(double value) {
			if (numberFormat == null) {
				// The currency and locale are fixed on the first call; later locale changes do not
				// affect the cached instance.
				numberFormat = NumberFormat.getCurrencyInstance();
			}
			
			return numberFormat.format(value);
		}
		
		/**
		 * Checks if the given string is numeric.
		 * @param value The string to check as numeric.
		 * @return Returns true if the string parses as an integer; otherwise false.
		 */
		public static boolean isNumeric(String value) {
			boolean result = false;

			try {
				// Accepts only whole numbers within int range. "12.5", "" and values beyond the
				// int range all return false.
				Integer.parseInt(value);
				result = true;
			} catch (NumberFormatException e) {
			}

			return result;
		}
		
		/**
		 * An attempt to parse the whole number. 
		 * @param value The value to parse.
		 * @param defaultValue The value to return if the string can't be parsed.
		 * @return The integer value of the string.
		 */
		public static int parseInt(String value, int defaultValue) {
			try {
				// On failure the caller's defaultValue is returned unchanged.
				defaultValue = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
			
			return defaultValue;
		}
		
		/**
		 * An attempt to parse the given string to currency.
		 * @param value: The value to parse.
		 * @param defaultValue: The value to return if the string can't be parsed. 
		 * @return The currency value of the string.
		 */
		public static String parseCurrency(String value, String defaultValue) {
			try {
				// Any text Double.parseDouble accepts is reformatted. For example, "1234.5"
				// becomes "$1,234.50" under a US locale.
				defaultValue = helpers.formatCurrency(Double.parseDouble(value));
			}
			catch (NumberFormatException e) {
			}
			
			return defaultValue;
		}
		
		/**
		 * Removes HTML tags from a given text.
		 * @param text The text from which the HTML tags are to be stripped off.
		 * @return The text without HTML tags.
		 */
		public static String removeHtml(String text) {
			if (text == null || text.length() == 0) {
				return "";
			}
			
			// The match is non-greedy, so "a<b>c</b>" becomes "ac". Because "." does not match a
			// line break, a tag split across lines is left in place.
			return text.replaceAll("\\<.*?\\>", "");
		}
	}
	
	/**
	 * A set of pre-defined colors.
	 */
	static class colors {
		public static int LIGHT_BLUE = Color.rgb(173, 216, 230);
		public static int CORNFLOWER_BLUE = Color.rgb(100, 149, 237);
		public static int LIME_GREEN = Color.rgb(50, 205, 50);
	}
}
