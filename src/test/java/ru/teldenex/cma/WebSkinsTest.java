/*
 * Drives the mod's skin features through its screens and checks the results. Most tests reset
 * state with TestHost.fresh, add accounts, open the manager and click buttons by their label text,
 * then check on-screen messages and compare the files saved under config/cma_skins with the PNGs
 * that WebHost serves. One test calls SkinLoader.normalizeAndStore directly on pages that WebHost
 * serves, and another reaches the private extractMineSkinId by reflection. WebHost.start runs once
 * before all tests, since the skin services and the pages server must be up before any lookup.
 */
package ru.teldenex.cma;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.skin.SkinLoader;

class WebSkinsTest {
	@BeforeAll
	static void services() throws Exception {
		WebHost.start();
	}

	/**
	 * Resets state, adds one Ely.by account, opens the manager and clicks the skin button,
	 * returning the entry so a test can find its saved files by id.
	 */
	private static AccountEntry openSelector(String name) {
		TestHost.fresh();
		AccountEntry entry = TestHost.account(AuthType.ELY_BY, name);
		TestHost.openManager();
		TestHost.click(" Скин");
		return entry;
	}

	@Test
	void autoSkinFetchesFromEachTypesService() throws Exception {
		TestHost.fresh();
		AccountEntry microsoft = TestHost.account(AuthType.MICROSOFT, "Alexa");
		AccountEntry ely = TestHost.account(AuthType.ELY_BY, "ElyOnly");
		AccountEntry tlauncher = TestHost.account(AuthType.TLAUNCHER, "TlGuy");
		// A name that no service holds, used after the loop for the not-found case.
		TestHost.account(AuthType.MICROSOFT, "Unknown_Name");
		TestHost.openManager();

		// For each account the test selects it, switches autoskin on and expects the status line
		// to read auto/ plus its type; ElyOnly and TlGuy exist only on their own type's service,
		// so success shows each lookup went to the matching service.
		for (AccountEntry entry : new AccountEntry[] {microsoft, ely, tlauncher}) {
			TestHost.click(entry.username);
			TestHost.click(" Автоскин: ВЫКЛ");
			assertTrue(TestHost.shows("Автоскин обновлен"), entry.username);
			assertTrue(TestHost.shows(entry.authType.displayName() + " • skin: auto/" + entry.authType.displayName()));
		}
		assertArrayEquals(WebHost.ALEXA, WebHost.stored(microsoft.id + ".png"));
		// Alexa's file was written as Alexa.slim.png and the stored model must be slim, while
		// ElyOnly, with a plain file name, must come out wide.
		assertEquals("slim", microsoft.skinModel);
		assertArrayEquals(WebHost.ELY_ONLY, WebHost.stored(ely.id + ".png"));
		assertEquals("wide", ely.skinModel);
		assertArrayEquals(WebHost.TL_GUY, WebHost.stored(tlauncher.id + ".png"));

		TestHost.click("Unknown_Name");
		TestHost.click(" Автоскин: ВЫКЛ");
		assertTrue(TestHost.shows("Скин не найден"));
		// After the failed lookup, switching the account to offline must turn the autoskin button
		// to its unavailable label.
		TestHost.click(" Оффлайн");
		assertTrue(TestHost.shows(" Автоскин: НЕДОСТУПЕН"));
	}

	@Test
	void skinByUrlPreviewsAndSaves() throws Exception {
		AccountEntry entry = openSelector("Url_Skin");
		TestHost.click("URL");
		// A texture URL named by the hash of the Alexa PNG; the test expects it to be found and
		// saved as exactly those bytes.
		TestHost.type(WebHost.textureUrl(WebHost.ALEXA));
		TestHost.click("Найти");
		assertTrue(TestHost.shows("Скин найден по ссылке"));
		TestHost.click("Сохранить");
		assertTrue(TestHost.shows("Скин сохранен для Url_Skin"));
		assertArrayEquals(WebHost.ALEXA, WebHost.stored(entry.id + ".png"));

		TestHost.click(" Скин");
		TestHost.click("URL");
		// An HTML page linking to the Ely.by skin; the URL goes in quotes inside a /skin url
		// command, sent with key(257) in place of a click on Найти.
		String page = WebHost.page("/skin.html", "text/html", "<a href=\"https://skinsystem.ely.by/skins/ElyOnly.png\" class=\"x\">Texture URL</a>");
		TestHost.type("/skin url \"" + page + "\"");
		TestHost.client().key(257);
		assertTrue(TestHost.shows("Скин найден по ссылке"));
		TestHost.click("Сохранить");
		assertArrayEquals(WebHost.ELY_ONLY, WebHost.stored(entry.id + ".png"));

		TestHost.click(" Скин");
		TestHost.click("URL");
		// A Mojang profile API address is not a skin link, so the expected answer is the not-found
		// message.
		TestHost.type("https://api.mojang.com/users/profiles/minecraft/Alexa");
		TestHost.click("Найти");
		assertTrue(TestHost.shows("Скин по ссылке не найден"));
	}

	@Test
	void skinByNicknameTriesMojangThenTheFallbacks() throws Exception {
		AccountEntry entry = openSelector("Nick_Skin");
		TestHost.click("По нику");
		// The hyphen breaks the a-z A-Z 0-9 _ rule, so the name is refused before any lookup.
		TestHost.type("x-y");
		TestHost.click("Найти");
		assertTrue(TestHost.shows("Ник должен быть 3-16 символов: a-z A-Z 0-9 _"));

		TestHost.click("По нику");
		TestHost.type("alexa");
		TestHost.click("Найти");
		assertTrue(TestHost.shows("Скин найден для ника: alexa"));
		// A nickname search first writes a preview file, id_nick_preview.png, apart from the
		// account's skin file; the lower-case alexa still finds Alexa's bytes.
		assertArrayEquals(WebHost.ALEXA, WebHost.stored(entry.id + "_nick_preview.png"));
		TestHost.click("alexa");
		for (int i = 0; i < 5; i++) TestHost.client().key(259);
		TestHost.type("ElyOnly");
		TestHost.click("Модель: Широкая");
		TestHost.click("Сохранить");
		assertTrue(TestHost.shows("Скин сохранен для Nick_Skin"));
		// The preview was Alexa's, yet the save must store the ElyOnly bytes: the test expects the
		// save to use the name in the field, not the earlier preview.
		assertArrayEquals(WebHost.ELY_ONLY, WebHost.stored(entry.id + ".png"));

		TestHost.click(" Скин");
		TestHost.click("По нику");
		TestHost.type("alexa");
		// This time the search is sent with a key press and saved at once, so Alexa's bytes
		// replace ElyOnly in the same file.
		TestHost.client().key(257);
		TestHost.click("Сохранить");
		assertArrayEquals(WebHost.ALEXA, WebHost.stored(entry.id + ".png"));
	}

	@Test
	void textureLinksAreFoundInHtmlJsonAndBase64() throws Exception {
		TestHost.client();
		// The JSON escapes its slashes as \/, so the loader must undo them to reach the Ely.by
		// URL.
		String escaped = WebHost.page("/skin.json", "application/json", "{\"skin\":{\"url\":\"https:\\/\\/skinsystem.ely.by\\/skins\\/ElyOnly.png\"}}");
		// normalizeAndStore returns the path of the stored file, which is read back and compared.
		assertArrayEquals(WebHost.ELY_ONLY, Files.readAllBytes(Path.of(SkinLoader.normalizeAndStore("json", escaped))));

		// Mojang-style textures JSON with the http form of the texture URL, Base64-encoded into
		// the second property; the first value, %%%, is not valid Base64, so the loader must pass
		// over it and try the next.
		String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + WebHost.textureUrl(WebHost.ALEXA).replaceFirst("^https", "http") + "\"}}}";
		String base64 = WebHost.page("/profile.json", "application/json",
				"{\"properties\":[{\"value\":\"%%%\"},{\"value\":\"" + Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)) + "\"}]}");
		assertArrayEquals(WebHost.ALEXA, Files.readAllBytes(Path.of(SkinLoader.normalizeAndStore("base64", base64))));

		// The PNG is served as image/png, and the page links to it by a relative href, which must
		// resolve against /files/page.html to /files/skin.png.
		WebHost.page("/files/skin.png", "image/png", new String(WebHost.TL_GUY, StandardCharsets.ISO_8859_1));
		String relative = WebHost.page("/files/page.html", "text/html", "<a href=\"skin.png\" id=\"d\">Download Skin</a>");
		assertArrayEquals(WebHost.TL_GUY, Files.readAllBytes(Path.of(SkinLoader.normalizeAndStore("relative", relative))));

		// The same PNG bytes labelled text/plain must be refused with IllegalArgumentException,
		// and no raw.png may be left behind.
		String notImage = WebHost.page("/raw.png", "text/plain", new String(WebHost.TL_GUY, StandardCharsets.ISO_8859_1));
		assertThrows(IllegalArgumentException.class, () -> SkinLoader.normalizeAndStore("raw", notImage));
		assertFalse(Files.exists(TestHost.GAME_DIR.resolve("config/cma_skins/raw.png")));
	}

	@Test
	void mineSkinIdIsTheRightmostLongHexSegment() throws Exception {
		// extractMineSkinId is private, hence the reflection; invoke(null, ...) works because it
		// is static.
		Method id = SkinLoader.class.getDeclaredMethod("extractMineSkinId", String.class);
		id.setAccessible(true);
		// Cases: a single 16-digit hex segment is returned; with two hex segments the rightmost,
		// 18 digits, wins; abc is too short and gives null.
		assertEquals("0123456789abcdef", id.invoke(null, "https://minesk.in/skin/0123456789abcdef"));
		assertEquals("fedcba9876543210ff", id.invoke(null, "https://mineskin.org/0123456789abcdef/fedcba9876543210ff/x"));
		assertEquals(null, id.invoke(null, "https://minesk.in/skin/abc"));
	}
}
