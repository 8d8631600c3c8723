package com.lanvino.common.util;

/** Input clean-up. */
public final class Validator {

    private Validator() {
    }

    /**
     * Removes spaces, dashes, dots and brackets from the user part of a number or address when
     * what is left is a dialable number (digits, '+', '*', '#'); a "sip:" prefix and everything
     * from '@' on are kept. Any other user part, an address, is left as it is.
     */
    public static String sanitizeNumber(String number) {
        int at = number.indexOf('@');
        String user = at < 0 ? number : number.substring(0, at);
        String rest = at < 0 ? "" : number.substring(at);
        String stripped = user.replaceAll("[\\s\\-.()\\[\\]]", "");
        return stripped.matches("(?i:sips?:)?[0-9+*#]+") ? stripped + rest : number;
    }
}
