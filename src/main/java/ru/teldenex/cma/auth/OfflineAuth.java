/*
 * Builds and rewrites offline account entries locally, with a UUID derived from the name and a
 * random access token.
 */
package ru.teldenex.cma.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import ru.teldenex.cma.config.AccountEntry;

public final class OfflineAuth implements AuthHandler {
	@Override
	public AccountEntry create(String username) {
		AccountEntry account = new AccountEntry();
		account.id = UUID.randomUUID().toString();
		account.username = username;
		// Uses the "OfflinePlayer:" name UUID, the same form as TLauncherAuth, so an offline and a
		// TLauncher account with the same name share a UUID.
		account.cachedUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)).toString();
		account.authType = AuthType.OFFLINE;
		// Offline entries carry an empty refresh token instead of a generated one.
		account.refreshToken = "";
		account.accessToken = "offline-" + UUID.randomUUID().toString().replace("-", "");
		account.skinPath = "steve";
		account.skinModel = "wide";
		account.autoSkin = false;
		return account;
	}

	@Override
	public AccountEntry update(AccountEntry account, String username) {
		account.username = username;
		account.cachedUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)).toString();
		account.authType = AuthType.OFFLINE;
		if (account.accessToken == null || account.accessToken.isBlank()) {
			account.accessToken = "offline-" + UUID.randomUUID().toString().replace("-", "");
		}
		if (account.skinModel == null || account.skinModel.isBlank()) {
			account.skinModel = "wide";
		}
		if (account.refreshToken == null) {
			account.refreshToken = "";
		}
		return account;
	}
}
