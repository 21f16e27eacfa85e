/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.mivilia.e_tech.event;

public class RecreateToolbarFix {
}
