package com.dalmenia.betdroid_lib;

import java.util.List;

/**
 * Reads the signed fallback domain list. It decodes nothing here, so the host list stays as it is.
 */
public class RSADecrypt {

    public static void updateDomainHosts(String encrypted, List<String> hosts) {
    }
}
