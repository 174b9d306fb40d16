/*
 * Checks account rules that need no screen. These cover where the current and selected ids go when
 * accounts are removed, what survives reloads of config/cma_accounts.json, and the bounded skin
 * history and favourites. They also cover the UUID seed each auth handler uses, how a skin is
 * described, and the server skin repository's file round trip. Tests that touch AccountConfig use
 * the singleton of the shared client and so begin with TestHost.fresh.
 */
package ru.teldenex.cma;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import ru.teldenex.cma.auth.AuthHandlers;
import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.network.ServerSkinRepository;
import ru.teldenex.cma.network.SkinSyncData;
import ru.teldenex.cma.skin.SkinApplier;

class AccountRulesTest {
	/**
	 * Name-based (type 3) UUID of the UTF-8 seed, rebuilt here to compare with what each handler
	 * stores in cachedUuid.
	 */
	private static String nameUuid(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Test
	void removingTheCurrentOrSelectedFallsBackToTheFirstAndSurvivesAReload() throws Exception {
		TestHost.fresh();
		AccountConfig config = AccountConfig.get();
		AccountEntry first = TestHost.account(AuthType.OFFLINE, "First");
		AccountEntry second = TestHost.account(AuthType.OFFLINE, "Second");
		config.currentAccountId = second.id;
		config.selectedAccountId = second.id;

		// Removing a null id changes nothing, and both accounts stay.
		config.remove(null);
		assertEquals(2, config.accounts.size());
		// Removing the account that is both current and selected moves both ids to First, the
		// first account remaining.
		config.remove(second.id);
		assertEquals(first.id, config.currentAccountId);
		assertEquals(first.id, config.selectedAccountId);

		// Reloading from disk yields only First, which shows that remove also saved.
		config.load();
		assertEquals(List.of("First"), config.accounts.stream().map(entry -> entry.username).toList());
		// With no accounts left, both ids become null.
		config.remove(first.id);
		assertNull(config.currentAccountId);
		assertNull(config.selectedAccountId);

		Path file = TestHost.GAME_DIR.resolve("config/cma_accounts.json");
		// Writes truncated JSON. After load and a later add, exactly one file named
		// cma_accounts.json.broken-… must hold the unreadable text, so the old data is kept aside.
		Files.writeString(file, "{\"accounts\": [{\"username\": \"Kept\"");
		config.load();
		TestHost.account(AuthType.OFFLINE, "Later");
		try (Stream<Path> files = Files.list(file.getParent())) {
			List<Path> kept = files.filter(path -> path.getFileName().toString().startsWith("cma_accounts.json.broken-")).toList();
			assertEquals(1, kept.size());
			assertTrue(Files.readString(kept.getFirst()).contains("Kept"));
		}
	}

	@Test
	void historyAndFavouritesKeepTheNewestEight() {
		AccountEntry entry = new AccountEntry();
		// The history starts as null, so rememberSkin must create the list itself.
		entry.skinHistory = null;
		// Ten skins keep skin9 down to skin2, newest first. Re-adding skin5 moves it to the front
		// without a duplicate, and the blank name adds nothing, which gives the eight names
		// asserted.
		for (int i = 0; i < 10; i++) entry.rememberSkin("skin" + i);
		entry.rememberSkin("skin5");
		entry.rememberSkin(" ");
		assertEquals(List.of("skin5", "skin9", "skin8", "skin7", "skin6", "skin4", "skin3", "skin2"), entry.skinHistory);

		// Nine distinct favourites keep eight, newest first, so fav0 is dropped. Toggling fav8
		// again removes it and leaves fav7 at the front.
		for (int i = 0; i < 9; i++) entry.toggleFavorite("fav" + i);
		assertEquals(8, entry.favoriteSkins.size());
		assertEquals("fav8", entry.favoriteSkins.getFirst());
		entry.toggleFavorite("fav8");
		assertEquals("fav7", entry.favoriteSkins.getFirst());
	}

	@Test
	void eachHandlerDerivesItsOwnUuid() {
		// MICROSOFT and ELY_BY seed with their own prefixes, while OFFLINE and TLAUNCHER share
		// OfflinePlayer:, so those two give one UUID for the same name.
		assertEquals(nameUuid("msa:Bob"), AuthHandlers.forType(AuthType.MICROSOFT).create("Bob").cachedUuid);
		assertEquals(nameUuid("ely:Bob"), AuthHandlers.forType(AuthType.ELY_BY).create("Bob").cachedUuid);
		assertEquals(nameUuid("OfflinePlayer:Bob"), AuthHandlers.forType(AuthType.OFFLINE).create("Bob").cachedUuid);
		assertEquals(nameUuid("OfflinePlayer:Bob"), AuthHandlers.forType(AuthType.TLAUNCHER).create("Bob").cachedUuid);

		AccountEntry microsoft = AuthHandlers.forType(AuthType.MICROSOFT).create("Bob");
		// Each handler's update sets the name and recomputes cachedUuid with its own seed,
		// whatever handler created the entry.
		AuthHandlers.forType(AuthType.ELY_BY).update(microsoft, "Other");
		assertEquals("Other", microsoft.username);
		assertEquals(nameUuid("ely:Other"), microsoft.cachedUuid);
		AuthHandlers.forType(AuthType.OFFLINE).update(microsoft, "Other");
		assertEquals(nameUuid("OfflinePlayer:Other"), microsoft.cachedUuid);
		AuthHandlers.forType(AuthType.MICROSOFT).update(microsoft, "Bob");
		assertEquals(nameUuid("msa:Bob"), microsoft.cachedUuid);
		// Every create draws a new id, even for the same type and name.
		assertNotEquals(AuthHandlers.forType(AuthType.OFFLINE).create("Bob").id, AuthHandlers.forType(AuthType.OFFLINE).create("Bob").id);
	}

	@Test
	void describeNamesTheSkinOrSteve() {
		AccountEntry entry = new AccountEntry();
		// A null entry and an entry with no skinPath both describe as steve.
		assertEquals("steve", SkinApplier.describe(null));
		assertEquals("steve", SkinApplier.describe(entry));
		entry.skinPath = "/skins/a.png";
		assertEquals("/skins/a.png", SkinApplier.describe(entry));
	}

	@Test
	void serverRepositoryKeepsSkinsAcrossAReloadAndDropsEmptyOnes() {
		TestHost.client();
		UUID player = UUID.randomUUID();
		byte[] png = TestHost.png(0x123456);
		// A load after put reads the data back from disk, so the model and the exact PNG bytes
		// must have been saved.
		ServerSkinRepository.put(player, new SkinSyncData("slim", png));
		ServerSkinRepository.load();
		assertEquals("slim", ServerSkinRepository.get(player).model());
		assertArrayEquals(png, ServerSkinRepository.get(player).png());

		// Putting an empty PNG drops the player, and that removal also survives a load.
		ServerSkinRepository.put(player, new SkinSyncData("wide", new byte[0]));
		ServerSkinRepository.load();
		assertNull(ServerSkinRepository.get(player));
	}
}
