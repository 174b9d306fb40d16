/*
 * Drives the account manager screen the way a player does, through TestHost clicks, typing and key
 * presses. It checks the text each newly rendered frame draws, and the state left in AccountConfig
 * and in the session. Every test first calls TestHost.fresh, which empties the stored accounts and
 * returns to the title screen, then adds its own accounts and opens the manager, so no test
 * depends on another's accounts. A click looks its label up in a freshly rendered frame, so each
 * step must leave its target visible before the next click.
 */
package ru.teldenex.cma;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_442;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.gui.AccountManagerScreen;

class AccountManagerTest {
	/**
	 * Hover tip of the type buttons. The first test expects it hidden at first, because TestHost
	 * moves its pointer only when it clicks, and shown once a type button has been clicked.
	 */
	private static final String TYPE_TIP = "Клик — тип выбранного. Shift+клик — тип нового.";

	@Test
	void listPagesFourAtATimeAndTheTypeTipFollowsThePointer() {
		TestHost.fresh();
		// Five accounts at four rows per page give two pages: Acc_1 to Acc_4 on 1/2, and Acc_5
		// alone on 2/2.
		for (String name : new String[] {"Acc_1", "Acc_2", "Acc_3", "Acc_4", "Acc_5"}) TestHost.account(AuthType.OFFLINE, name);
		TestHost.openManager();

		assertTrue(TestHost.shows("1/2"));
		// Acc_1, the first account added, is shown as the selected one before any row is clicked.
		assertTrue(TestHost.shows("Выбранный аккаунт: Acc_1"));
		assertTrue(TestHost.shows("Acc_4"));
		assertFalse(TestHost.shows("Acc_5"));
		assertFalse(TestHost.shows(TYPE_TIP));

		TestHost.click(">");
		assertTrue(TestHost.shows("2/2"));
		assertTrue(TestHost.shows("Acc_5"));
		assertFalse(TestHost.shows("Acc_4"));

		// With shift held, the type button sets the type for new accounts instead of retyping the
		// selected one. The label keeps its leading space because click matches the drawn string
		// exactly.
		TestHost.click(" Ely.by", true);
		assertTrue(TestHost.shows("Тип для нового аккаунта: Ely.by"));
		assertTrue(TestHost.shows(TYPE_TIP));
	}

	@Test
	void secondClickOnARowActivatesIt() {
		TestHost.fresh();
		TestHost.account(AuthType.OFFLINE, "First");
		TestHost.account(AuthType.MICROSOFT, "Second");
		TestHost.openManager();

		// A first click on an unselected row only selects it, and the session stays as it was.
		TestHost.click("Second");
		assertTrue(TestHost.shows("Выбран аккаунт: Second"));
		assertEquals("Second", AccountConfig.get().selected().username);
		// The same row clicked while already selected is activated, which changes both the session
		// name and the current account.
		TestHost.click("Second");

		assertTrue(TestHost.shows("Активирован: Second"));
		assertEquals("Second", TestHost.sessionName());
		assertEquals("Second", AccountConfig.get().current().username);
	}

	@Test
	void addChecksTheNicknameAndUsesTheTypeForNewAccounts() {
		class_310 client = TestHost.fresh();
		TestHost.openManager();
		// The type for new accounts is chosen before the add form opens, so the form starts with
		// TLauncher.
		TestHost.click(" TLauncher", true);
		TestHost.click("Добавить аккаунт");
		assertTrue(TestHost.shows("Тип аккаунта: TLauncher"));

		// The text a-b has three characters but contains a hyphen, so it breaks the 3-16
		// [a-zA-Z0-9_] rule and nothing is stored.
		TestHost.type("a-b");
		TestHost.click("Создать");
		assertTrue(TestHost.shows("Ник должен быть 3-16 символов: a-z A-Z 0-9 _"));
		assertTrue(AccountConfig.get().accounts.isEmpty());

		// Clicking the field text focuses it, and three presses of key 259 erase the three
		// characters of a-b before the valid name is typed.
		TestHost.click("a-b");
		for (int i = 0; i < 3; i++) client.key(259);
		TestHost.type("New_Player");
		TestHost.click("Создать");

		// Creating returns to the manager, not to the previous screen, with the new entry selected
		// and typed as TLauncher.
		assertInstanceOf(AccountManagerScreen.class, client.field_1755);
		assertTrue(TestHost.shows("Создан аккаунт: New_Player"));
		AccountEntry created = AccountConfig.get().selected();
		assertEquals("New_Player", created.username);
		assertEquals(AuthType.TLAUNCHER, created.authType);
		// Back leaves the manager for the title screen that it was opened over.
		TestHost.click("Назад");
		assertInstanceOf(class_442.class, client.field_1755);
	}

	@Test
	void editRenamesOnlyTheEditableTypes() {
		class_310 client = TestHost.fresh();
		AccountEntry entry = TestHost.account(AuthType.OFFLINE, "Old");
		TestHost.openManager();

		// The edit form opens with the name Old, and the three key 259 presses clear its three
		// characters.
		TestHost.click(" Изменить");
		for (int i = 0; i < 3; i++) client.key(259);
		TestHost.type("Renamed");
		// Switching to TLauncher and saving recomputes cachedUuid from the new name with the
		// OfflinePlayer: seed, which the assertion rebuilds.
		TestHost.click("TLauncher");
		TestHost.click("Сохранить");

		assertTrue(TestHost.shows("Сохранено: Renamed"));
		assertEquals(AuthType.TLAUNCHER, entry.authType);
		assertEquals(UUID.nameUUIDFromBytes("OfflinePlayer:Renamed".getBytes(StandardCharsets.UTF_8)).toString(), entry.cachedUuid);

		TestHost.click(" Изменить");
		TestHost.click("Microsoft");
		// With MICROSOFT chosen, the name field is read-only: the erase and the typed X are
		// ignored and a notice is drawn, yet saving still applies the new type.
		TestHost.click("Renamed");
		client.key(259);
		TestHost.type("X");
		assertTrue(TestHost.shows("Для этого типа входа ник только для просмотра"));
		TestHost.click("Сохранить");
		assertEquals("Renamed", entry.username);
		assertEquals(AuthType.MICROSOFT, entry.authType);
	}

	@Test
	void deleteAsksFirstAndCancelKeepsTheAccount() {
		TestHost.fresh();
		TestHost.account(AuthType.OFFLINE, "Keep");
		TestHost.account(AuthType.OFFLINE, "Gone");
		TestHost.openManager();
		// Gone is selected first because the delete button acts on the selected row.
		TestHost.click("Gone");

		TestHost.click(" Удалить");
		assertTrue(TestHost.shows("Удалить аккаунт \"Gone\"?"));
		// Cancelling the confirmation leaves both accounts stored.
		TestHost.click("Отмена");
		assertEquals(2, AccountConfig.get().accounts.size());

		TestHost.click(" Удалить");
		TestHost.click("Удалить");
		assertTrue(TestHost.shows("Удален аккаунт: Gone"));
		assertNull(AccountConfig.get().findByUsername("Gone"));
		// After Gone is deleted, the selection falls back to Keep, the one account left.
		assertEquals("Keep", AccountConfig.get().selected().username);
	}

	@Test
	void typeButtonRetypesTheSelectedAccount() {
		TestHost.fresh();
		AccountEntry entry = TestHost.account(AuthType.OFFLINE, "Retyped");
		TestHost.openManager();

		// Without shift, the type button retypes the selected account in place. Its row then reads
		// the type and the skin, which is steve while no skin is set.
		TestHost.click(" Microsoft");

		assertTrue(TestHost.shows("Тип аккаунта изменен: Microsoft"));
		assertEquals(AuthType.MICROSOFT, entry.authType);
		assertTrue(TestHost.shows("Microsoft • skin: steve"));
	}

	@Test
	void activateSwitchesTheSessionOnlyFromTheMenu() {
		class_310 client = TestHost.fresh();
		TestHost.account(AuthType.ELY_BY, "Active_One");
		TestHost.openManager();

		TestHost.click(" Активный");
		assertTrue(TestHost.shows("Активирован: Active_One"));
		assertEquals("Active_One", TestHost.sessionName());
		assertTrue(TestHost.shows("Активный аккаунт: Active_One"));

		// Later is added and selected, but the world fields set next make the activate button
		// refuse it, so the session stays Active_One.
		TestHost.account(AuthType.OFFLINE, "Later");
		TestHost.openManager();
		TestHost.click("Later");
		client.field_1687 = new class_638();
		client.field_1724 = new class_746(UUID.randomUUID(), "InWorld");
		client.field_1761 = new class_636();
		// The finally block clears the three fields again because every test shares this one
		// client.
		try {
			TestHost.click(" Активный");
			assertTrue(TestHost.shows("Смену аккаунта делай только из меню"));
			assertEquals("Active_One", TestHost.sessionName());
		} finally {
			client.field_1687 = null;
			client.field_1724 = null;
			client.field_1761 = null;
		}
	}
}
