package com.renrofen.sdk.util;

public class PhoneNumberNormalizer {

    /**
     * Remove unwanted characters that may prevent proper lookup
     * @param address
     * @return the new normalized address
     */
    public static String normalizeNumber(String address) {
        String clean = address ;
        try {
            clean = address.replaceAll("[^0-9\\+]", "") ;
        }catch (Exception e){}
        return clean;
    }
}
