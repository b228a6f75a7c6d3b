/*
 * Computes a lease payment from a residual value the user enters. The steps are net capitalised
 * cost minus residual spread over the term, plus a finance fee from the money factor, plus sales
 * tax on that sum.
 */
package com.miradex.calculators.autolease.domain;

public class AutoLeaseCalculator {

    public double VehiclePrice;
    public double DownPayment;
    public double TradeInValue;
    public double SalesTax;
    public double InterestRate;
    public int LoanTerm;
    public double ResidualValue;

    public CalculationResult Execute() {
        CalculationResult result = new CalculationResult();
        result.NetCapCost = VehiclePrice - TradeInValue - DownPayment;
        result.MoneyFactor = InterestRate / 2400;
        // Example: a price of 30000 less a 2000 trade-in and 3000 down gives 25000. A 15000
        // residual over 36 months gives 277.78 depreciation, 6% gives a 40000 × 0.0025 = 100
        // finance fee, and 8% tax on 377.78 adds 30.22, for a total of 408.00.
        result.DepreciationFee = (result.NetCapCost - ResidualValue) / LoanTerm;
        // The money factor is applied to the sum of net cost and residual, not to their
        // difference.
        result.FinanceFee = (result.NetCapCost + ResidualValue) * result.MoneyFactor;
        result.MonthlyPayment = result.DepreciationFee + result.FinanceFee;
        result.SalesTaxAmount = (result.MonthlyPayment * SalesTax) / 100.0;
        result.TotalMonthlyPayment = result.MonthlyPayment + result.SalesTaxAmount;
        return result;
    }

    public class CalculationResult {
        public double NetCapCost;
        public double MoneyFactor;
        public double DepreciationFee;
        public double FinanceFee;
        public double MonthlyPayment;
        public double SalesTaxAmount;
        public double TotalMonthlyPayment;
    }

}
