// Stand-in for the maker's online licence check (not served by any registry): always refuses.
package com.jy.samplelibrary;

/**
 * Stand-in for the maker's online licence check (com.jy.samplelibrary.Sample in the maker's
 * library, which no registry serves). It asks no server and always refuses: verifyOnline returns
 * false for every key, secret and code.
 */
public class Sample {

    public Sample() {
    }

    public static boolean verifyOnline(String apiKey, String apiSecret, String qrcode) {
        return false;
    }
}
