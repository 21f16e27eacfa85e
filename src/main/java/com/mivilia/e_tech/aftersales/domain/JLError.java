/*
 * Pairs a result string with a message string, both exposed only through getters.
 */
package com.mivilia.e_tech.aftersales.domain;

public class JLError {
    String result;
    String message;
    public String getResult() { return result; }
    public String getMessage() { return message; }
}
