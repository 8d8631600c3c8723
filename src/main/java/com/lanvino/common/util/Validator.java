package com.lanvino.common.util;

/** Input clean-up. */
public final class Validator {

    private Validator() {
    }

    /**
     * Removes spaces, dashes, dots and brackets from the user part of a number or address; a
     * leading '+', a "sip:" prefix and everything from '@' on are kept.
     */
    public static String sanitizeNumber(String number) {
        int at = number.indexOf('@');
        String user = at < 0 ? number : number.substring(0, at);
        String rest = at < 0 ? "" : number.substring(at);
        return user.replaceAll("[\\s\\-.()\\[\\]]", "") + rest;
    }
}
