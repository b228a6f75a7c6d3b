/*
 * Static helpers grouped as nested classes. settings reads and writes ints and strings in one
 * private SharedPreferences file; app builds on it to store each parameter in a SimCalc's
 * getParameter(true, i) set under its id plus an "_UNIT" key, and also shows toasts and writes
 * text files to external storage. utils parses numbers in the default locale, dates formats and
 * compares Date values with one lazily created formatter, keys names the intent extras, and ads
 * fills the activity's ad view using a keyword set chosen at random.
 */
package com.miradex.calculators.autolease;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.Toast;

import com.miradex.calculators.common.SimCalc;
import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Contains several helper/utility classes commonly used throughout the application
 */
final class C {	
	
	/**
	 * All four methods open the same preferences file by name, so ints and strings share one key
	 * space; a key should be read back with the type it was saved as, since SharedPreferences
	 * throws ClassCastException on a mismatch.
	 */
	public static class settings {
		private static final String PREFS_NAME = "MyPrefsFile";
		public static int get(Context ctx, String key, int defaultVal)
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					   Context.MODE_PRIVATE);
			int val = settings.getInt(key, defaultVal);
			return val;
		}
		
		public static String get(Context ctx, String key, String defaultVal)
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					   Context.MODE_PRIVATE);
			String val = settings.getString(key, defaultVal);
			return val;
		}
		
		public static void save(Context ctx, String key, int val)
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					   Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, val);
			
			// Commit the edits!
			editor.commit();
		}
		
		public static void save(Context ctx, String key, String val)
		{
			SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
					   Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, val);
			
			// Commit the edits!
			editor.commit();
		}
	}
	
	public static class app {
		
		/**
		 * Each stored value defaults to the parameter's current value, so a missing key leaves it
		 * unchanged; the unit key defaults to -1, meaning none stored, which keeps the current
		 * unit.
		 */
		public static void loadValues(Context ctx, SimCalc calc)
		{								
			// The count is read again on each pass, and only the getParameter(true, i) set is
			// loaded.
			for(int i=0; i<calc.getParamsCount(true); i++)
			{
				SimCalc.Parameter param = calc.getParameter(true, i);					
				String value = settings.get(ctx, param.getId(), param.getValue());
				param.setValue(value);
				int unit = settings.get(ctx, param.getId()+ "_UNIT", -1);
				if (unit > -1)
					param.setActiveUnit(unit);
			}									
		}
		
		/**
		 * Mirrors loadValues key for key, calling commit once for the value and once for the unit,
		 * so there are two synchronous writes per parameter.
		 */
		public static void saveValues(Context ctx, SimCalc calc)
		{
			if(calc == null)
				return;					
			for(int i=0; i<calc.getParamsCount(true); i++)
			{
				SimCalc.Parameter param = calc.getParameter(true, i);
				final String value = param.getValue();							
				settings.save(ctx, param.getId(), value);
				settings.save(ctx, param.getId()+ "_UNIT", param.getActiveUnit());				
			}						
		}
		
		public static void showToast(Context ctx, String msg, boolean long_dur)
		{
			CharSequence sMessage = msg;
			Toast toast = Toast.makeText(ctx, sMessage, (long_dur) ? Toast.LENGTH_LONG 
																	: Toast.LENGTH_SHORT);
			toast.show();
		}
		
		/**
		 * Writes data to fileName in the root of external storage, replacing any file already
		 * there; the caller checks that storage is mounted first, as CompareRatesTable does.
		 * getBytes uses the platform default charset.
		 */
		public static File createFile(String fileName, String data) throws IOException
		{
			File root = Environment.getExternalStorageDirectory();
			
			// Build the file path in the root of external storage
			String sPath = root.getPath() + "/" + fileName;
			File myFile = new File(sPath);
			
			if (myFile.exists())
				myFile.delete();
			
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			byte[] fileData = data.getBytes();
			try {
				bos.write(fileData);
			} finally {
				// Closing the buffered stream flushes it and closes fOut too, even when the write
				// throws.
				bos.close();
			}
			
			return myFile;
		}
	}
		
	public static class utils {
		
		/** Parses a string value into a double value. Uses default locale for parsing.
		 *
		 * @param in the input string to parse
		 * @return the double equivalent of the string value. In case of error, returns 0.
		 * @see java.text.NumberFormat */
		public static double parseDouble(String in)
		{
			// Only ParseException is caught; on that path the result stays 0.
			double out = 0;
			try
			{
				NumberFormat nf = NumberFormat.getInstance();
				// parse reads as far as it can, so "12abc" gives 12, while text with no leading
				// number fails and gives 0. In a US locale, "1,234.5" gives 1234.5.
				out = nf.parse(in).doubleValue();
			}
			catch(ParseException ex)
			{
				
			}
			
			return out;
		}
		
		
		/** Parses a currency string value into a double value. Uses default locale for parsing.
		 *
		 * @param in the input string to parse
		 * @return the double equivalent of the string value. In case of error, returns 0.
		 * @see java.text.NumberFormat */
		public static double parseCurrency(String in)
		{
			double out = 0;
			try
			{
				// The currency format expects the locale's currency form: in a US locale
				// "$1,200.00" gives 1200.0, but "1200" with no symbol fails and gives 0.
				NumberFormat nf = NumberFormat.getCurrencyInstance();
				out = nf.parse(in).doubleValue();
			}
			catch(ParseException ex)
			{
				
			}
			
			return out;
		}
	}
	
	public static class dates {
		/**
		 * Shared formatter, created on first use, with an abbreviated month name, the day and a
		 * four-digit year.
		 */
		private static SimpleDateFormat df;
		
		public static SimpleDateFormat getDateFormat() {
	        if (df == null) {
	            df = new SimpleDateFormat("MMM d, yyyy");
	        }
	        return df;
	    }

	    public static Date parseDate(String value) {
	    	Date date = null;	    	
	    	try {
	    		// Any failure, including unmatched text, ends with a null result.
	    		date = getDateFormat().parse(value);	    		
	    	} catch (Exception ex) {
	   
	    	}	    	
	        return date;
	    }

	    public static String formatDate(Date value) {
	    	return getDateFormat().format(value);	    	
	    }
	    	    	    
	    /**
	     * calendarField is a Calendar constant; for example Calendar.MONTH with amount -1 steps
	     * back one month, and add carries into larger fields as needed.
	     */
	    public static Date addDate(Date date, int calendarField, int amount) {
	    	    Calendar c = Calendar.getInstance();
	    	    c.setTime(date);
	    	    c.add(calendarField, amount);
	    	    return c.getTime();
	    }	
	    
	    // get difference in days
	    public static int getDaysDiff(Date start, Date stop) {
	    	long difference = 0;
	    	
	    	Calendar startDate = Calendar.getInstance();
	    	Calendar stopDate = Calendar.getInstance();
	    	startDate.setTime(start);
	    	stopDate.setTime(stop);
	    	    	
	    	// Get msec from each, and subtract.
	    	long diff = stopDate.getTimeInMillis() - startDate.getTimeInMillis();
	    	// Adding the change in DST offset evens out a daylight-saving switch between the
	    	// dates: a 23-hour span across a spring change gives 23 × 3600000 + 3600000 = 86400000
	    	// ms, which is one day.
	    	diff += stopDate.get(Calendar.DST_OFFSET) - startDate.get(Calendar.DST_OFFSET);
	    	// Integer division truncates toward zero, so part days are dropped and a stop before
	    	// start gives a negative count.
	    	difference = diff / (1000 * 60 * 60 * 24);

	    	return (int)difference;
	    }
	    
	    public static boolean lessThan(Date date1, Date date2){
	    	boolean b = false;

	    	Calendar c1 = Calendar.getInstance();
	    	Calendar c2 = Calendar.getInstance();
	    	c1.setTime(date1);
	    	c2.setTime(date2);
	    	
	    	// Strictly before, so equal dates give false.
	    	b = c1.before(c2);

	    	return b;
	    }
	}
		
	/**
	 * Names of the extras that carry lease inputs between activities, matching the literal keys
	 * used in AutoLeaseActivity and CompareRatesTable.
	 */
	public static class keys {
		public static final String VEHICLE_PRICE = "VehiclePrice";
		public static final String DOWN_PAYMENT = "DownPayment";
		public static final String TRADE_IN_VALUE = "TradeInValue";
		public static final String SALES_TAX = "SalesTax";
		public static final String INTEREST_RATE = "InterestRate";
		public static final String LOAN_TERM = "Term";
		public static final String RESIDUAL_VALUE = "ResidualValue";
	}		 
	 
	public static class ads {
						
		private static final String CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";
		private static final String COMPANY_NAME = "Example Apps, INC";
		private static final String APP_NAME = "AutoLeaseCalc";
		
		private static final String CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
		
		public static void setUp(Activity activity)
		{
			String[] keywords = { "loan+auto+lease,one",
					"loan+auto+calculator,two",
					"car+lease+rate,three",
					"loan+interest+rent,four",
					"lease+residual value+tax,five" };
			
			Random rand = new Random();
			// Picks an index from 0 to 4, so each setUp call uses one of the five keyword strings.
			int rnd = rand.nextInt(keywords.length);
			
			// Needs setContentView to have run already, so the layout containing R.id.adview
			// exists.
			GoogleAdView ad = (GoogleAdView)activity.findViewById(R.id.adview);
			AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID)
											 .setCompanyName(COMPANY_NAME)
											 .setAppName(APP_NAME)
											 .setKeywords(keywords[rnd])
											 .setChannel(CHANNEL_ID)
											 .setAdType(AdSenseSpec.AdType.TEXT)
											 .setAdTestEnabled(false);
			
			ad.showAds(adSenseSpec);
		}
	}
}
