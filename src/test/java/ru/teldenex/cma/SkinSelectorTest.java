/*
 * Drives the skin selector for a single offline account. Each test opens it from the manager's
 * skin button, picks a standard, file or recent skin, and checks the message drawn and the fields
 * saved on the AccountEntry. Tiles are hit through canvas coordinates with clickTile, text fields
 * are replaced with retype, and input files are written under the test game directory.
 */
package ru.teldenex.cma;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.gui.SkinSelectorScreen;

class SkinSelectorTest {
	/**
	 * A fresh client holds only this one account, so it is the one the skin button acts on.
	 */
	private static AccountEntry openSelector(String name) {
		class_310 client = TestHost.fresh();
		AccountEntry entry = TestHost.account(AuthType.OFFLINE, name);
		TestHost.openManager();
		TestHost.click(" Скин");
		assertInstanceOf(SkinSelectorScreen.class, client.field_1755);
		return entry;
	}

	private static void clickTile(int index, int columns) {
		// Tiles sit 48 canvas units apart from (46, 278) on an 820x560 canvas, and the +20 lands
		// inside a tile. For example, index 4 with 5 columns is column 4, row 0, which gives x =
		// 46 + 192 + 20 = 258 and y = 298.
		TestHost.clickCanvas(820, 560, 46 + index % columns * 48 + 20, 278 + index / columns * 48 + 20);
	}

	/** Replaces the field's text the way a player does: click into it, erase, type. */
	private static void retype(String current, String text) {
		TestHost.click(current);
		// One key 259 press per character of the current text empties the field before the new
		// text is typed.
		for (int i = 0; i < current.length(); i++) TestHost.client().key(259);
		TestHost.type(text);
	}

	@Test
	void standardSkinTakesItsOwnModel() {
		AccountEntry entry = openSelector("Std_Skin");
		assertTrue(TestHost.shows("Стандартные скины"));

		// Tile 1 carries the thin model and tile 4 the wide one, and the model label changes to
		// match.
		clickTile(1, 5);
		assertTrue(TestHost.shows("Модель: Тонкая"));
		clickTile(4, 5);
		assertTrue(TestHost.shows("Модель: Широкая"));
		TestHost.click("Модель: Широкая");
		TestHost.click("Сохранить");

		assertTrue(TestHost.shows("Скин сохранен для Std_Skin"));
		assertEquals("kai", entry.skinPath);
		assertEquals("wide", entry.skinModel);
	}

	@Test
	void fileSkinIsCopiedAndOthersAreRefused() throws Exception {
		AccountEntry entry = openSelector("File_Skin");
		byte[] png = TestHost.png(0x3366CC);
		Path source = TestHost.writeFile("blue.png", png);
		TestHost.writeFile("blue.jpg", png);

		TestHost.click("Файл");
		// The file chooser cannot open here, so the path is typed into the field instead.
		assertTrue(TestHost.shows("Не удалось открыть окно выбора файла"));
		// A missing file and a .jpg name, even though its bytes are PNG, are both refused, and
		// skinPath stays steve.
		retype("steve", source.getParent().resolve("missing.png").toString());
		TestHost.click("Сохранить");
		assertTrue(TestHost.shows("Не удалось сохранить скин"));
		retype(source.getParent().resolve("missing.png").toString(), source.getParent().resolve("blue.jpg").toString());
		TestHost.click("Сохранить");
		assertTrue(TestHost.shows("Не удалось сохранить скин"));
		assertEquals("steve", entry.skinPath);

		retype(source.getParent().resolve("blue.jpg").toString(), source.toString());
		TestHost.click("Сохранить");

		// Saving copies the file to config/cma_skins/<id>.png and points skinPath at the copy, not
		// at the input file.
		Path stored = TestHost.GAME_DIR.resolve("config/cma_skins/" + entry.id + ".png");
		assertTrue(TestHost.shows("Скин сохранен для File_Skin"));
		assertEquals(stored.toString(), entry.skinPath);
		assertArrayEquals(png, Files.readAllBytes(stored));
		assertTrue(TestHost.shows("Оффлайн • skin: file"));
	}

	@Test
	void recentSkinsCanBeMadeFavourites() throws Exception {
		AccountEntry entry = openSelector("Fav_Skin");
		String path = TestHost.writeFile("green.png", TestHost.png(0x33CC66)).toString();
		// History and skinPath are changed behind the open selector, so going back and reopening
		// makes it show the recent skin.
		entry.rememberSkin(path);
		entry.skinPath = path;
		TestHost.click("Назад");
		TestHost.click(" Скин");

		assertTrue(TestHost.shows("Последние скины"));
		TestHost.click("URL");
		// Recent tiles lie four to a row, and tile 0 is the skin just remembered.
		clickTile(0, 4);
		assertTrue(TestHost.shows("Выбран недавний скин"));
		TestHost.click("☆ В избранное");
		assertTrue(TestHost.shows("Скин добавлен в избранное"));
		assertEquals(List.of(path), entry.favoriteSkins);

		TestHost.click("Избранные");
		assertTrue(TestHost.shows("Избранные скины"));
		assertTrue(TestHost.shows("• Избранные"));
		// Removing the favourite empties the list, and saving still succeeds afterwards.
		TestHost.click("★ Убрать из избранного");
		assertTrue(TestHost.shows("Скин удален из избранного"));
		assertTrue(entry.favoriteSkins.isEmpty());
		TestHost.click("Сохранить");
		assertTrue(TestHost.shows("Скин сохранен для Fav_Skin"));
	}
}
