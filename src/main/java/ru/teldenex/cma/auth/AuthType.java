/*
 * Authentication kinds an account can have, each carrying the label shown for it in the interface.
 */
package ru.teldenex.cma.auth;

public enum AuthType {
	MICROSOFT("Microsoft"),
	ELY_BY("Ely.by"),
	OFFLINE("Оффлайн"),
	TLAUNCHER("TLauncher");

	private final String displayName;

	AuthType(String displayName) {
		this.displayName = displayName;
	}

	public String displayName() {
		return displayName;
	}
}
