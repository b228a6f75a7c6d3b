/*
 * Shows a table of monthly lease payments across a grid of APRs and terms, built from the values
 * in the launching intent, and can email that table as an HTML attachment. onCreate sets up the
 * WebView and starts CompareTableTask with the seven extras plus an empty eighth value. The task
 * builds the HTML off the UI thread, and onPostExecute stores it in mHtml and loads it into the
 * WebView. emailData writes mHtml to external storage through C.app.createFile and offers a send
 * chooser, and mHtml is set only once the task has finished.
 */
package com.miradex.calculators.autolease;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miradex.calculators.autolease.domain.AutoLeaseCalculator;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

public class CompareRatesTable extends Activity {
	
	private static final int MENU_EXIT = Menu.FIRST;
	private static final int MENU_SEND_EMAIL = Menu.FIRST + 1;	
	private static final int MENU_DISCLAIMER = Menu.FIRST + 2;	
	
	WebView mWebView;
	/**
	 * HTML of the finished table; null until onPostExecute runs.
	 */
	String mHtml;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
				
		setContentView(R.layout.help);

		mWebView = (WebView)findViewById(R.id.webview);

        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // The generated page has no scripts, so JavaScript stays off.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setSupportZoom(true);

		Bundle extras = getIntent().getExtras();
		
		// Without extras no task starts and the page stays blank.
		if (extras != null) {			
			// Argument order is positional for Factory.createSimpleLeaseCalc; index 5, the term,
			// is the one doInBackground gives unit 1.
			new CompareTableTask().execute(extras.getString("VehiclePrice"),
										   extras.getString("DownPayment"),
										   extras.getString("TradeInValue"),
				   						   extras.getString("SalesTax"),
				   						   extras.getString("InterestRate"),
				   						   extras.getString("Term"),
				   						   extras.getString("ResidualValue"), "");
		}
		
		// Runs after setContentView, so the ad view in R.layout.help can be found.
		C.ads.setUp(this);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		int groupId = Menu.NONE;
		int menuItemOrder = Menu.NONE;
		
		MenuItem mi = menu.add(groupId, MENU_EXIT, menuItemOrder, R.string.menu_go_back);
		mi.setIcon(R.drawable.ic_menu_back);
		
		mi = menu.add(groupId, MENU_DISCLAIMER, menuItemOrder, R.string.menu_disclaimer);
		mi.setIcon(android.R.drawable.ic_menu_info_details);
		
		mi = menu.add(groupId, MENU_SEND_EMAIL, menuItemOrder, R.string.menu_send_email);
		mi.setIcon(R.drawable.ic_btn_write_sms);
		
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_EXIT:
			finish();
			break;
		case MENU_DISCLAIMER:
			showDisclaimer();
			break;
		case MENU_SEND_EMAIL:
			emailData();			
			break;			
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}	
	
	public void showDisclaimer()
	{
		String sMsg = getString(R.string.app_disclaimer);
		
		new AlertDialog.Builder(this)
		.setTitle("Disclaimer")
		.setMessage(sMsg)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
	
	public static boolean isSdPresent()
	{
		// True only for MEDIA_MOUNTED; storage mounted read-only counts as absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
	}
		
	private void emailData()
	{
		if (!isSdPresent()) { 
			C.app.showToast(this, "Cannot export data. SD card is not present", true);
			return;
		}
		
		File myFile = null;
			
		// The fixed name means each export overwrites the previous file.
		final String sFileName = "compare_lease_terms.html";
		try {
			myFile = C.app.createFile(sFileName, mHtml);
		} catch (IOException ex) {
			C.app.showToast(this, "Errors Occured:\n" + ex.getLocalizedMessage(), true);
			ex.printStackTrace();
			return;
		}
		
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Compare similar lease terms based on your entries");
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(myFile));
			sendIntent.setType("vnd.android.cursor.dir/email");
			startActivity(Intent.createChooser(sendIntent, "Email:"));
		} catch (Exception ex) {
			String sErrors = ex.getLocalizedMessage();
			C.app.showToast(this, "Errors Occured:\n" + sErrors, true);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Takes the extras strings as parameters and returns the page HTML.
	 */
	private class CompareTableTask extends AsyncTask<String, Integer, String>
	{
		private ProgressDialog progressDialog;
		
		/**
		 * Runs on the UI thread before doInBackground; the title-bar spinner and the modal dialog
		 * are both cleared in onPostExecute.
		 */
		protected void onPreExecute() {
			setProgressBarIndeterminateVisibility(true);
			progressDialog = ProgressDialog.show(CompareRatesTable.this, getString(R.string.label_compare_rates), 
	        										getString(R.string.compare_rates_desc), true); 
		}
		
		@Override
		protected String doInBackground(String... values) {
									
			// Every unit except the term's stays 0.
			int[] units = new int[7];
			// the term (sixth value) uses unit 1
			units[5] = 1;				
			AutoLeaseCalculator alc = Factory.createSimpleLeaseCalc(values, units, false);
			// The returned result is not used here; the user's rate and term are read from the
			// fields next.
			alc.Execute();
			
			double myRate = 0;
			int myTerm = 0;
			
			NumberFormat nf = NumberFormat.getCurrencyInstance();
			AutoLeaseCalculator.CalculationResult result;
			String html = "<html><head><title>Payment Summary</title><style>" +
					      "th,td{font-family:arial;font-size:9pt;}" +
					      "tr{background-color:#ffffff;}" +
					      "tr.odd{background-color:#dcdcdc;}" +
					      "</style></head><body>";
						  
			int cnt = 0;
									    
			// Saved here because the loops below overwrite alc.InterestRate and alc.LoanTerm
			// before each Execute.
			myRate = alc.InterestRate;
			myTerm = alc.LoanTerm;
															
			html += "<p>Your monthly payments based on similar loan terms and interest rates</p>" + 
				    "<p>Vehicle Price: <font color=\"navy\">" + nf.format(alc.VehiclePrice) + "</font><br/>" +
					"Sales Tax: <font color=\"navy\">" + alc.SalesTax + "%</font><br/>" +
					"Down Payment: <font color=\"navy\">" + nf.format(alc.DownPayment) + "</font><br/>" +
					"Trade-In Value: <font color=\"navy\">" + nf.format(alc.TradeInValue) + "</font></b><br/>" +
					"Residual Value: <font color=\"navy\">" + nf.format(alc.ResidualValue) + "</font><br/>" + 					
					"</p>" +
					"<hr size=\"1\" noshade=\"true\"/>";
			
			// Rates are percentages and terms are months; the table header hard-codes the same
			// five terms, so changing terms means changing the header as well.
			final double[] rates = { 4.5, 5, 5.5, 6, 6.5, 7, 7.5, 8, 8.5};
			final int[] terms = { 24, 36, 48, 60, 72 };
												
			StringBuffer html_table = new StringBuffer(html);
			html_table.append("<table bgcolor=\"gray\" border=\"0\" cellspacing=\"1\" cellpadding=\"3\"><thead><tr style=\"background-color:#91c5d4;\">" +
			"<th>APR</th>" +
			"<th>24 mo.</th>" +
			"<th>36 mo.</th>" +
			"<th>48 mo.</th>" +
			"<th>60 mo.</th>" +
			"<th>72 mo.</th>" +
		    "</tr></thead><tbody>");
			// i = -1 comes before the table's rates, for a user's APR below them all
			for(int i=-1; i<rates.length; i++)
			{
				if (i >= 0) {
					// cnt counts every row written, the user's row included, so the striping
					// carries on across both kinds; an even cnt gets the gray "odd" class.
					String className = (cnt % 2 == 0) ? " class=\"odd\" " : ""; 
					html_table.append("<tr" + className + "><td>" + rates[i] + "%</td>");						
					for (int j=0; j<terms.length; j++) {					
						
						alc.InterestRate = rates[i];
						alc.LoanTerm = terms[j];
						result = alc.Execute();
						
						html_table.append("<td>" + nf.format(result.TotalMonthlyPayment) + "</td>");
					}
					
					html_table.append("</tr>");
					
					cnt++;
				}
				
				/*
				 *  Check if we need to display user's APR and loan term
				 */							
				if((i < 0 || myRate > rates[i]) && ((i+1) == rates.length || myRate < rates[i+1]))
				{
					// The user's row goes in when myRate lies strictly between rates[i] and
					// rates[i+1], before 4.5 when i is -1, or after 8.5 at the last i. For
					// example, 5.25 falls between 5 and 5.5, so its row follows the 5% row. A rate
					// equal to a table rate, such as 6, fits no gap, so no extra row is written.
					html_table.append("<tr style=\"background-color:lightyellow;\"><td>" + myRate + "%</td>");
					for (int j=0; j<terms.length; j++) {					
						
						alc.InterestRate = myRate;
						alc.LoanTerm = terms[j];
						result = alc.Execute();
						String sVal = nf.format(result.TotalMonthlyPayment);
						// Only the column equal to the user's term is bolded; a term other than
						// 24, 36, 48, 60 or 72 bolds nothing.
						if(myTerm == terms[j])
							sVal = "<b>" + sVal + "</b>";														
																			
						html_table.append("<td>" + sVal + "</td>");
					}
					
					html_table.append("</tr>");
					
					cnt++;
				}								
			}
			
			html_table.append("</tbody></table><br/><br/>");						
				
			return html_table.toString();	
		}
		
		protected void onProgressUpdate(Integer... progress) {
            setProgress(progress[0]);
        }

		/**
		 * Runs on the UI thread with the HTML returned by doInBackground.
		 */
		protected void onPostExecute(String html) { 
			setProgressBarIndeterminateVisibility(false);
			progressDialog.dismiss();
			
			mHtml = html;
			// The page is loaded with a null base URL as UTF-8 text.
			mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
		}
	}	
}
