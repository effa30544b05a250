/*
 * Pins the input rules of ValidationUtils through boundary cases: an 11-digit mobile number, a 6
 * to 16 character password without spaces, an email with a name and a dotted domain, and a 4 to 6
 * digit code.
 */
package com.galledex.kegeler.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationUtilsTest {

    @Test
    public void phoneIsAMainlandMobileNumber() {
        assertTrue(ValidationUtils.isValidPhone("13812345678"));
        assertTrue(ValidationUtils.isValidPhone("19912345678"));
        // A number starting 12 fails while 13 and 19 pass; 10 or 12 digits, a letter and null all
        // fail.
        assertFalse(ValidationUtils.isValidPhone("12812345678"));
        assertFalse(ValidationUtils.isValidPhone("1381234567"));
        assertFalse(ValidationUtils.isValidPhone("138123456789"));
        assertFalse(ValidationUtils.isValidPhone("1381234567a"));
        assertFalse(ValidationUtils.isValidPhone(null));
    }

    @Test
    public void passwordHasSixToSixteenCharactersWithoutSpaces() {
        assertTrue(ValidationUtils.isValidPassword("abc123"));
        assertTrue(ValidationUtils.isValidPassword("abcdefgh12345678"));
        // Five and seventeen characters sit just outside the accepted range.
        assertFalse(ValidationUtils.isValidPassword("abc12"));
        assertFalse(ValidationUtils.isValidPassword("abcdefgh123456789"));
        assertFalse(ValidationUtils.isValidPassword("abc 123"));
    }

    @Test
    public void emailNeedsNameAndDottedDomain() {
        assertTrue(ValidationUtils.isValidEmail("a.b+c@mail.example.com"));
        // A plus sign and dots in the name pass, but a domain with no dot, an empty name and a
        // space do not.
        assertFalse(ValidationUtils.isValidEmail("ab@mail"));
        assertFalse(ValidationUtils.isValidEmail("@mail.example.com"));
        assertFalse(ValidationUtils.isValidEmail("a b@mail.example.com"));
    }

    @Test
    public void authCodeIsFourToSixDigits() {
        assertTrue(ValidationUtils.isValidAuthCode("1234"));
        assertTrue(ValidationUtils.isValidAuthCode("123456"));
        assertFalse(ValidationUtils.isValidAuthCode("123"));
        assertFalse(ValidationUtils.isValidAuthCode("1234567"));
        assertFalse(ValidationUtils.isValidAuthCode("12a4"));
    }
}
