/*
 * Builds and rewrites Ely.by-typed account entries locally, with no network request: the UUID is
 * derived from the name and the tokens are random strings.
 */
package ru.teldenex.cma.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import ru.teldenex.cma.config.AccountEntry;

public final class ElyByAuth implements AuthHandler {
	@Override
	public AccountEntry create(String username) {
		AccountEntry account = new AccountEntry();
		account.id = UUID.randomUUID().toString();
		account.username = username;
		// A name-based UUID of "ely:" plus the name, so the same name always yields the same UUID,
		// distinct from the "msa:" and "OfflinePlayer:" forms.
		account.cachedUuid = UUID.nameUUIDFromBytes(("ely:" + username).getBytes(StandardCharsets.UTF_8)).toString();
		account.authType = AuthType.ELY_BY;
		// Each token is a fixed prefix plus a random UUID with its dashes stripped, which leaves
		// 32 hex digits.
		account.refreshToken = "ely-refresh-" + UUID.randomUUID().toString().replace("-", "");
		account.accessToken = "ely-access-" + UUID.randomUUID().toString().replace("-", "");
		account.skinPath = "steve";
		account.skinModel = "wide";
		account.autoSkin = false;
		return account;
	}

	@Override
	public AccountEntry update(AccountEntry account, String username) {
		account.username = username;
		account.cachedUuid = UUID.nameUUIDFromBytes(("ely:" + username).getBytes(StandardCharsets.UTF_8)).toString();
		account.authType = AuthType.ELY_BY;
		if (account.accessToken == null || account.accessToken.isBlank()) {
			account.accessToken = "ely-access-" + UUID.randomUUID().toString().replace("-", "");
		}
		if (account.skinModel == null || account.skinModel.isBlank()) {
			account.skinModel = "wide";
		}
		if (account.refreshToken == null || account.refreshToken.isBlank()) {
			account.refreshToken = "ely-refresh-" + UUID.randomUUID().toString().replace("-", "");
		}
		return account;
	}
}
