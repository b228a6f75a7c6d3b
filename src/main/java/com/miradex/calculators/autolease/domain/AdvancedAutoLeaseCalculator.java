/*
 * Computes a lease payment whose residual is a percentage of MSRP. Execute then takes the same
 * depreciation, finance and tax steps as AutoLeaseCalculator and returns every intermediate value
 * in a new CalculationResult.
 */
package com.miradex.calculators.autolease.domain;

public class AdvancedAutoLeaseCalculator {

    public double MSRP;
    public double NegotiatedPrice;
    public double DownPayment;
    public double TradeInValue;
    public double SalesTax;
    public double InterestRate;
    public int LoanTerm;
    public double ResidualPercentage;

    public CalculationResult Execute() {
        CalculationResult result = new CalculationResult();
        result.NetCapCost = NegotiatedPrice - TradeInValue - DownPayment;
        result.ResidualValue = MSRP * (ResidualPercentage/100.0);
        // Dividing the annual rate by 2400 gives the money factor, so a rate of 6 becomes 0.0025.
        result.MoneyFactor = InterestRate / 2400;
        // LoanTerm must be in months and nonzero; a zero term gives an infinite or NaN fee,
        // because the division is done in double arithmetic.
        result.DepreciationFee = (result.NetCapCost - result.ResidualValue) / LoanTerm;
        result.FinanceFee = (result.NetCapCost + result.ResidualValue) * result.MoneyFactor;
        result.MonthlyPayment = result.DepreciationFee + result.FinanceFee;
        result.SalesTaxAmount = (result.MonthlyPayment * SalesTax) / 100.0;
        result.TotalMonthlyPayment = result.MonthlyPayment + result.SalesTaxAmount;
        return result;
    }

    public class CalculationResult {
        public double ResidualValue;
        public double NetCapCost;
        public double MoneyFactor;
        public double DepreciationFee;
        public double FinanceFee;
        public double MonthlyPayment;
        public double SalesTaxAmount;
        public double TotalMonthlyPayment;
    }

}
