/*
 * Checks RegexUtil.isRealIDCard against two 18-character ids it must accept and five inputs it
 * must reject, null among them.
 */
package com.dorvaza.helper96156business.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The id-card check that filing and card reading rest on.
 */
public class RegexUtilTest {
    @Test
    public void acceptsAnIdWithAValidDateAndCheckDigit() {
        assertTrue(RegexUtil.isRealIDCard("11010519491231002X"));
        assertTrue(RegexUtil.isRealIDCard("110105198001011238"));
    }

    @Test
    public void rejectsWrongCheckDigitDateOrForm() {
        // Same digits as the first accepted id except the last character, so only the check
        // character differs.
        assertFalse(RegexUtil.isRealIDCard("110105194912310021"));
        // Its date digits read 1949-02-30, a day February lacks.
        assertFalse(RegexUtil.isRealIDCard("110105194902300020"));
        assertFalse(RegexUtil.isRealIDCard("110105299001011230"));
        // Seventeen characters, one short of the accepted ids.
        assertFalse(RegexUtil.isRealIDCard("11010519491231002"));
        assertFalse(RegexUtil.isRealIDCard(null));
    }
}
