/*
 * Contract for building a new account entry from a username, or rewriting an existing entry for a
 * new username.
 */
package ru.teldenex.cma.auth;

import ru.teldenex.cma.config.AccountEntry;

public interface AuthHandler {
	AccountEntry create(String username);

	AccountEntry update(AccountEntry account, String username);
}
