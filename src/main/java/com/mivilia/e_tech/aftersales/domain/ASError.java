package com.mivilia.e_tech.aftersales.domain;

/**
 * Error body of the shop API, for example code 40401 when the brand and 40402 when the good is no
 * longer available.
 */
public class ASError {
    int code;

    public int getCode() {
        return code;
    }
}
