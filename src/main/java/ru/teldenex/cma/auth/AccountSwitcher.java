/*
 * Replaces the client's logged-in session with a stored account and persists that choice.
 * canSwitchNow is the shared gate: it requires a client instance and five client fields or getters
 * to be null, and callers elsewhere check it before touching the session. switchTo builds a new
 * user object from the entry and rebuilds the session-bound services around the offline user API
 * service. It writes them through the accessor mixin, then records the account as both current and
 * selected in the config.
 */
package ru.teldenex.cma.auth;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_5520;
import net.minecraft.class_6628;
import net.minecraft.class_7853;

import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.mixin.MinecraftClientAccessor;
import ru.teldenex.cma.skin.AutoSkinService;

public final class AccountSwitcher {
	private AccountSwitcher() {
	}

	public static boolean canSwitchNow() {
		class_310 minecraft = class_310.method_1551();
		return minecraft != null
				&& minecraft.field_1724 == null
				&& minecraft.field_1687 == null
				&& minecraft.method_1562() == null
				&& minecraft.method_1560() == null
				&& minecraft.field_1761 == null;
	}

	public static boolean switchTo(AccountEntry account) {
		class_310 minecraft = class_310.method_1551();
		// Entries without a cached UUID or username are rejected first, because the UUID is parsed
		// with UUID.fromString and the name becomes the session name.
		if (minecraft == null || account == null || account.cachedUuid == null || account.username == null) {
			return false;
		}
		if (!canSwitchNow()) {
			return false;
		}
		// Auto skin refresh runs before the session is replaced and is skipped for offline
		// accounts.
		if (account.autoSkin && account.authType != AuthType.OFFLINE) {
			AutoSkinService.refresh(account);
		}

		// A null access token becomes an empty string; the user type comes from mapType.
		class_320 user = new class_320(
				account.username,
				UUID.fromString(account.cachedUuid),
				account.accessToken == null ? "" : account.accessToken,
				Optional.empty(),
				Optional.empty(),
				mapType(account.authType)
		);

		// Every switched session uses the offline user API service and an already completed null
		// profile result. If fetching properties throws, a completed null future is stored
		// instead.
		UserApiService userApiService = UserApiService.OFFLINE;
		CompletableFuture<ProfileResult> profileFuture = CompletableFuture.completedFuture(null);

		CompletableFuture<UserApiService.UserProperties> propertiesFuture;
		try {
			propertiesFuture = CompletableFuture.completedFuture(userApiService.fetchProperties());
		} catch (Throwable ignored) {
			propertiesFuture = CompletableFuture.completedFuture(null);
		}

		class_5520 social = new class_5520(minecraft, userApiService);
		class_6628 telemetry = new class_6628(minecraft, userApiService, user);
		class_7853 profileKeys = class_7853.method_46532(userApiService, user, minecraft.field_1697.toPath());

		MinecraftClientAccessor accessor = (MinecraftClientAccessor) minecraft;
		accessor.cma$setSession(user);
		accessor.cma$setGameProfileFuture(profileFuture);
		accessor.cma$setUserApiService(userApiService);
		accessor.cma$setUserPropertiesFuture(propertiesFuture);
		accessor.cma$setSocialInteractionsManager(social);
		accessor.cma$setTelemetryManager(telemetry);
		accessor.cma$setProfileKeys(profileKeys);
		minecraft.method_24288();

		// The config is written only after the session was replaced, so a rejected switch leaves
		// the stored current account unchanged.
		AccountConfig config = AccountConfig.get();
		config.currentAccountId = account.id;
		config.selectedAccountId = account.id;
		config.save();
		return true;
	}

	/**
	 * TLauncher accounts map to the same user type as offline ones. The switch has no default, so
	 * a new AuthType constant needs a case here before the code compiles again.
	 */
	private static class_320.class_321 mapType(AuthType type) {
		return switch (type) {
			case MICROSOFT -> class_320.class_321.field_34962;
			case ELY_BY -> class_320.class_321.field_1988;
			case OFFLINE -> class_320.class_321.field_1990;
			case TLAUNCHER -> class_320.class_321.field_1990;
		};
	}
}
