/*
 * Hosts one of two calculator layouts, chosen by an integer id (0 or 1 from the menu), and keeps
 * the chosen id and every stored parameter's value and unit in C.settings so the last state comes
 * back on the next launch. setView is the single path that builds the calculator through Factory,
 * ties ad visibility to input open and close events, loads saved values, runs a first compute and
 * rebuilds the panel through CalcBuilder. Menu entries are shown or hidden by the current id and
 * by whether getParameter(false, 0) holds text. The rates comparison hands the current inputs to
 * CompareRatesTable as string intent extras.
 */
package com.miradex.calculators.autolease;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import com.miradex.calculators.autolease.domain.AutoLeaseCalculator;
import com.miradex.calculators.common.CalcBuilder;
import com.miradex.calculators.common.ICalcActivity;
import com.miradex.calculators.common.SimCalc;

public class AutoLeaseActivity extends Activity implements ICalcActivity {		

	/**
	 * Calculator for the current id, replaced on each setView call; the menu handlers, onStop and
	 * showRatesTable all act on whichever instance is current.
	 */
	private SimCalc mCalc;
	LinearLayout mPanel;
	private static final String PREFS_LAST_CALC = "LastCalc";		
	/**
	 * Current layout id, 0 or 1 when set from the menu; it drives menu visibility and the flag
	 * passed to Factory.createSimpleLeaseCalc.
	 */
	private int mCalcId;	
	
	/**
	 * Ids 9 to 11 sit above the Menu.FIRST-based ids, which run from 1 to 7 (FIRST + 6), so no two
	 * items share an id.
	 */
	private static final int MENU_ADV_CALC = 10;		
	private static final int MENU_SIMPLE_CALC = 11;			
	private static final int MENU_COMPARE_RATES = 9;		
	private static final int MENU_EXIT = Menu.FIRST;
	private static final int MENU_ABOUT = Menu.FIRST + 1;
	private static final int MENU_CALC = Menu.FIRST + 2;
	private static final int MENU_DISCLAIMER = Menu.FIRST + 3;		
	private static final int MENU_CLEAR = Menu.FIRST + 4;	
	private static final int MENU_FEEDBACK = Menu.FIRST + 5;		
	private static final int MENU_INFO = Menu.FIRST + 6;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Eula.show(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Must come after setContentView, because setUp looks up R.id.adview in the inflated
		// layout.
		C.ads.setUp(this);  
	    mPanel = (LinearLayout)findViewById(R.id.panel);
	    // mPanel has to be found first, since setView adds the built view to it.
	    resetView();
	}
	
	private void resetView()
	{
		// On first run nothing is stored, so id 0 is used, the layout MENU_SIMPLE_CALC selects.
		int id = C.settings.get(this, PREFS_LAST_CALC, 0);
		// save is false because the restored id is already stored and there is no earlier
		// calculator whose values need keeping.
		setView(id, false);
	}
	
	private void setView(int calcId, boolean save)
	{
		// The new id and the old calculator's values are stored before mCalc is replaced, so
		// switching layouts keeps the user's entries.
		if(save) {
			C.settings.save(this, PREFS_LAST_CALC, calcId);
			if(mCalc != null)
				C.app.saveValues(this, mCalc);
		}
		
		mCalcId = calcId;
		mCalc = Factory.create(calcId);		
		// The ad view is hidden while input is open and shown again when it closes.
		mCalc.setComputeEvents(new SimCalc.ComputeEvents() {
			@Override
			public void onBeforeCompute() {}
			@Override
			public void onAfterCompute() {}
			
			@Override
			public void onCloseInput() {
				findViewById(R.id.adview).setVisibility(View.VISIBLE);				
			}
			
			@Override
			public void onOpenInput() {
				findViewById(R.id.adview).setVisibility(View.GONE);				
			}
		});
		
		// Stored values overwrite the defaults from Factory; this has to happen before compute so
		// the first display uses them.
		C.app.loadValues(this, mCalc);		
		
	    setTitle(mCalc.getTitle());	    
	    try	    
	    {
		    // A compute failure is only logged, so the view is still built and shown.
		    mCalc.compute();
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	    
	    View calcView = CalcBuilder.build(this);
	    // The panel only ever holds the current calculator's view.
	    mPanel.removeAllViews();
	    mPanel.addView(calcView);  
	}
	
	@Override
	public void onStop() {
		// Values are saved on every stop, so they survive the process ending; saveValues returns
		// at once for a null calculator.
		C.app.saveValues(this, mCalc);
		super.onStop();
	}
	
	public Activity getActivity() {
		return this;
	}

	public SimCalc getCalc() {
		return mCalc;
	}

	public String getResource(int res) {
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		int groupId = Menu.NONE;
		int menuItemOrder = Menu.NONE;
				
		MenuItem mi = menu.add(groupId, MENU_CLEAR, menuItemOrder, R.string.menu_clear);
		mi.setIcon(android.R.drawable.ic_menu_close_clear_cancel);		
		mi = menu.add(groupId, MENU_ADV_CALC, menuItemOrder, R.string.menu_adv_calc);
		mi.setIcon(R.drawable.ic_menu_forward);
		mi = menu.add(groupId, MENU_SIMPLE_CALC, menuItemOrder, R.string.menu_simple_calc);
		mi.setIcon(R.drawable.ic_menu_back);		
		mi = menu.add(groupId, MENU_COMPARE_RATES, menuItemOrder, R.string.menu_compare_rates);
		mi.setIcon(R.drawable.ic_menu_view_details);
		mi = menu.add(groupId, MENU_CALC, menuItemOrder, R.string.menu_calc);
		mi.setIcon(android.R.drawable.ic_menu_compass);
		
		SubMenu subMenu = menu.addSubMenu(groupId, MENU_INFO, menuItemOrder, R.string.menu_info);
		subMenu.setIcon(android.R.drawable.ic_menu_info_details);
		subMenu.add(groupId, MENU_ABOUT, menuItemOrder, R.string.menu_about);
		subMenu.add(groupId, MENU_DISCLAIMER, menuItemOrder, R.string.menu_disclaimer);
		subMenu.add(groupId, MENU_FEEDBACK, menuItemOrder, R.string.menu_feedback);
		
		return ret;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {	
		
		case MENU_CALC: {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.miradex.calculators"));
			startActivity(intent); 			
			break;}
			
		case MENU_EXIT: {
			finish();
			break;}
			
		case MENU_ABOUT: {
			showAbout();
			break;}
			
		case MENU_DISCLAIMER: {
			showDisclaimer();
			break;}		
			
		case MENU_COMPARE_RATES: {
			showRatesTable();				
			break;}
			
		case MENU_CLEAR:
			mCalc.clearValues();
			break;		
																	
		case MENU_FEEDBACK: {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.miradex.calculators.autoloan"));
			startActivity(intent);
			break;
		}
			
		case MENU_ADV_CALC:
			// Passing true stores the new id and the current values before the switch.
			setView(1, true);
			break;
			
		case MENU_SIMPLE_CALC:
			setView(0, true);
			break;
																									
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}	
		return ret;
	}	
		
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The compare-rates entry appears only when this parameter has text; both null and "" hide
		// it.
		String sVehiclePrice = mCalc.getParameter(false, 0).getValue();
		boolean bAvailableData = (sVehiclePrice != null && sVehiclePrice.length() != 0);
		
		MenuItem mi = menu.findItem(MENU_COMPARE_RATES);		
		mi.setVisible(bAvailableData);
		
		mi = menu.findItem(MENU_ADV_CALC);		
		// Only the layout not currently shown is offered, so exactly one of these two entries is
		// visible.
		mi.setVisible(mCalcId == 0);
		mi = menu.findItem(MENU_SIMPLE_CALC);		
		mi.setVisible(mCalcId == 1);
						
		return super.onPrepareOptionsMenu(menu);
	}
	
	public void showAbout()
	{
		String sMsg = getString(R.string.app_about);
		
		new AlertDialog.Builder(this)
		.setTitle(R.string.app_name_about)
		.setMessage(sMsg)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
	
	public void showDisclaimer()
	{
		String sMsg = getString(R.string.app_disclaimer);
		
		new AlertDialog.Builder(this)
		.setTitle(R.string.label_disclaimer)
		.setMessage(sMsg)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
	
	private void showRatesTable()
	{
		int cnt = mCalc.getParamsCount(true);
		
		// values gets one slot more than units; the last slot stays null.
		String[] values = new String[cnt+1];
		int[] units = new int[cnt];
		for(int i=0; i<cnt; i++)
		{
			values[i] = mCalc.getParameter(true, i).getValue();
			// Null becomes "" so the first cnt entries passed to Factory are never null.
			if(values[i] == null)
				values[i] = "";
			units[i] = mCalc.getParameter(true, i).getActiveUnit();
		}
		
		// The third argument is true only for layout 1; a null result is reported by toast and
		// nothing opens.
		AutoLeaseCalculator calc = Factory.createSimpleLeaseCalc(values, units, (mCalcId == 1));
		if (calc == null)
			C.app.showToast(this, "Could not create calculator", true);
		else {
			if (mCalcId == 1)
				calc.ResidualValue = C.utils.parseCurrency(mCalc.getParameter(false, 0).getValue());
			Intent showProps = new Intent(this, CompareRatesTable.class);

			// Each field goes over as a string through + "", under the keys CompareRatesTable
			// reads back in this same order.
			showProps.putExtra("VehiclePrice", calc.VehiclePrice + "");
			showProps.putExtra("DownPayment", calc.DownPayment + "");
			showProps.putExtra("TradeInValue", calc.TradeInValue + "");
			showProps.putExtra("SalesTax", calc.SalesTax + "");
			showProps.putExtra("InterestRate", calc.InterestRate + "");
			showProps.putExtra("Term", calc.LoanTerm + "");
			showProps.putExtra("ResidualValue", calc.ResidualValue + "");

			startActivity(showProps);
		}
	}
}
