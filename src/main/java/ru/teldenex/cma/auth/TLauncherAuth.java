/*
 * Builds and rewrites TLauncher-typed account entries locally, with the same name-derived UUID as
 * offline accounts and a random access token.
 */
package ru.teldenex.cma.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import ru.teldenex.cma.config.AccountEntry;

public final class TLauncherAuth implements AuthHandler {
	@Override
	public AccountEntry create(String username) {
		AccountEntry account = new AccountEntry();
		account.id = UUID.randomUUID().toString();
		account.username = username;
		// For example, the name "Steve" yields the same UUID here as in OfflineAuth, because both
		// hash "OfflinePlayer:Steve".
		account.cachedUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)).toString();
		account.authType = AuthType.TLAUNCHER;
		// TLauncher entries carry an empty refresh token, and the access token uses the "legacy-"
		// prefix.
		account.refreshToken = "";
		account.accessToken = "legacy-" + UUID.randomUUID().toString().replace("-", "");
		account.skinPath = "steve";
		account.skinModel = "wide";
		account.autoSkin = false;
		return account;
	}

	@Override
	public AccountEntry update(AccountEntry account, String username) {
		account.username = username;
		account.cachedUuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)).toString();
		account.authType = AuthType.TLAUNCHER;
		if (account.accessToken == null || account.accessToken.isBlank()) {
			account.accessToken = "legacy-" + UUID.randomUUID().toString().replace("-", "");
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
