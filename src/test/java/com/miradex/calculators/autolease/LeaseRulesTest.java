/*
 * Checks the lease formulas and the Factory that turns typed entries into calculators, directly
 * and without any screen. The expected figures follow from the entries by the arithmetic traced
 * below.
 */
package com.miradex.calculators.autolease;

import static org.junit.Assert.*;

import com.miradex.calculators.autolease.domain.AdvancedAutoLeaseCalculator;
import com.miradex.calculators.autolease.domain.AutoLeaseCalculator;

import org.junit.Test;

public class LeaseRulesTest {
	/**
	 * Half a cent, so each figure only has to match to the cent.
	 */
	private static final double CENT = 0.005;

	@Test
	public void leaseFormulas() {
		AutoLeaseCalculator simple = new AutoLeaseCalculator();
		simple.VehiclePrice = 30000;
		simple.DownPayment = 2000;
		simple.TradeInValue = 1000;
		simple.SalesTax = 10;
		simple.InterestRate = 6;
		simple.LoanTerm = 36;
		simple.ResidualValue = 15000;
		AutoLeaseCalculator.CalculationResult s = simple.Execute();
		// 30000 less 2000 down and 1000 trade-in gives 27000, and the money factor is 6 / 2400 =
		// 0.0025. Depreciation is (27000 - 15000) / 36 = 333.33 and the lease fee is (27000 +
		// 15000) * 0.0025 = 105. 10 % tax on 438.33 is 43.83, for a total of 482.17.
		assertEquals(27000, s.NetCapCost, CENT);
		assertEquals(0.0025, s.MoneyFactor, 1e-9);
		assertEquals(333.33, s.DepreciationFee, CENT);
		assertEquals(105, s.FinanceFee, CENT);
		assertEquals(43.83, s.SalesTaxAmount, CENT);
		assertEquals(482.17, s.TotalMonthlyPayment, CENT);

		AdvancedAutoLeaseCalculator advanced = new AdvancedAutoLeaseCalculator();
		advanced.MSRP = 30000;
		advanced.NegotiatedPrice = 28000;
		advanced.DownPayment = 2000;
		advanced.TradeInValue = 1000;
		advanced.SalesTax = 8;
		advanced.InterestRate = 6;
		advanced.LoanTerm = 24;
		advanced.ResidualPercentage = 50;
		AdvancedAutoLeaseCalculator.CalculationResult a = advanced.Execute();
		// The residual is 50 % of the 30000 MSRP, which is 15000. Net cap cost starts from the
		// negotiated price: 28000 - 2000 - 1000 = 25000. Depreciation is (25000 - 15000) / 24 =
		// 416.67 and the lease fee is 40000 * 0.0025 = 100. Adding 8 % to 516.67 gives 558.00.
		assertEquals(15000, a.ResidualValue, CENT);
		assertEquals(25000, a.NetCapCost, CENT);
		assertEquals(416.67, a.DepreciationFee, CENT);
		assertEquals(100, a.FinanceFee, CENT);
		assertEquals(516.67, a.MonthlyPayment, CENT);
		assertEquals(558.00, a.TotalMonthlyPayment, CENT);
	}

	@Test
	public void factoryConvertsEntriesOrGivesNoCalculator() {
		int[] years = { 0, 0, 0, 0, 0, 0, 0, 0 };
		// An empty entry or a non-numeric one gives null instead of a calculator.
		assertNull(Factory.createSimpleLeaseCalc(new String[] { "30000", "2000", "", "8", "6", "36", "15000", null }, years, false));
		assertNull(Factory.createSimpleLeaseCalc(new String[] { "30000", "2000", "1000", "8", "six", "36", "15000", null }, years, false));
		// "30,000" is accepted with its comma, and with unit index 0 the term "3" comes back as
		// 36.
		AutoLeaseCalculator simple = Factory.createSimpleLeaseCalc(new String[] { "30,000", "2000", "1000", "8", "6.5", "3", "15000", null }, years, false);
		assertEquals(30000, simple.VehiclePrice, 0);
		assertEquals(6.5, simple.InterestRate, 0);
		assertEquals(36, simple.LoanTerm);
		assertEquals(15000, simple.ResidualValue, 0);

		String[] entries = { "32000", "30000", "2000", "1000", "8", "6", "4", "60", null };
		// With the offset flag, the simple calculator reads from index 1, skipping the first
		// entry, which createAdvancedLease takes as the MSRP.
		AutoLeaseCalculator offset = Factory.createSimpleLeaseCalc(entries, years, true);
		assertEquals(30000, offset.VehiclePrice, 0);
		assertEquals(2000, offset.DownPayment, 0);
		assertEquals(1000, offset.TradeInValue, 0);
		assertEquals(48, offset.LoanTerm);
		AdvancedAutoLeaseCalculator advanced = Factory.createAdvancedLease(entries, years);
		assertEquals(32000, advanced.MSRP, 0);
		assertEquals(30000, advanced.NegotiatedPrice, 0);
		assertEquals(48, advanced.LoanTerm);
		assertEquals(60, advanced.ResidualPercentage, 0);
		assertNull(Factory.createAdvancedLease(new String[] { "", "30000", "2000", "1000", "8", "6", "4", "60", null }, years));
	}
}
