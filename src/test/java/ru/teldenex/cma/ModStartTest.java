/*
 * Checks that starting the client loads the mod: both config files exist in the game directory,
 * and both skin payload types are registered. It also checks that after AccountSwitcher.switchTo,
 * the profile from method_53462 carries the switched name and the entry's cached UUID.
 */
package ru.teldenex.cma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import ru.teldenex.cma.auth.AccountSwitcher;
import ru.teldenex.cma.auth.AuthHandlers;
import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.network.SyncSkinS2CPayload;
import ru.teldenex.cma.network.UploadSkinC2SPayload;

class ModStartTest {
	@Test
	void loaderRunsBothEntrypoints() {
		TestHost.client();
		assertTrue(Files.exists(TestHost.GAME_DIR.resolve("config/cma_accounts.json")));
		assertTrue(Files.exists(TestHost.GAME_DIR.resolve("config/cma_server_skins.json")));
		assertTrue(PayloadTypeRegistry.playC2S().contains(UploadSkinC2SPayload.ID.id()));
		assertTrue(PayloadTypeRegistry.playS2C().contains(SyncSkinS2CPayload.ID.id()));
	}

	@Test
	void gameProfileFollowsTheSwitchedSession() {
		class_310 client = TestHost.fresh();
		AccountEntry entry = AuthHandlers.forType(AuthType.ELY_BY).create("Switched");
		AccountConfig.get().add(entry);

		// switchTo returns true on success. The profile is read only afterwards, so it must follow
		// the new session rather than the Tester session set at start-up.
		assertTrue(AccountSwitcher.switchTo(entry));

		GameProfile profile = client.method_53462();
		assertEquals("Switched", profile.getName());
		assertEquals(entry.cachedUuid, profile.getId().toString());
	}
}
