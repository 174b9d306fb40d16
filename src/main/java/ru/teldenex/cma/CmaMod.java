/*
 * Client entry point that loads the account config and client networking at startup and holds the
 * GUI texture identifiers under the mod namespace. restoreRememberedAccount brings the live game
 * session in line with the config's current account. It either adopts a stored account whose
 * username matches the session or switches to the current account. openManager shows the account
 * manager screen over a parent screen. Both act only when AccountSwitcher.canSwitchNow allows it,
 * so callers can retry them later.
 */
package ru.teldenex.cma;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;

import ru.teldenex.cma.auth.AccountSwitcher;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.gui.AccountManagerScreen;
import ru.teldenex.cma.mixin.MinecraftClientAccessor;
import ru.teldenex.cma.network.CmaClientNetworking;

public final class CmaMod implements ClientModInitializer {
	public static final String MOD_ID = "cma";
	public static final class_2561 TITLE = class_2561.method_43470("Change my Account");

	public static final class_2960 ICON_ACCOUNT = class_2960.method_60655(MOD_ID, "textures/gui/account.png");
	public static final class_2960 ICON_HEADER = class_2960.method_60655(MOD_ID, "textures/gui/account_header.png");
	public static final class_2960 ICON_ADD = class_2960.method_60655(MOD_ID, "textures/gui/add.png");
	public static final class_2960 ICON_EDIT = class_2960.method_60655(MOD_ID, "textures/gui/edit.png");
	public static final class_2960 ICON_DELETE = class_2960.method_60655(MOD_ID, "textures/gui/delete.png");
	public static final class_2960 ICON_SKIN = class_2960.method_60655(MOD_ID, "textures/gui/skin.png");
	public static final class_2960 ICON_ACTIVE = class_2960.method_60655(MOD_ID, "textures/gui/active.png");
	public static final class_2960 ICON_AUTO_ON = class_2960.method_60655(MOD_ID, "textures/gui/auto_on.png");
	public static final class_2960 ICON_AUTO_OFF = class_2960.method_60655(MOD_ID, "textures/gui/auto_off.png");

	public static final class_2960 ICON_BACK = class_2960.method_60655(MOD_ID, "textures/gui/back.png");
	public static final class_2960 ICON_SAVE = class_2960.method_60655(MOD_ID, "textures/gui/save.png");
	public static final class_2960 ICON_TYPE = class_2960.method_60655(MOD_ID, "textures/gui/type.png");
	public static final class_2960 ICON_FILE = class_2960.method_60655(MOD_ID, "textures/gui/file.png");
	public static final class_2960 ICON_URL = class_2960.method_60655(MOD_ID, "textures/gui/url.png");
	public static final class_2960 ICON_STEVE = class_2960.method_60655(MOD_ID, "textures/gui/steve.png");
	public static final class_2960 ICON_ALEX = class_2960.method_60655(MOD_ID, "textures/gui/alex.png");
	public static final class_2960 ICON_OFFLINE = class_2960.method_60655(MOD_ID, "textures/gui/offline.png");
	public static final class_2960 ICON_MS = class_2960.method_60655(MOD_ID, "textures/gui/microsoft.png");
	public static final class_2960 ICON_ELY = class_2960.method_60655(MOD_ID, "textures/gui/ely.png");
	public static final class_2960 ICON_TL = class_2960.method_60655(MOD_ID, "textures/gui/tlauncher.png");

	/**
	 * Records that the remembered account has been settled; nothing in the shown code resets it.
	 */
	private static boolean restoredRememberedAccount;

	@Override
	public void onInitializeClient() {
		AccountConfig.get().load();
		CmaClientNetworking.initClient();
	}

	/**
	 * Returns without changes while canSwitchNow is false, so it can be called again later. Once
	 * the session matches or a switch succeeds, the flag is set and later calls make no further
	 * switch.
	 */
	public static void restoreRememberedAccount() {
		AccountConfig config = AccountConfig.get();
		// With no current account there is nothing to restore, so the flag is set and the session
		// is left as it is.
		if (config.current() == null) {
			restoredRememberedAccount = true;
			return;
		}

		if (!AccountSwitcher.canSwitchNow()) {
			return;
		}

		class_310 minecraft = class_310.method_1551();
		String sessionUsername = null;
		// Any failure reading the session username leaves it null. That skips the lookup below and
		// leads to a switch attempt toward the current account.
		try {
			if (minecraft != null) {
				sessionUsername = ((MinecraftClientAccessor) minecraft).cma$getSession().method_1676();
			}
		} catch (Throwable ignored) {
		}

		// If the live session already belongs to a stored account found by findByUsername, that
		// account becomes current and selected without switching. For example, a session named
		// "Steve" with a stored "Steve" entry keeps the session and only rewrites and saves the
		// config.
		if (sessionUsername != null) {
			AccountEntry sessionEntry = config.findByUsername(sessionUsername);
			if (sessionEntry != null) {
				config.currentAccountId = sessionEntry.id;
				config.selectedAccountId = sessionEntry.id;
				config.save();
				restoredRememberedAccount = true;
				return;
			}
		}

		if (restoredRememberedAccount && config.current().username != null && config.current().username.equals(sessionUsername)) {
			return;
		}
		// Switches when the current account's username is null or differs from the session's. A
		// failed switch leaves the flag unset, so a later call tries again.
		if (config.current().username == null || !config.current().username.equals(sessionUsername)) {
			boolean switched = AccountSwitcher.switchTo(config.current());
			if (switched) {
				restoredRememberedAccount = true;
				return;
			}
		} else {
			restoredRememberedAccount = true;
			return;
		}
	}

	/**
	 * Does nothing when there is no client instance or canSwitchNow refuses; otherwise it replaces
	 * the current screen with the manager, which keeps parent to return to.
	 */
	public static void openManager(class_437 parent) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft == null) return;
		if (!AccountSwitcher.canSwitchNow()) return;
		minecraft.method_1507(new AccountManagerScreen(parent));
	}
}
