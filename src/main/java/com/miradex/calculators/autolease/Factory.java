/*
 * Builds two auto lease forms, simple (id 0) and advanced (id 1), and attaches to each a
 * computation that turns the form's input strings into formatted currency outputs. create declares
 * each form's input and output parameters. When the attached callback runs, it parses the
 * arguments with utils.convert, loads them into AutoLeaseCalculator or
 * AdvancedAutoLeaseCalculator, calls Execute and formats the results. The order in which each form
 * declares its inputs must match the indices the loader methods read, and its output order must
 * match the slots the calc methods fill.
 */
package com.miradex.calculators.autolease;

import com.miradex.calculators.autolease.domain.AdvancedAutoLeaseCalculator;
import com.miradex.calculators.autolease.domain.AutoLeaseCalculator;
import com.miradex.calculators.common.SimCalc;

import java.text.NumberFormat;
import java.text.ParseException;

final class Factory {

    /**
     * calcId must be 0 or 1, since no other case assigns calc. The anonymous Computation captures
     * the same calcId, so the form that is built and the formula that runs always agree.
     */
    static SimCalc create(final int calcId) {
        SimCalc calc = null;
        switch (calcId) {
            case 0:
                calc = createSimpleCalc();
                break;
            case 1:
                calc = createAdvancedCalc();
                break;
        }

        calc.setComputation(new SimCalc.Computation() {
            @Override
            public String[] execute(String[] args, int[] units) throws Exception {
                String[] output;
                 switch (calcId) {
                     case 0:
                         output = calcSimpleLease(args, units);
                         break;
                     case 1:
                         output = calcAdvancedLease(args, units);
                         break;
                     default:
                         output = null;
                 }
                return output;
            }
        });

        return calc;
    }

    private static SimCalc createSimpleCalc() {
        // Inputs 0 to 6 are read back in this order by createSimpleLeaseCalc with offset 0, so
        // adding or reordering a field here means changing that method too.
        SimCalc calc = new SimCalc(7, 5);
        calc.setTitle("Auto Lease Calculator - Simple");
        calc.setParameter(utils.getCurrencyParameter(calc, -1, "Vehicle Price", null, true).setId("VehiclePrice"), true, 0);
        calc.setParameter(utils.getCurrencyParameter(calc, -1, "Down Payment", null, true), true, 1);
        calc.setParameter(utils.getCurrencyParameter(calc, -1, "Trade-In Value", null, true), true, 2);
        calc.setParameter(utils.getParameter(calc, -1, "Sales Tax", "%"), true, 3);
        calc.setParameter(utils.getParameter(calc, -1, "Interest Rate", "%"), true, 4);
        // Loan Term offers years (unit 0) and months (unit 1) and starts on months; the loader
        // multiplies by 12 only when unit 0 is selected.
        calc.setParameter(utils.getParameter(calc, -1, "Loan Term", new String[] {"years", "months"}, true).setActiveUnit(1), true, 5);
        calc.setParameter(utils.getCurrencyParameter(calc, -1, "Residual Value", null, true).setNotes("Car Value at End of Loan"), true, 6);

        // calcSimpleLease fills output slots 0 to 4 in this same order, and Usage Tax shows the
        // sales tax amount.
        calc.setParameter(utils.getParameter(calc, -1, "Monthly Payment", null), false, 0);
        calc.setParameter(utils.getParameter(calc, -1, "Depreciation Fee", null), false, 1);
        calc.setParameter(utils.getParameter(calc, -1, "Lease Fee", null), false, 2);
        calc.setParameter(utils.getParameter(calc, -1, "Usage Tax", null), false, 3);
        calc.setParameter(utils.getParameter(calc, -1, "Total Monthly Payment", null), false, 4);

        return calc;
    }

    private static SimCalc createAdvancedCalc() {
        SimCalc calc = new SimCalc(8, 6);
        calc.setTitle("Auto Lease Calculator - Advanced");
        calc.setParameter(utils.getCurrencyParameter(calc, -1, "MSRP", null, true).setNotes("Manufacturer's suggested retail price"), true, 0);
        calc.setParameter(utils.getCurrencyParameter(calc, -1, "Final Negotiated Price", null, true).setId("VehiclePrice"), true, 1);
        calc.setParameter(utils.getCurrencyParameter(calc, -1, "Down Payment", null, true), true, 2);
        calc.setParameter(utils.getCurrencyParameter(calc, -1, "Trade-In Value", null, true), true, 3);
        calc.setParameter(utils.getParameter(calc, -1, "Sales Tax", "%"), true, 4);
        calc.setParameter(utils.getParameter(calc, -1, "Interest Rate", "%"), true, 5);
        calc.setParameter(utils.getParameter(calc, -1, "Loan Term", new String[] {"years", "months"}, true).setActiveUnit(1), true, 6);
        // Residual Percentage starts at 60, so an MSRP of 32000 gives a residual of 19200 unless
        // the user changes it.
        calc.setParameter(utils.getParameter(calc, -1, "Residual Percentage", "%").setValue("60"), true, 7);

        // Residual Value is computed here rather than entered. calcAdvancedLease puts it in slot 0
        // and Monthly Payment in slot 3, so this order differs from the simple form's.
        calc.setParameter(utils.getParameter(calc, -1, "Residual Value", null), false, 0);
        calc.setParameter(utils.getParameter(calc, -1, "Depreciation Fee", null), false, 1);
        calc.setParameter(utils.getParameter(calc, -1, "Lease Fee", null), false, 2);
        calc.setParameter(utils.getParameter(calc, -1, "Monthly Payment", null), false, 3);
        calc.setParameter(utils.getParameter(calc, -1, "Usage Tax", null), false, 4);
        calc.setParameter(utils.getParameter(calc, -1, "Total Monthly Payment", null), false, 5);

        return calc;
    }

    private static String[] calcSimpleLease(String[] args, int[] units) {
        // Five empty strings mean a failed parse still returns a full-length array; the sixth slot
        // passes the last argument through, because convert never parses it.
        String[] result = {"", "", "", "", "", args[args.length-1]};
        AutoLeaseCalculator calc = createSimpleLeaseCalc(args, units, false);
        if (calc != null) {
            AutoLeaseCalculator.CalculationResult lease = calc.Execute();
            // Currency formatting uses the JVM default locale, so the symbol and separators depend
            // on where the code runs.
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            result[0] = nf.format(lease.MonthlyPayment);
            result[1] = nf.format(lease.DepreciationFee);
            result[2] = nf.format(lease.FinanceFee);
            result[3] = nf.format(lease.SalesTaxAmount);
            result[4] = nf.format(lease.TotalMonthlyPayment);
        }
        return result;
    }

    /**
     * Returns null when any input is blank or cannot be parsed. With advanced set, offset 1 skips
     * values[0], so every field is read one position later.
     */
    public static AutoLeaseCalculator createSimpleLeaseCalc(String[] args, int[] units, boolean advanced) {
        double [] values = utils.convert(args, -1, -1);
        AutoLeaseCalculator calc;
        if (values == null) {
            calc = null;
        }
        else {
            int offset;
            if (advanced)
                offset = 1;
            else
                offset = 0;

            calc = new AutoLeaseCalculator();
            calc.VehiclePrice = values[offset + 0];
            calc.DownPayment = values[offset + 1];
            calc.TradeInValue = values[offset + 2];
            calc.SalesTax = values[offset + 3];
            calc.InterestRate = values[offset + 4];
            // The cast drops any fraction before scaling, so 2.5 years becomes 2 and then 24
            // months.
            calc.LoanTerm = (int) values[offset + 5];
            if (units[offset + 5] == 0) { // years
                calc.LoanTerm *= 12;
            }
            calc.ResidualValue = values[offset + 6];
        }
        return calc;
    }

    private static String[] calcAdvancedLease(String[] args, int[] units) {
        // Six empty outputs plus the passed-through last argument, one slot for each of the
        // advanced form's six outputs.
        String[] result = {"", "", "", "", "", "", args[args.length-1]};
        AdvancedAutoLeaseCalculator calc = createAdvancedLease(args, units);
        if (calc != null) {
            AdvancedAutoLeaseCalculator.CalculationResult lease = calc.Execute();
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            result[0] = nf.format(lease.ResidualValue);
            result[1] = nf.format(lease.DepreciationFee);
            result[2] = nf.format(lease.FinanceFee);
            result[3] = nf.format(lease.MonthlyPayment);
            result[4] = nf.format(lease.SalesTaxAmount);
            result[5] = nf.format(lease.TotalMonthlyPayment);
        }
        return result;
    }

    /**
     * Reads values[0..7] in the order the advanced form declares its inputs. A null from convert
     * is returned as null, so calcAdvancedLease leaves every output blank.
     */
    public static AdvancedAutoLeaseCalculator createAdvancedLease(String[] args, int[] units) {
        double[] values = utils.convert(args, -1, -1);
        AdvancedAutoLeaseCalculator calc;
        if (values == null) {
            calc = null;
        }
        else {
            calc = new AdvancedAutoLeaseCalculator();
            calc.MSRP = values[0];
            calc.NegotiatedPrice = values[1];
            calc.DownPayment = values[2];
            calc.TradeInValue = values[3];
            calc.SalesTax = values[4];
            calc.InterestRate = values[5];
            calc.LoanTerm = (int) values[6];
            // Unit 0 is years, so 4 becomes 48; the calculator always expects the term in months.
            if (units[6] == 0) { // years
                calc.LoanTerm *= 12;
            }
            calc.ResidualPercentage = values[7];
        }
        return calc;
    }


    private static final class utils {

        static SimCalc.Parameter getParameter(SimCalc calc, int paramIndex, String name, String unit) {
            return getParameter(calc, paramIndex, name, new String[] {unit}, true);
        }

        static SimCalc.Parameter getParameter(SimCalc calc, int paramIndex, String name, String[] units, boolean required) {
            return getParameter(calc, paramIndex, SimCalc.FieldType.NUMERIC, name, units, required);
        }

        static SimCalc.Parameter getCurrencyParameter(SimCalc calc, int paramIndex, String name, String[] units, boolean required) {
            return getParameter(calc, paramIndex, SimCalc.FieldType.CURRENCY, name, units, required);
        }

        static SimCalc.Parameter getParameter(SimCalc calc, int paramIndex, int type, String name, String[] units, boolean required) {
            // calc is passed as the first constructor argument only when paramIndex is above -1;
            // every call here passes -1, so that argument is null.
            SimCalc.Parameter parameter = calc.new Parameter(paramIndex > -1 ? calc : null, paramIndex, type, required, units);
            // A name such as "Label|Longer label" splits at the first bar into text "Label" and
            // long text "Longer label"; with no bar, or a bar at position 0, the whole name
            // becomes the text.
            int index = name.indexOf("|");
            if (index > 0) {
                parameter.setText(name.substring(0, index));
                parameter.setLongText(name.substring(index + 1));
            }
            else {
                parameter.setText(name);
            }
            return parameter;
        }

        /**
         * The result is one element shorter than the input, so the last argument is never parsed.
         * Positions equal to ignore or ignore2 stay 0.0; both callers pass -1, so no position is
         * skipped.
         */
        public static double[] convert(String[] input, int ignore, int ignore2) {
            double result[] = new double[input.length-1];
            for (int i=0; i < result.length; i++) {
                if (i != ignore && i != ignore2) {
                    // A single null or empty field makes the whole conversion return null instead
                    // of a partial array.
                    if (input[i] == null || input[i].length() == 0)
                        return null;
                    try {
                        // Parsing follows the default locale's grouping and decimal separators.
                        result[i] = NumberFormat.getInstance().parse(input[i]).doubleValue();
                    } catch (ParseException e) {
                        return null;
                    }
                }
            }
            return result;
        }
    }
}
