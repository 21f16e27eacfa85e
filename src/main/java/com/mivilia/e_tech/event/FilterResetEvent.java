/*
 * Holds no state; the explicit constructor takes no arguments and does nothing.
 */
package com.mivilia.e_tech.event;

public class FilterResetEvent{
    public FilterResetEvent(){
    }
}
