/*
 * Edits one existing account's nickname and auth type in place. The four type buttons only change
 * the pending type and whether the name field is editable; nothing touches the entry until Save.
 * Save validates the name for offline and TLAUNCHER types, passes it to that type's handler, sets
 * the new type and may refresh the skin. It then writes AccountConfig to disk and opens
 * AccountManagerScreen on the same id. Back or closing leaves the entry as it was.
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

public final class EditAccountScreen extends class_437 {
    private final class_437 parent;
    private final AccountEntry account;

    private class_342 usernameField;
    private AuthType type;
    private String status = "";

    public EditAccountScreen(class_437 parent, AccountEntry account) {
        super(class_2561.method_43470("Редактирование аккаунта"));
        this.parent = parent;
        this.account = account;
        // The account must not be null, since its type is read here to seed the pending choice
        // shown in render.
        this.type = account.authType;
    }

    @Override
    protected void method_25426() {
        method_37067();
        int panelX = this.field_22789 / 2 - 185;
        int panelY = this.field_22790 / 2 - 88;

        usernameField = new class_342(this.field_22793, panelX + 20, panelY + 46, 330, 20, class_2561.method_43470("Никнейм"));
        usernameField.method_1880(32);
        usernameField.method_1852(account.username);
        // Editability starts from the stored type; the type buttons change it afterwards without
        // touching the entry.
        usernameField.method_1888(account.isEditableName());
        method_37063(usernameField);
        method_48265(usernameField);

        int bx = panelX + 20;
        int by = panelY + 78;
        // Four 78-wide buttons 84 apart leave 6-pixel gaps and end at panelX + 350, the same right
        // edge as the name field.
        addTypeButton(bx, by, 78, AuthType.MICROSOFT);
        addTypeButton(bx + 84, by, 78, AuthType.ELY_BY);
        addTypeButton(bx + 168, by, 78, AuthType.OFFLINE);
        addTypeButton(bx + 252, by, 78, AuthType.TLAUNCHER);

        method_37063(class_4185.method_46430(class_2561.method_43470("Сохранить"), b -> save())
                .method_46434(panelX + 20, panelY + 112, 160, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Назад"), b -> back())
                .method_46434(panelX + 190, panelY + 112, 160, 20).method_46431());
    }

    private void addTypeButton(int x, int y, int width, AuthType target) {
        method_37063(class_4185.method_46430(class_2561.method_43470(target.displayName()), b -> {
            this.type = target;
            this.usernameField.method_1888(target == AuthType.OFFLINE || target == AuthType.TLAUNCHER);
        }).method_46434(x, y, width, 20).method_46431());
    }

    private void save() {
        String username = usernameField.method_1882().trim();
        // The name rule applies only to types with editable names; for the other types the locked
        // field's text is never used.
        if ((type == AuthType.OFFLINE || type == AuthType.TLAUNCHER) && !username.matches("^[A-Za-z0-9_]{3,16}$")) {
            status = "Ник должен быть 3-16 символов: a-z A-Z 0-9 _";
            return;
        }
        // Example: switching a MICROSOFT account to OFFLINE with "Alex" passes "Alex", while
        // switching it to ELY_BY passes the stored username unchanged.
        String effectiveName = type == AuthType.OFFLINE || type == AuthType.TLAUNCHER ? username : account.username;
        // update runs before authType is reassigned, so the handler still sees the old type on the
        // entry.
        AuthHandlers.forType(type).update(account, effectiveName);
        account.authType = type;
        if (account.autoSkin && account.authType != AuthType.OFFLINE) {
            AutoSkinService.refresh(account);
        }
        // This writes the singleton's list, so the change reaches the file only when this entry is
        // an element of that list.
        AccountConfig.get().save();
        if (this.field_22787 != null) {
            // The type passed on is the one just chosen, which may differ from the type the screen
            // opened with.
            this.field_22787.method_1507(new AccountManagerScreen(parent, account.id, type, "Сохранено: " + account.username));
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
        int panelX = this.field_22789 / 2 - 185;
        int panelY = this.field_22790 / 2 - 88;
        context.method_25294(panelX, panelY, panelX + 370, panelY + 148, 0xD0181818);
        context.method_25294(panelX, panelY, panelX + 370, panelY + 1, 0xFF404040);
        context.method_25294(panelX, panelY, panelX + 1, panelY + 148, 0xFF404040);
        context.method_25294(panelX + 369, panelY, panelX + 370, panelY + 148, 0xFF050505);
        context.method_25294(panelX, panelY + 147, panelX + 370, panelY + 148, 0xFF050505);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 14, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("Выбранный тип: " + type.displayName()),
                this.field_22789 / 2, panelY + 28, 0xFF96FF96);

        if (type != AuthType.OFFLINE && type != AuthType.TLAUNCHER) {
            // The hint sits below the Save row and appears whenever the pending type locks the
            // name.
            context.method_27534(this.field_22793, class_2561.method_43470("Для этого типа входа ник только для просмотра"),
                    this.field_22789 / 2, panelY + 138, 0xFFC8C8C8);
        }
        if (!status.isBlank()) {
            // The status line is drawn between the type row and the Save row, where neither covers
            // it.
            context.method_27534(this.field_22793, class_2561.method_43470(status), this.field_22789 / 2, panelY + 101, 0xFFFF8080);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return usernameField.method_25400(chr, modifiers) || super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return usernameField.method_25404(keyCode, scanCode, modifiers) || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
