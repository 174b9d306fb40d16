/*
 * Builds and rewrites Microsoft-typed account entries locally, with no network request: the UUID
 * is derived from the name and the tokens are random strings.
 */
package ru.teldenex.cma.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import ru.teldenex.cma.config.AccountEntry;

public final class MicrosoftAuth implements AuthHandler {
	@Override
	public AccountEntry create(String username) {
		AccountEntry account = new AccountEntry();
		account.id = UUID.randomUUID().toString();
		account.username = username;
		// A name-based UUID of "msa:" plus the name, so renaming an entry to the same name gives
		// back the same UUID.
		account.cachedUuid = UUID.nameUUIDFromBytes(("msa:" + username).getBytes(StandardCharsets.UTF_8)).toString();
		account.authType = AuthType.MICROSOFT;
		// Each token is a fixed prefix plus a random UUID with its dashes stripped, which leaves
		// 32 hex digits.
		account.refreshToken = "msa-refresh-" + UUID.randomUUID().toString().replace("-", "");
		account.accessToken = "msa-access-" + UUID.randomUUID().toString().replace("-", "");
		account.skinPath = "steve";
		account.skinModel = "wide";
		account.autoSkin = false;
		return account;
	}

	@Override
	public AccountEntry update(AccountEntry account, String username) {
		account.username = username;
		account.cachedUuid = UUID.nameUUIDFromBytes(("msa:" + username).getBytes(StandardCharsets.UTF_8)).toString();
		account.authType = AuthType.MICROSOFT;
		if (account.accessToken == null || account.accessToken.isBlank()) {
			account.accessToken = "msa-access-" + UUID.randomUUID().toString().replace("-", "");
		}
		if (account.skinModel == null || account.skinModel.isBlank()) {
			account.skinModel = "wide";
		}
		if (account.refreshToken == null || account.refreshToken.isBlank()) {
			account.refreshToken = "msa-refresh-" + UUID.randomUUID().toString().replace("-", "");
		}
		return account;
	}
}
