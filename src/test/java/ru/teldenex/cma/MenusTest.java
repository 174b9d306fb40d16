/*
 * Checks the paths into the account manager from the game's menus. The title screen restores the
 * remembered account and has a button that opens the manager, and the world-selection screen has
 * an icon that opens it. CmaMod.openManager leaves the screen unchanged while field_1687 is set.
 */
package ru.teldenex.cma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_526;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.gui.AccountManagerScreen;

class MenusTest {
	@Test
	void titleScreenSwitchesToTheRememberedAccountAndOpensTheManager() {
		class_310 client = TestHost.fresh();
		AccountEntry remembered = TestHost.account(AuthType.TLAUNCHER, "Remembered");
		// The current account id is saved so that opening the title screen through
		// method_1507(null) can switch back to it.
		AccountConfig.get().currentAccountId = remembered.id;
		AccountConfig.get().save();

		client.method_1507(null);

		assertEquals("Remembered", TestHost.sessionName());
		assertTrue(TestHost.shows("CMA: Remembered"));
		assertTrue(TestHost.shows("Тип: TLauncher"));
		// Window pixel of the title screen's manager button, clicked without shift.
		TestHost.clickAt(860, 390, false);
		assertInstanceOf(AccountManagerScreen.class, client.field_1755);
	}

	@Test
	void selectWorldIconOpensTheManagerAndBackReturns() {
		class_310 client = TestHost.fresh();
		TestHost.click("Singleplayer");
		class_437 selectWorld = client.field_1755;
		assertInstanceOf(class_526.class, selectWorld);

		// Window pixel near the top-right corner of the world-selection screen, where the manager
		// icon is clicked.
		TestHost.clickAt(1240, 30, false);
		assertInstanceOf(AccountManagerScreen.class, client.field_1755);
		TestHost.click("Назад");
		// Back restores the very same world-selection instance that the manager was opened over.
		assertSame(selectWorld, client.field_1755);
	}

	@Test
	void openManagerOnlyOutsideAWorld() {
		class_310 client = TestHost.fresh();
		CmaMod.openManager(client.field_1755);
		assertInstanceOf(AccountManagerScreen.class, client.field_1755);

		client.method_1507(null);
		// A non-null field_1687 makes openManager keep the title screen. The finally block resets
		// the field for the shared client.
		client.field_1687 = new class_638();
		try {
			CmaMod.openManager(client.field_1755);
			assertInstanceOf(class_442.class, client.field_1755);
		} finally {
			client.field_1687 = null;
		}
	}
}
