package com.zalsabex.askdr.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsabex.base.utils.RegexPattern;
import com.zalsabex.base.utils.StringUtils;

import java.math.BigDecimal;

import org.junit.Test;

/** The string checks that forms, login/register and the money screens rely on. */
public class StringRulesTest {

    @Test
    public void blankCountsAsEmpty() {
        assertTrue(StringUtils.isEmpty(null));
        // Text that is only whitespace counts as empty. Any visible character makes it non-empty,
        // even with spaces around it.
        assertTrue(StringUtils.isEmpty(" \t"));
        assertFalse(StringUtils.isEmpty(" a "));
    }

    @Test
    public void pureNumberIsDigitsOnly() {
        assertTrue(StringUtils.isPureNumber("1514736000000"));
        // Only one or more digits pass, so a minus sign or an empty string fails.
        assertFalse(StringUtils.isPureNumber("-1"));
        assertFalse(StringUtils.isPureNumber(""));
    }

    @Test
    public void dosageIsIntegerOrDecimal() {
        assertTrue(RegexPattern.isNumber("0.5"));
        assertTrue(RegexPattern.isNumber("2"));
        // A dot needs digits after it.
        assertFalse(RegexPattern.isNumber("1."));
        assertFalse(RegexPattern.isNumber("two"));
    }

    @Test
    public void badNumberGivesTheDefault() {
        // Surrounding spaces are trimmed before parsing. Any other non-digit gives the default.
        assertEquals(42, StringUtils.convertToInt(" 42 ", -1));
        assertEquals(-1, StringUtils.convertToInt("4x", -1));
    }

    @Test
    public void pricesInFenShowAsYuan() {
        // Amounts are in fen and always show two decimals: 1500 / 100 = 15.00, and 1 fen is 0.01.
        assertEquals("15.00", StringUtils.getPrice(1500));
        assertEquals("0.01", StringUtils.getPrice(1));
        assertEquals("12,345.60", StringUtils.getCommaFormat(new BigDecimal("12345.6")));
    }

    @Test
    public void bankCardShowsOnlyItsEnds() {
        String shown = StringUtils.changeBankShow("6222020200012345678");
        // The first four and the last four of the 19 digits stay, and the middle 11 become stars.
        // The result is grouped in fours from the left: "***5 678".
        assertEquals("6222 **** **** ***5 678", shown);
        // A number that is already masked goes through unchanged.
        assertEquals(shown, StringUtils.changeBankShow(shown));
    }

    @Test
    public void emailNeedsNameAtDomain() {
        assertTrue(StringUtils.isEmail("dr.li@clinic.example"));
        // A domain with no dot fails.
        assertFalse(StringUtils.isEmail("dr.li@clinic"));
    }

    @Test
    public void idCardFormatIs15Or18Characters() {
        // The format check allows a lower-case x at the end. Sixteen characters fail.
        assertTrue(StringUtils.isIDCardNo("11010519491231002x"));
        assertTrue(StringUtils.isIDCardNo("110105491231002"));
        assertFalse(StringUtils.isIDCardNo("1101051949123100"));
    }

    @Test
    public void idCardValidationChecksDateAndCheckDigit() {
        // Unlike the format check, full validation rejects the same digits with another last
        // character, a 2099 birth date, and month 13 in the 15-character form.
        assertTrue(StringUtils.IDCardValidate("11010519491231002X"));
        assertFalse(StringUtils.IDCardValidate("110105194912310021"));
        assertFalse(StringUtils.IDCardValidate("110105209901010012"));
        assertFalse(StringUtils.IDCardValidate("110105491331002"));
    }
}
