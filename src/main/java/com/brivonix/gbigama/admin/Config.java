package com.brivonix.gbigama.admin;

/**
 * Shared constant keys for the admin screens; the class holds no state.
 */
public class Config {

    public static final String KEY_DEBIT = "DEBIT";
    public static final String KEY_TOTAL = "TOTAL";

    //Tag values to read from json
    public static final String JSON_ARRAY = "result";
}
