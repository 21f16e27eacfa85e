/*
 * Contract for objects exposing a numeric id and a locale-dependent name.
 */
package com.mivilia.e_tech.core.domain;

public interface IAccessDomain {
	public long getId();
	public String getName(String locale);
}
