/*
 * Contract for objects with a localized name and an enum type.
 */
package com.mivilia.e_tech.core.domain;

public interface Iconable {
	public String getName(String locale);
	public Enum<?> getType();
}
