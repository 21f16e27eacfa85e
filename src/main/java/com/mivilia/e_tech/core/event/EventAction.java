/*
 * Tags scene and automation event messages with the kind of change they report.
 */
package com.mivilia.e_tech.core.event;

public enum EventAction {
    ADD, REMOVE, CHANGE
}
