package com.miradex.calculators.autolease;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoLeaseActivityTest {

	@Test
	public void agreementRefusedClosesAcceptedLeadsToSimpleCalculator() {
		AutoLeaseActivity refused = Robolectric.buildActivity(AutoLeaseActivity.class).setup().get();
		AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("License Agreement", shadowOf(eula).getTitle());
		eula.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(refused.isFinishing());

		ActivityController<AutoLeaseActivity> controller = Robolectric.buildActivity(AutoLeaseActivity.class).setup();
		eula = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(refused, controller.get());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(controller.get().isFinishing());
		assertEquals("Auto Lease Calculator - Simple", controller.get().getTitle());
		assertEquals(7, controller.get().getCalc().getParamsCount(true));
		controller.pause().stop().destroy();

		ShadowDialog.reset();
		Robolectric.buildActivity(AutoLeaseActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
