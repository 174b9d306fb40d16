/*
 * Asks for a nickname and creates an account of a fixed auth type, which defaults to offline when
 * none is given. Create validates the trimmed name and lets that type's handler build the entry.
 * It then stores the entry through AccountConfig, which saves it to disk, starts a skin refresh
 * for non-offline accounts that want one, and opens AccountManagerScreen on the new id. Back or
 * closing returns to the parent screen with nothing stored.
 */
package ru.teldenex.cma.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ru.teldenex.cma.auth.AuthHandlers;
import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.skin.AutoSkinService;

public final class AddAccountScreen extends class_437 {
    private final class_437 parent;
    private final AuthType presetType;

    private class_342 usernameField;
    private String status = "";

    public AddAccountScreen(class_437 parent, AuthType presetType) {
        super(class_2561.method_43470("Добавить аккаунт"));
        this.parent = parent;
        this.presetType = presetType == null ? AuthType.OFFLINE : presetType;
    }

    @Override
    protected void method_25426() {
        method_37067();
        // Centres a 340-wide panel; render repeats the same arithmetic, so any change to these
        // offsets must be made in both places.
        int panelX = this.field_22789 / 2 - 170;
        int panelY = this.field_22790 / 2 - 104;

        usernameField = new class_342(this.field_22793, panelX + 20, panelY + 48, 300, 20, class_2561.method_43470("Никнейм"));
        usernameField.method_1880(32);
        method_37063(usernameField);
        method_48265(usernameField);

        method_37063(class_4185.method_46430(class_2561.method_43470("Создать"), b -> createAccount())
                .method_46434(panelX + 20, panelY + 96, 145, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Назад"), b -> back())
                .method_46434(panelX + 175, panelY + 96, 145, 20).method_46431());
    }

    private void createAccount() {
        String username = usernameField.method_1882().trim();
        // Allows 3 to 16 ASCII letters, digits or underscores. Example: " Steve_1 " trims to
        // "Steve_1" and passes, while "ab" or a Cyrillic name fails and only sets the status line.
        if (!username.matches("^[A-Za-z0-9_]{3,16}$")) {
            status = "Ник должен быть 3-16 символов: a-z A-Z 0-9 _";
            return;
        }
        AccountEntry entry = AuthHandlers.forType(presetType).create(username);
        // Existing usernames are not checked, so the same name can be stored twice under different
        // ids.
        AccountConfig.get().add(entry);
        if (entry.autoSkin && entry.authType != AuthType.OFFLINE) {
            AutoSkinService.refresh(entry);
        }
        if (this.field_22787 != null) {
            // The manager receives this screen's parent, not this screen, so leaving the manager
            // skips the add form.
            this.field_22787.method_1507(new AccountManagerScreen(parent, entry.id, presetType, "Создан аккаунт: " + entry.username));
        }
    }

    private void back() {
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25419() {
        back();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        int panelX = this.field_22789 / 2 - 170;
        int panelY = this.field_22790 / 2 - 104;
        // Draws the panel body, then lighter one-pixel top and left edges and darker right and
        // bottom edges for a raised look.
        context.method_25294(panelX, panelY, panelX + 340, panelY + 176, 0xD0181818);
        context.method_25294(panelX, panelY, panelX + 340, panelY + 1, 0xFF404040);
        context.method_25294(panelX, panelY, panelX + 1, panelY + 176, 0xFF404040);
        context.method_25294(panelX + 339, panelY, panelX + 340, panelY + 176, 0xFF050505);
        context.method_25294(panelX, panelY + 175, panelX + 340, panelY + 176, 0xFF050505);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 14, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("Тип аккаунта: " + presetType.displayName()),
                this.field_22789 / 2, panelY + 28, 0xFF96FF96);
        if (!status.isBlank()) {
            // The status line appears only after a rejected name, below the buttons.
            context.method_27534(this.field_22793, class_2561.method_43470(status), this.field_22789 / 2, panelY + 152, 0xFFFF8080);
        }
        // Widgets are drawn last so they sit above the panel fill.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // The field gets first claim on typed input; super sees it only when the field returns
        // false.
        return usernameField.method_25400(chr, modifiers) || super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key presses follow the same order, so the field's own key handling runs before the
        // screen's.
        return usernameField.method_25404(keyCode, scanCode, modifiers) || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
