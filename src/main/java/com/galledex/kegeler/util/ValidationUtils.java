package com.galledex.kegeler.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * The input rules of the account screens.
 */
public class ValidationUtils {
    /** a mainland China mobile number: 11 digits, 13x to 19x */
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    /** 6 to 16 characters, no spaces */
    private static final Pattern PASSWORD = Pattern.compile("\\S{6,16}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    /** the SMS code: 4 to 6 digits */
    private static final Pattern AUTH_CODE = Pattern.compile("\\d{4,6}");
    /** the picture captcha given outside CN: 4 to 6 letters or digits */
    private static final Pattern CAPTCHA = Pattern.compile("[A-Za-z0-9]{4,6}");

    public static boolean isValidPhone(String phone) {
        return matches(PHONE, phone);
    }

    public static boolean isValidPassword(String password) {
        return matches(PASSWORD, password);
    }

    public static boolean isValidEmail(String email) {
        return matches(EMAIL, email);
    }

    public static boolean isValidAuthCode(String code) {
        return matches(AUTH_CODE, code);
    }

    /** the SMS code in CN, the captcha's text elsewhere */
    public static boolean isValidVerificationCode(String code, Context context) {
        return AppUtils.getCountryCode(context).equals("CN") ? isValidAuthCode(code) : matches(CAPTCHA, code);
    }

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }
}
