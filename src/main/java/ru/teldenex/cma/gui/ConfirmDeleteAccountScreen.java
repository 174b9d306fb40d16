/*
 * Asks for confirmation before deleting one saved account. It copies the id and name at
 * construction, so later edits to the entry don't change what is deleted or shown. Confirming
 * removes the id from AccountConfig, which saves and may move the current and selected ids. It
 * then opens AccountManagerScreen on whatever is selected afterwards, while Cancel or closing
 * returns to the parent.
 */
package ru.teldenex.cma.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;

public final class ConfirmDeleteAccountScreen extends class_437 {
    private final class_437 parent;
    private final String accountId;
    private final String accountName;

    public ConfirmDeleteAccountScreen(class_437 parent, AccountEntry account) {
        super(class_2561.method_43470("Удалить аккаунт"));
        this.parent = parent;
        // A null account gives a null id and the name "?"; confirming then removes nothing but
        // still rewrites the config file.
        this.accountId = account == null ? null : account.id;
        this.accountName = account == null ? "?" : account.username;
    }

    @Override
    protected void method_25426() {
        int panelW = 360;
        int panelH = 126;
        // Buttons at +20 and +190, each 150 wide, leave 20-pixel margins in the 360-wide panel;
        // render must use the same panelW and panelH.
        int panelX = this.field_22789 / 2 - panelW / 2;
        int panelY = this.field_22790 / 2 - panelH / 2;
        method_37063(class_4185.method_46430(class_2561.method_43470("Удалить"), b -> confirm())
                .method_46434(panelX + 20, panelY + 82, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Отмена"), b -> cancel())
                .method_46434(panelX + 190, panelY + 82, 150, 20).method_46431());
    }

    private void confirm() {
        AccountConfig.get().remove(accountId);
        if (this.field_22787 != null) {
            // selectedAccountId is read after remove, so it already reflects the fallback to the
            // first remaining account, or null when none remain.
            this.field_22787.method_1507(new AccountManagerScreen(parent, AccountConfig.get().selectedAccountId, null,
                    "Удален аккаунт: " + accountName));
        }
    }

    private void cancel() {
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25419() {
        cancel();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        int panelW = 360;
        int panelH = 126;
        int panelX = this.field_22789 / 2 - panelW / 2;
        int panelY = this.field_22790 / 2 - panelH / 2;
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, 0xD0181818);
        context.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0xFF404040);
        context.method_25294(panelX, panelY, panelX + 1, panelY + panelH, 0xFF404040);
        context.method_25294(panelX + panelW - 1, panelY, panelX + panelW, panelY + panelH, 0xFF050505);
        context.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xFF050505);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 16, 0xFFFFFFFF);
        // The question uses the name captured in the constructor, so it still shows "?" for a null
        // account.
        context.method_27534(this.field_22793, class_2561.method_43470("Удалить аккаунт \"" + accountName + "\"?"),
                this.field_22789 / 2, panelY + 42, 0xFFD8D8D8);
        context.method_27534(this.field_22793, class_2561.method_43470("Это действие нельзя отменить."),
                this.field_22789 / 2, panelY + 56, 0xFFFF9090);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
