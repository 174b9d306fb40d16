/*
 * Shows an account manager laid out on a fixed 800×430 grid that is shrunk to fit the window and
 * centred, with mouse coordinates mapped back into that grid before widgets see them. Init
 * reconciles the selection with the live session and the stored config, then builds the type,
 * action, paging and account-row buttons, and render draws panels and rows at the same grid
 * coordinates. Most changes write the shared AccountConfig, save it and replace this screen with a
 * fresh instance through reopen, so that labels built at init show the new state. Add, edit, skin
 * and delete open sub-screens that get this screen as parent.
 */
package ru.teldenex.cma.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7532;

import ru.teldenex.cma.CmaMod;
import ru.teldenex.cma.auth.AccountSwitcher;
import ru.teldenex.cma.auth.AuthHandlers;
import ru.teldenex.cma.auth.AuthType;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.gui.widgets.AccountListWidget;
import ru.teldenex.cma.gui.widgets.IconButtonWidget;
import ru.teldenex.cma.gui.widgets.TooltipRegion;
import ru.teldenex.cma.mixin.MinecraftClientAccessor;
import ru.teldenex.cma.skin.AutoSkinService;
import ru.teldenex.cma.skin.LocalSkinTextures;

public final class AccountManagerScreen extends class_437 {

    /**
     * Virtual layout size; every coordinate below is in this space, and uiScale maps it to the
     * real window.
     */
    private static final int UI_W = 800;
    private static final int UI_H = 430;
    /**
     * Accounts per page, laid out as a 2×2 grid of rows; init and render both rely on this value.
     */
    private static final int PAGE_SIZE = 4;

    /**
     * Static because each click replaces the screen through reopen, so an instance field would be
     * reset before the second click of a double-click arrives.
     */
    private static String lastClickedRowId;
    private static long lastClickedAt;

    private final class_437 parent;
    private final AccountConfig config = AccountConfig.get();
    private final AccountListWidget listWidget = new AccountListWidget();
    private final List<TooltipRegion> tooltips = new ArrayList<>();

    private String selectedAccountId;
    private AuthType createType;
    private String status;
    private int page;

    public AccountManagerScreen(class_437 parent) {
        this(parent, AccountConfig.get().selectedAccountId, AuthType.OFFLINE, "", 0);
    }

    public AccountManagerScreen(class_437 parent, String selectedAccountId, AuthType createType, String status) {
        this(parent, selectedAccountId, createType, status, 0);
    }

    public AccountManagerScreen(class_437 parent, String selectedAccountId, AuthType createType, String status, int page) {
        super(class_2561.method_43470("Сменить мой аккаунт"));
        // A manager reopened from another manager's sub-screen returns to that manager's parent.
        this.parent = parent instanceof AccountManagerScreen manager ? manager.parent : parent;
        this.selectedAccountId = selectedAccountId;
        this.createType = createType == null ? AuthType.OFFLINE : createType;
        // A null status becomes "" so that render can call isBlank without a null check.
        this.status = status == null ? "" : status;
        // Negative pages become 0; pages past the end are clamped later in init, once the account
        // count is known.
        this.page = Math.max(0, page);
    }

    @Override
    protected void method_25426() {
        method_37067();
        tooltips.clear();
        // Runs before any button is built, so selectedAccountId already points at a real account
        // when the autoskin label and icon are computed below.
        normalizeSelection();

        method_37063(class_4185.method_46430(class_2561.method_43470("Назад"), b -> back())
                .method_46434(238, 390, 150, 20)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Добавить аккаунт"), b -> openAdd())
                .method_46434(412, 390, 150, 20)
                .method_46431());

        // The four type buttons sit 34 units apart; drawTypeSelection is called with the same x, y
        // and width, so its outline lines up with them.
        addTypeButton(30, 132, 150, AuthType.MICROSOFT, CmaMod.ICON_MS, "Клик — тип выбранного. Shift+клик — тип нового.");
        addTypeButton(30, 166, 150, AuthType.ELY_BY, CmaMod.ICON_ELY, "Клик — тип выбранного. Shift+клик — тип нового.");
        addTypeButton(30, 200, 150, AuthType.OFFLINE, CmaMod.ICON_OFFLINE, "Клик — тип выбранного. Shift+клик — тип нового.");
        addTypeButton(30, 234, 150, AuthType.TLAUNCHER, CmaMod.ICON_TL, "Клик — тип выбранного. Shift+клик — тип нового.");

        method_37063(new IconButtonWidget(492, 160, 124, 20, class_2561.method_43470(" Изменить"), CmaMod.ICON_EDIT, b -> editSelected()));
        method_37063(new IconButtonWidget(626, 160, 124, 20, class_2561.method_43470(" Удалить"), CmaMod.ICON_DELETE, b -> requestDeleteSelected()));
        method_37063(new IconButtonWidget(492, 184, 124, 20, class_2561.method_43470(" Скин"), CmaMod.ICON_SKIN, b -> skinSelected()));
        method_37063(new IconButtonWidget(626, 184, 124, 20, class_2561.method_43470(" Активный"), CmaMod.ICON_ACTIVE, b -> activateSelected()));
        // The label and icon are fixed when the button is built, which is why toggleAutoskin and
        // setType reopen the screen instead of only changing fields.
        method_37063(new IconButtonWidget(492, 208, 258, 20, class_2561.method_43470(" Автоскин: " + autoState()), autoIcon(), b -> toggleAutoskin()));

        int pages = pageCount();
        // Clamps a page that no longer exists, for example after deletions drop five accounts to
        // four, which moves page 1 back to page 0.
        if (page >= pages) page = Math.max(0, pages - 1);
        if (pages > 1) {
            method_37063(class_4185.method_46430(class_2561.method_43470("<"), b -> changePage(-1)).method_46434(694, 255, 24, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470(">"), b -> changePage(1)).method_46434(722, 255, 24, 20).method_46431());
        }

        // Slots 0 to 3 map to (218,285), (494,285), (218,313) and (494,313); render repeats this
        // exact mapping so that each drawn row sits under its invisible-looking button.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, config.accounts.size());
        for (int i = start; i < end; i++) {
            AccountEntry entry = config.accounts.get(i);
            int slot = i - start;
            int col = slot % 2;
            int row = slot / 2;
            int x = col == 0 ? 218 : 494;
            int y = row == 0 ? 285 : 313;
            // Copied into a local so the click lambda captures this row's id rather than a value
            // that changes with the loop.
            String rowId = entry.id;
            method_37063(class_4185.method_46430(class_2561.method_43470(entry.username), b -> selectRow(rowId, entry.username))
                    .method_46434(x, y, 272, 22).method_46431());
        }
    }

    /**
     * Rounds up and never returns less than 1: zero accounts give ceil(0)=0, raised to 1; five
     * accounts give ceil(1.25)=2.
     */
    private int pageCount() {
        return Math.max(1, (int)Math.ceil(config.accounts.size() / (double)PAGE_SIZE));
    }

    /**
     * Clamps to the valid range before rebuilding, so pressing "<" on page 0 simply reopens page
     * 0.
     */
    private void changePage(int delta) {
        int pages = pageCount();
        page = Math.max(0, Math.min(pages - 1, page + delta));
        if (field_22787 != null) field_22787.method_1507(new AccountManagerScreen(parent, selectedAccountId, createType, status, page));
    }

    private void addTypeButton(int x, int y, int width, AuthType type, class_2960 icon, String tip) {
        method_37063(new IconButtonWidget(x, y, width, 26, class_2561.method_43470(" " + type.displayName()), icon, b -> setType(type)));
        tooltips.add(TooltipRegion.of(x, y, width, 26, tip));
    }

    /**
     * Without a selection, or when method_25442 is true (the tip text ties this to Shift), only
     * createType changes, and the screen is not reopened because no label depends on it.
     */
    private void setType(AuthType type) {
        AccountEntry selected = selected();
        if (selected != null && !method_25442()) {
            // The handler for the new type updates the entry before authType is switched, getting
            // the entry and its current username.
            AuthHandlers.forType(type).update(selected, selected.username);
            selected.authType = type;
            // OFFLINE entries cannot keep autoskin on; for other types an enabled autoskin is
            // refreshed right away for the new type.
            if (type == AuthType.OFFLINE) selected.autoSkin = false;
            else if (selected.autoSkin) AutoSkinService.refresh(selected);
            config.save();
            status = "Тип аккаунта изменен: " + type.displayName();
            reopen(status);
            return;
        }
        createType = type;
        status = "Тип для нового аккаунта: " + type.displayName();
    }

    /**
     * A first click selects and persists the row and reopens; a second click on the same row
     * within 350 ms goes to activateSelected instead.
     */
    private void selectRow(String rowId, String username) {
        long now = System.currentTimeMillis();
        // A second click on the same row within 350 ms activates the account
        if (rowId != null && rowId.equals(lastClickedRowId) && now - lastClickedAt < 350L) {
            selectedAccountId = rowId;
            config.selectedAccountId = rowId;
            config.save();
            activateSelected();
            // Clears the record so that a third quick click counts as a new first click rather
            // than another activation.
            lastClickedRowId = null;
            lastClickedAt = 0L;
            return;
        }

        lastClickedRowId = rowId;
        lastClickedAt = now;
        selectedAccountId = rowId;
        config.selectedAccountId = rowId;
        config.save();
        status = "Выбран аккаунт: " + username;
        reopen(status);
    }

    private void openAdd() {
        if (field_22787 != null) field_22787.method_1507(new AddAccountScreen(this, createType));
    }

    /**
     * When nothing is selected, this and the other guarded actions only set status without
     * reopening; render reads status directly, so the message still shows on the next frame.
     */
    private void editSelected() {
        if (selected() == null) {
            status = "Сначала выбери аккаунт";
            return;
        }
        if (field_22787 != null) field_22787.method_1507(new EditAccountScreen(this, selected()));
    }

    private void skinSelected() {
        if (selected() == null) {
            status = "Сначала выбери аккаунт";
            return;
        }
        if (field_22787 != null) field_22787.method_1507(new SkinSelectorScreen(this, selected()));
    }

    /**
     * On success both the current and the selected id are set to the activated account; on either
     * outcome the screen is reopened to show the result.
     */
    private void activateSelected() {
        if (selected() == null) {
            status = "Сначала выбери аккаунт";
            return;
        }
        // Switching is refused whenever AccountSwitcher reports it cannot switch now, and the
        // message points the user to the menu.
        if (!AccountSwitcher.canSwitchNow()) {
            status = "Смену аккаунта делай только из меню";
            return;
        }
        if (AccountSwitcher.switchTo(selected())) {
            config.currentAccountId = selected().id;
            config.selectedAccountId = selected().id;
            config.save();
            status = "Активирован: " + selected().username;
            reopen(status);
        } else {
            status = "Не удалось переключить аккаунт";
            reopen(status);
        }
    }

    private void toggleAutoskin() {
        if (selected() == null) {
            status = "Сначала выбери аккаунт";
            return;
        }
        // Enforces the OFFLINE rule even when the stored flag was set elsewhere: the flag is
        // forced off and saved instead of toggled.
        if (selected().authType == AuthType.OFFLINE) {
            selected().autoSkin = false;
            config.save();
            status = "Для OFFLINE автоскин недоступен";
            reopen(status);
            return;
        }
        selected().autoSkin = !selected().autoSkin;
        if (selected().autoSkin) {
            // Enabling triggers an immediate refresh, and its boolean result picks the status
            // text; disabling does not touch the stored skin.
            boolean ok = AutoSkinService.refresh(selected());
            status = ok ? "Автоскин обновлен" : "Скин не найден";
        } else {
            status = "Автоскин выключен";
        }
        config.save();
        reopen(status);
    }

    private void requestDeleteSelected() {
        if (selected() == null) {
            status = "Сначала выбери аккаунт";
            return;
        }
        if (field_22787 != null) field_22787.method_1507(new ConfirmDeleteAccountScreen(this, selected()));
    }

    /**
     * Yields one of three labels: off with no selection, unavailable for OFFLINE, otherwise on or
     * off from the entry's flag.
     */
    private String autoState() {
        if (selected() == null) return "ВЫКЛ";
        if (selected().authType == AuthType.OFFLINE) return "НЕДОСТУПЕН";
        return selected().autoSkin ? "ВКЛ" : "ВЫКЛ";
    }

    private class_2960 autoIcon() {
        return selected() != null && selected().autoSkin ? CmaMod.ICON_AUTO_ON : CmaMod.ICON_AUTO_OFF;
    }

    /**
     * Resolved by id on every call, so an account removed from config makes this return null
     * instead of a stale entry.
     */
    private AccountEntry selected() {
        return config.findById(selectedAccountId);
    }

    /**
     * When the session user matches an entry, that match decides; only without a session entry
     * does the stored currentAccountId decide.
     */
    private boolean isActive(AccountEntry entry) {
        AccountEntry sessionEntry = currentSessionEntry();
        if (sessionEntry != null && entry != null && sessionEntry.id != null) return sessionEntry.id.equals(entry.id);
        return entry != null && entry.id != null && entry.id.equals(config.currentAccountId);
    }

    /**
     * The session username first updates currentAccountId, and seeds selectedAccountId only if
     * none is stored.
     */
    private void normalizeSelection() {
        String sessionName = currentSessionUsername();
        if (sessionName != null) {
            AccountEntry sessionEntry = config.findByUsername(sessionName);
            if (sessionEntry != null) {
                config.currentAccountId = sessionEntry.id;
                if (config.selectedAccountId == null) config.selectedAccountId = sessionEntry.id;
                config.save();
            }
        }

        // Fallback chain: this screen's id, then the stored selection, then the current account,
        // then the first account; each step runs only if the previous id is null or no longer
        // found. With an empty list and no valid ids, the selection stays null.
        if (selectedAccountId == null || config.findById(selectedAccountId) == null) selectedAccountId = config.selectedAccountId;
        if (selectedAccountId == null || config.findById(selectedAccountId) == null) selectedAccountId = config.currentAccountId;
        if ((selectedAccountId == null || config.findById(selectedAccountId) == null) && !config.accounts.isEmpty()) selectedAccountId = config.accounts.get(0).id;
        // Written back and saved on every init, so the stored selection always matches what the
        // screen shows.
        config.selectedAccountId = selectedAccountId;
        config.save();
    }

    private String currentSessionUsername() {
        class_310 mc = class_310.method_1551();
        if (mc == null) return null;
        class_320 session = ((MinecraftClientAccessor)mc).cma$getSession();
        return session == null ? null : session.method_1676();
    }

    /**
     * Falls back to config.current() when the session username matches no stored entry.
     */
    private AccountEntry currentSessionEntry() {
        String username = currentSessionUsername();
        if (username == null) return null;
        AccountEntry direct = config.findByUsername(username);
        return direct != null ? direct : config.current();
    }

    /**
     * Fits the 800×430 layout inside the window minus an 8-unit margin per side and never enlarges
     * it; a 416×446 window gives sx=0.5 and sy=1.0, so the scale is 0.5.
     */
    private float uiScale() {
        float sx = (this.field_22789 - 16.0f) / UI_W;
        float sy = (this.field_22790 - 16.0f) / UI_H;
        return Math.min(1.0f, Math.min(sx, sy));
    }

    private int uiOffsetX() {
        // Centres the scaled layout: for that 416-wide window, (416 − 800×0.5)/2 = 8.
        return Math.round((this.field_22789 - UI_W * uiScale()) / 2.0f);
    }

    private int uiOffsetY() {
        return Math.round((this.field_22790 - UI_H * uiScale()) / 2.0f);
    }

    /**
     * Inverse of the render transform, so a click at screen x 8 in that window maps to UI x 0.
     */
    private double toUiX(double screenX) {
        return (screenX - uiOffsetX()) / uiScale();
    }

    private double toUiY(double screenY) {
        return (screenY - uiOffsetY()) / uiScale();
    }

    /**
     * Rebuilds this screen with the same parent, selection, create type and page; a null status
     * keeps the current one.
     */
    private void reopen(String newStatus) {
        if (field_22787 != null) field_22787.method_1507(new AccountManagerScreen(parent, selectedAccountId, createType, newStatus == null ? status : newStatus, page));
    }

    private void back() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    /**
     * Closing goes to the stored parent, which the constructor has already unwrapped from any
     * enclosing manager.
     */
    @Override
    public void method_25419() {
        back();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets are placed in UI coordinates, so clicks must be converted before they reach
        // them, or hit tests would miss at any scale below 1.
        return super.method_25402(toUiX(mouseX), toUiY(mouseY), button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return super.method_25406(toUiX(mouseX), toUiY(mouseY), button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        float s = uiScale();
        // Drag deltas are divided by the scale as well, so a 10-pixel drag at scale 0.5 becomes 20
        // UI units.
        return super.method_25403(toUiX(mouseX), toUiY(mouseY), button, deltaX / s, deltaY / s);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The dim backdrop is filled before the transform is pushed, so it covers the whole window
        // rather than only the scaled layout.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        float s = uiScale();
        int ox = uiOffsetX();
        int oy = uiOffsetY();
        int uiMouseX = (int)Math.round(toUiX(mouseX));
        int uiMouseY = (int)Math.round(toUiY(mouseY));

        // Everything between push and pop is drawn in UI coordinates; the pop at the end must stay
        // paired with this push.
        context.method_51448().pushMatrix();
        context.method_51448().translate(ox, oy);
        context.method_51448().scale(s, s);

        fillPanel(context, 20, 10, 760, 78);
        fillPanel(context, 20, 100, 170, 250);
        fillPanel(context, 200, 100, 580, 250);
        fillPanel(context, 214, 132, 552, 102);
        fillPanel(context, 214, 246, 552, 102);

        AccountEntry selected = selected();
        String activeUser = currentSessionUsername();

        context.method_70845(CmaMod.ICON_ACCOUNT, 34, 24, 82, 72, 0f, 1f, 0f, 1f);
        context.method_27535(this.field_22793, class_2561.method_43470("Change my Account (CMA)"), 96, 24, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Управление аккаунтами и скинами"), 96, 38, 0xFFD8D8D8);
        context.method_27535(this.field_22793, class_2561.method_43470("Активный аккаунт: " + (activeUser == null ? "не выбран" : activeUser)), 96, 56, 0xFF96FF96);
        context.method_27535(this.field_22793, class_2561.method_43470("Выбранный аккаунт: " + (selected == null ? "нет" : selected.username)), 96, 70, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("ТИП АККАУНТА"), 36, 114, 0xFFEAEAEA);
        context.method_27535(this.field_22793, class_2561.method_43470("ВЫБРАННЫЙ АККАУНТ"), 214, 114, 0xFFEAEAEA);
        context.method_27535(this.field_22793, class_2561.method_43470("СПИСОК АККАУНТОВ"), 238, 262, 0xFFEAEAEA);

        if (pageCount() > 1) context.method_27535(this.field_22793, class_2561.method_43470((page + 1) + "/" + pageCount()), 668, 262, 0xFFB8E8FF);

        drawTypeSelection(context, 30, 132, 150, AuthType.MICROSOFT, selected);
        drawTypeSelection(context, 30, 166, 150, AuthType.ELY_BY, selected);
        drawTypeSelection(context, 30, 200, 150, AuthType.OFFLINE, selected);
        drawTypeSelection(context, 30, 234, 150, AuthType.TLAUNCHER, selected);

        context.method_27535(this.field_22793, class_2561.method_43470("Клик: тип выбранного"), 30, 324, 0xFFB8B8B8);
        context.method_27535(this.field_22793, class_2561.method_43470("Shift: тип нового"), 30, 338, 0xFFB8B8B8);

        if (selected == null) {
            context.method_27535(this.field_22793, class_2561.method_43470("Аккаунт не выбран"), 232, 150, 0xFFFF9090);
        } else {
            class_7532.method_52722(context, LocalSkinTextures.resolve(selected), 232, 150, 44);
            context.method_27535(this.field_22793, class_2561.method_43470("Выбранный аккаунт:"), 286, 150, 0xFFFFFFFF);
            context.method_27535(this.field_22793, class_2561.method_43470(selected.username), 286, 164, 0xFF7BEA51);
            // With autoskin on for a non-OFFLINE account the label names the auth type; otherwise
            // readableSkin shortens the stored skin value.
            String skinLabel = selected.autoSkin && selected.authType != AuthType.OFFLINE ? "auto/" + selected.authType.displayName() : readableSkin(selected.displaySkin());
            context.method_27535(this.field_22793, class_2561.method_43470(selected.authType.displayName() + " • skin: " + skinLabel), 286, 178, 0xFFC8C8C8);
            context.method_27535(this.field_22793, class_2561.method_43470(isActive(selected) ? "Активен" : "Выбран, не активен"), 286, 192, isActive(selected) ? 0xFF96FF96 : 0xFFD0D0D0);
        }

        // Must match the slot mapping in init, or rows would be drawn away from their click
        // buttons.
        int start = page * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, config.accounts.size());
        for (int i = start; i < end; i++) {
            AccountEntry entry = config.accounts.get(i);
            int slot = i - start;
            int col = slot % 2;
            int row = slot / 2;
            int x = col == 0 ? 218 : 494;
            int y = row == 0 ? 285 : 313;
            listWidget.renderRow(context, this.field_22793, entry, x, y, 272, entry.id != null && entry.id.equals(selectedAccountId), isActive(entry));
        }

        // Drawn at x 400, the middle of the 800-wide layout.
        if (!status.isBlank()) context.method_27534(this.field_22793, class_2561.method_43470(status), 400, 376, 0xFFA0FFA0);
        // Widgets are drawn after the panels so they appear on top, and they get the converted
        // mouse position so hover matches the clicks.
        super.method_25394(context, uiMouseX, uiMouseY, delta);
        // Only the first tooltip region under the mouse is shown, bounded by the UI size so it
        // stays inside the layout.
        tooltips.stream().filter(tip -> tip.contains(uiMouseX, uiMouseY)).findFirst()
                .ifPresent(tip -> tip.render(context, this.field_22793, uiMouseX, uiMouseY, UI_W, UI_H));

        context.method_51448().popMatrix();
    }

    private void drawTypeSelection(class_332 context, int x, int y, int w, AuthType type, AccountEntry selected) {
        // With a selection the outline follows the selected account's type; without one it shows
        // the type that will be used for a new account.
        boolean mark = selected != null ? selected.authType == type : createType == type;
        if (!mark) return;
        // Four 1-unit strips form a border 2 units outside the 26-high button: the top edge spans
        // y−2 to y−1 and the bottom edge y+27 to y+28.
        context.method_25294(x - 2, y - 2, x + w + 2, y - 1, 0xFF7BEA51);
        context.method_25294(x - 2, y + 27, x + w + 2, y + 28, 0xFF7BEA51);
        context.method_25294(x - 2, y - 2, x - 1, y + 28, 0xFF7BEA51);
        context.method_25294(x + w + 1, y - 2, x + w + 2, y + 28, 0xFF7BEA51);
    }

    private void fillPanel(class_332 context, int x, int y, int w, int h) {
        // A translucent fill, then lighter top and left edges and darker bottom and right edges,
        // which gives the panel a raised look.
        context.method_25294(x, y, x + w, y + h, 0xB0181818);
        context.method_25294(x, y, x + w, y + 1, 0xFF4A4A4A);
        context.method_25294(x, y + h - 1, x + w, y + h, 0xFF050505);
        context.method_25294(x, y, x + 1, y + h, 0xFF4A4A4A);
        context.method_25294(x + w - 1, y, x + w, y + h, 0xFF050505);
    }

    private String readableSkin(String value) {
        if (value == null || value.isBlank()) return "-";
        // Standard skins are shown by their name. URLs and anything else are shortened to "url" or
        // "file".
        if (LocalSkinTextures.isStandardSkin(value)) return value;
        if (value.startsWith("http://") || value.startsWith("https://")) return "url";
        return "file";
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
