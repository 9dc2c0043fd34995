package com.gallarel.dlog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The print dialog keeps paper sizes and margins in its spinners as thousandths of an inch:
 * toScaledInteger goes in, toInchFloat comes back out.
 */
public class PrintMarginUnitsTest {

    @Test
    public void letterWidthSurvivesTheRoundTrip() {
        // 612 points at 72 per inch: the width of a letter sheet.
        Integer thousandths = PrintWizardDialog.toScaledInteger(612f / 72f);
        assertEquals(8500, thousandths.intValue());
        assertEquals(8.5f, PrintWizardDialog.toInchFloat(thousandths).floatValue(), 0f);
    }

    @Test
    public void fractionDigitsArePaddedToThree() {
        assertEquals(0.005f, PrintWizardDialog.toInchFloat(5).floatValue(), 0f);
        assertEquals(1.05f, PrintWizardDialog.toInchFloat(1050).floatValue(), 0f);
        assertEquals(2.125f, PrintWizardDialog.toInchFloat(2125).floatValue(), 0f);
    }

    @Test
    public void thirdDecimalRoundsHalfUp() {
        // 1/16 inch lies exactly between 0.062 and 0.063.
        assertEquals(63, PrintWizardDialog.toScaledInteger(0.0625f).intValue());
    }
}
