/*
 * Lets the user pick a skin and its model for one account and shows a live preview beside a grid
 * of skins. The skin can come from nine built-in names, a local PNG, a link or a nickname, and the
 * grid lists standard, recent or favorite skins. Labels and widget states are computed once, when
 * an instance builds its widgets, so every change of mode, tab, model, favorite or status opens a
 * fresh instance through reopenPreservingState. That call passes the working value, model, found
 * preview path and status into the private constructor. Find stores a preview under a separate
 * key, and Save writes the account, its history and config, then opens the account manager.
 * Everything is laid out on a fixed 820 by 560 canvas scaled into the window, so mouse input is
 * mapped into canvas space before use.
 */
package ru.teldenex.cma.gui;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7532;

import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.skin.LocalSkinTextures;
import ru.teldenex.cma.skin.SkinLoader;

public final class SkinSelectorScreen extends class_437 {
    /**
     * Size of the fixed canvas; every Layout coordinate is in this space, e.g. the title is
     * centered at x 410, half of 820.
     */
    private static final int UI_W = 820;
    private static final int UI_H = 560;

    /**
     * Names offered in STANDARD mode, in grid order; their count of nine matches the tile cap of 9
     * and the 5 by 2 grid that layout() gives that mode.
     */
    private static final String[] STANDARD_SKINS = {
            "steve",
            "alex",
            "ari",
            "efe",
            "kai",
            "makena",
            "noor",
            "sunny",
            "zuri"
    };

    /**
     * SkinMode decides how the field text is validated and saved, while SkinTab only picks the
     * grid list outside STANDARD mode.
     */
    private enum SkinMode { STANDARD, FILE, URL, NICK }
    private enum SkinTab { RECENT, FAVORITES }

    private final class_437 parent;
    private final AccountEntry account;
    /**
     * Copies of the account's history and favorites taken when this instance is built; a reopened
     * instance copies them again, which is how a toggled favorite shows up.
     */
    private final List<String> recent = new ArrayList<>();
    private final List<String> favorites = new ArrayList<>();

    private class_342 valueField;
    private class_4185 findButton;
    private SkinMode mode;
    private SkinTab tab = SkinTab.RECENT;
    /**
     * Value carried from one instance to the next; saveSkin compares it with the field text to
     * tell whether a found preview still belongs to that text.
     */
    private String workingSkinValue;
    private String workingSkinModel;
    /**
     * Local path returned by the last successful Find in URL or nickname mode; cleared on every
     * mode switch, tile pick or change of text.
     */
    private String resolvedPreviewPath;
    private String status = "";
    /**
     * Chooses the color of both the mode line and the status line.
     */
    private boolean success = true;

    public SkinSelectorScreen(class_437 parent, AccountEntry account) {
        // Passing nulls makes the private constructor derive mode, value and model from the
        // account, with an empty status shown as a success.
        this(parent, account, null, null, null, null, null, "", true);
    }

    private SkinSelectorScreen(class_437 parent, AccountEntry account, SkinMode mode, SkinTab tab,
                               String workingSkinValue, String workingSkinModel, String resolvedPreviewPath,
                               String status, boolean success) {
        super(class_2561.method_43470("Выбор скина"));
        this.parent = parent;
        this.account = account;
        // A null mode means a first opening, so the mode is inferred from the skin the account
        // shows now; a link, for example, gives URL mode.
        this.mode = mode == null ? determineMode(account.displaySkin()) : mode;
        this.tab = tab == null ? SkinTab.RECENT : tab;
        this.workingSkinValue = workingSkinValue == null ? account.displaySkin() : workingSkinValue;
        this.workingSkinModel = workingSkinModel == null ? account.displaySkinModel() : workingSkinModel;
        this.resolvedPreviewPath = resolvedPreviewPath;
        this.status = status == null ? "" : status;
        this.success = success;
        // Null history or favorites leave the lists empty, which makes the grid show its
        // empty-list message.
        if (account.skinHistory != null) recent.addAll(account.skinHistory);
        if (account.favoriteSkins != null) favorites.addAll(account.favoriteSkins);
    }

    @Override
    protected void method_25426() {
        method_37067();
        // Widgets are placed in canvas coordinates; render and the mouse overrides map between
        // canvas and window.
        Layout g = layout();

        valueField = new class_342(field_22793, g.fieldX, g.fieldY, g.fieldW, g.controlH, class_2561.method_43470("Путь, URL или ник"));
        valueField.method_1880(512);
        // In STANDARD mode a blank working value shows "steve", the same default that
        // currentCandidateValue and saving use.
        valueField.method_1852(workingValueForField());
        method_37063(valueField);
        method_48265(valueField);

        method_37063(class_4185.method_46430(class_2561.method_43470("Стандартные"), b -> {
            mode = SkinMode.STANDARD;
            resolvedPreviewPath = null;
            // A working value that is already a standard name is kept; anything else, such as a
            // file path, becomes "steve" with that name's model, so one tile is always selected.
            if (!LocalSkinTextures.isStandardSkin(workingSkinValue)) {
                workingSkinValue = "steve";
                workingSkinModel = LocalSkinTextures.standardModelName("steve");
            }
            status = "Выбери стандартный скин Mojang";
            success = true;
            reopenPreservingState(status, success, workingSkinValue);
        }).method_46434(g.standardButtonX, g.modeY, g.standardButtonW, g.controlH).method_46431());
        // Choosing this mode opens the chooser right away; chooseFile reopens the screen itself
        // with the outcome.
        method_37063(class_4185.method_46430(class_2561.method_43470("Файл"), b -> {
            mode = SkinMode.FILE;
            resolvedPreviewPath = null;
            chooseFile();
        }).method_46434(g.fileButtonX, g.modeY, g.fileButtonW, g.controlH).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("URL"), b -> {
            mode = SkinMode.URL;
            resolvedPreviewPath = null;
            // The old value is cleared so a file path or standard name is not sent to Find or Save
            // as a link.
            workingSkinValue = "";
            status = "Вставь ссылку и нажми Найти";
            success = true;
            reopenPreservingState(status, success, "");
        }).method_46434(g.urlButtonX, g.modeY, g.urlButtonW, g.controlH).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("По нику"), b -> {
            mode = SkinMode.NICK;
            resolvedPreviewPath = null;
            workingSkinValue = "";
            status = "Введи ник и нажми Найти";
            success = true;
            reopenPreservingState(status, success, "");
        }).method_46434(g.nickButtonX, g.modeY, g.nickButtonW, g.controlH).method_46431());

        // Kept in a field so updateFindButton can set its flag after the button is built.
        findButton = method_37063(class_4185.method_46430(class_2561.method_43470("Найти"), b -> findCurrentSkin())
                .method_46434(g.findX, g.modeY, g.findW, g.controlH)
                .method_46431());
        updateFindButton();

        // The label is fixed at build time; toggleModel reopens the screen so the new instance
        // reads the new model.
        method_37063(class_4185.method_46430(class_2561.method_43470("Модель: " + modelLabel()), b -> toggleModel())
                .method_46434(g.modelX, g.modelY, g.modelW, g.controlH)
                .method_46431());

        // The text depends on favoriteTargetValue, so after a Find in URL or nickname mode it
        // reflects the found preview path rather than the typed text.
        method_37063(class_4185.method_46430(class_2561.method_43470(favoriteButtonText()), b -> toggleFavorite())
                .method_46434(g.favoriteX, g.favoriteY, g.favoriteW, g.controlH)
                .method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470(tabButtonText(SkinTab.RECENT)), b -> openTab(SkinTab.RECENT))
                .method_46434(g.tabsX, g.tabsY, g.tabW, g.controlH)
                .method_46431());
        // The second tab sits one tab width plus the gap to the right: 46 + 118 + 10 = 174.
        method_37063(class_4185.method_46430(class_2561.method_43470(tabButtonText(SkinTab.FAVORITES)), b -> openTab(SkinTab.FAVORITES))
                .method_46434(g.tabsX + g.tabW + g.tabGap, g.tabsY, g.tabW, g.controlH)
                .method_46431());

        // Same action as the File mode button, placed under the preview.
        method_37063(class_4185.method_46430(class_2561.method_43470("Обзор..."), b -> {
            mode = SkinMode.FILE;
            resolvedPreviewPath = null;
            chooseFile();
        }).method_46434(g.previewButtonX, g.previewButtonY, g.previewButtonW, g.controlH).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Сохранить"), b -> saveSkin())
                .method_46434(g.saveX, g.bottomButtonsY, g.bottomButtonW, g.controlH)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Назад"), b -> back())
                .method_46434(g.backX, g.bottomButtonsY, g.bottomButtonW, g.controlH)
                .method_46431());
    }

    private void updateFindButton() {
        // Sets field_22763 to true only in NICK and URL modes, the same modes in which Enter runs
        // Find.
        if (findButton != null) findButton.field_22763 = mode == SkinMode.NICK || mode == SkinMode.URL;
    }

    private void toggleModel() {
        // Any model other than "slim", including null, flips to "slim"; "slim" goes back to
        // "wide".
        workingSkinModel = "slim".equalsIgnoreCase(workingSkinModel) ? "wide" : "slim";
        // The two-argument form keeps whatever text is typed in the field.
        reopenPreservingState(status, success);
    }

    private void openTab(SkinTab targetTab) {
        tab = targetTab;
        // Tabs have no effect in STANDARD mode because activeValues ignores them there, so opening
        // one leaves that mode for FILE.
        if (mode == SkinMode.STANDARD) {
            mode = SkinMode.FILE;
            resolvedPreviewPath = null;
            // A standard name means nothing as a file, so it is replaced by the first entry of the
            // target list, or by an empty value when that list is empty.
            if (LocalSkinTextures.isStandardSkin(workingSkinValue)) {
                List<String> values = activeValues(targetTab);
                workingSkinValue = values.isEmpty() ? "" : values.getFirst();
            }
        }
        status = targetTab == SkinTab.RECENT ? "Открыты последние скины" : "Открыты избранные скины";
        success = true;
                reopenPreservingState(status, success, workingSkinValue);
    }

    private void toggleFavorite() {
        String value = favoriteTargetValue();
        // A blank target, such as an empty field in URL mode with no Find result, stops with an
        // error before the account is touched.
        if (value == null || value.isBlank()) {
            status = "Сначала выбери скин";
            success = false;
            reopenPreservingState(status, success);
            return;
        }
        account.toggleFavorite(value);
        // Favorites are written to config at once, unlike skin changes, which wait for Save.
        AccountConfig.get().save();
        // The new instance copies the updated favorites, so the button text and grid reflect the
        // change.
        reopenPreservingState(account.isFavorite(value) ? "Скин добавлен в избранное" : "Скин удален из избранного", true);
    }

    /**
     * A found preview in URL or nickname mode is favorited as its local path rather than the typed
     * link or nickname; otherwise the current candidate is used.
     */
    private String favoriteTargetValue() {
        if ((mode == SkinMode.URL || mode == SkinMode.NICK) && resolvedPreviewPath != null && !resolvedPreviewPath.isBlank()) {
            return resolvedPreviewPath;
        }
        return currentCandidateValue();
    }

    private void findCurrentSkin() {
        // The text is trimmed, so a pasted link with surrounding spaces still passes the prefix
        // checks.
        String raw = currentFieldValue();
        try {
            if (mode == SkinMode.NICK) {
                if (!isNickname(raw)) {
                    status = "Ник должен быть 3-16 символов: a-z A-Z 0-9 _";
                    success = false;
                    reopenPreservingState(status, success, raw);
                    return;
                }
                // Keyed by the account id plus a suffix, apart from the plain id that saveSkin
                // uses.
                resolvedPreviewPath = SkinLoader.storeFromNickname(account.id + "_nick_preview", raw);
                status = "Скин найден для ника: " + raw;
                success = true;
            } else if (mode == SkinMode.URL) {
                // Accepted forms are an http or https link or text starting with "/skin url",
                // which is passed to the loader as typed.
                if (!raw.startsWith("http://") && !raw.startsWith("https://") && !raw.startsWith("/skin url")) {
                    status = "Нужна ссылка http/https или команда /skin url";
                    success = false;
                    reopenPreservingState(status, success, raw);
                    return;
                }
                resolvedPreviewPath = SkinLoader.normalizeAndStore(account.id + "_url_preview", raw);
                status = "Скин найден по ссылке";
                success = true;
            } else {
                status = "Найти доступно только для URL и По нику";
                success = false;
            }
        } catch (Exception e) {
            status = mode == SkinMode.URL ? "Скин по ссылке не найден" : "Скин по нику не найден";
            success = false;
            resolvedPreviewPath = null;
        }
        // Runs on success and failure alike, after the stored preview may have changed.
        LocalSkinTextures.invalidate(account);
        // Reopened with raw, so the next instance's workingSkinValue equals the field text and
        // saveSkin can reuse the preview.
        reopenPreservingState(status, success, raw);
    }

    private static boolean isNickname(String value) {
        // Example: "Steve_01" passes, while "ab" (too short), a 17-character name or one with a
        // hyphen fails.
        return value != null && value.matches("^[A-Za-z0-9_]{3,16}$");
    }

    private void reopenPreservingState(String newStatus, boolean success) {
        // Uses the field's current trimmed text, so typed but unsaved input survives the reopen. A
        // found skin belongs to the text it was found for, so it is dropped once the text changes.
        String text = valueField == null ? workingSkinValue : valueField.method_1882().trim();
        if (!text.equals(workingSkinValue)) resolvedPreviewPath = null;
        reopenPreservingState(newStatus, success, text);
    }

    private void reopenPreservingState(String newStatus, boolean success, String workingValue) {
        // When field_22787 is null nothing is opened and the state change is dropped.
        if (field_22787 != null) {
            field_22787.method_1507(new SkinSelectorScreen(parent, account, mode, tab, workingValue, workingSkinModel, resolvedPreviewPath, newStatus, success));
        }
    }

    private String favoriteButtonText() {
        String value = favoriteTargetValue();
        return value != null && account.isFavorite(value) ? "★ Убрать из избранного" : "☆ В избранное";
    }

    /**
     * Value treated as selected: in STANDARD mode the working name or "steve"; otherwise the
     * trimmed field text, falling back to the working value when the field is blank.
     */
    private String currentCandidateValue() {
        if (mode == SkinMode.STANDARD) return workingSkinValue != null && !workingSkinValue.isBlank() ? workingSkinValue : "steve";
        String raw = valueField == null ? workingSkinValue : valueField.method_1882().trim();
        return raw != null && !raw.isBlank() ? raw : workingSkinValue;
    }

    private String currentFieldValue() {
        // Unlike currentCandidateValue, a blank field stays blank here, so validation sees exactly
        // what was typed.
        String value = valueField == null ? workingSkinValue : valueField.method_1882();
        return value == null ? "" : value.trim();
    }

    private String workingValueForField() {
        if (mode == SkinMode.STANDARD) return workingSkinValue != null && !workingSkinValue.isBlank() ? workingSkinValue : "steve";
        return workingSkinValue == null ? "" : workingSkinValue;
    }

    /**
     * A found preview wins in URL and nickname modes; a blank field falls back to the account's
     * current skin, so a freshly cleared URL mode still shows a preview.
     */
    private String previewSkinValue() {
        if (mode == SkinMode.STANDARD) {
            return currentCandidateValue();
        }
        if ((mode == SkinMode.NICK || mode == SkinMode.URL) && resolvedPreviewPath != null && !resolvedPreviewPath.isBlank()) {
            return resolvedPreviewPath;
        }
        String raw = currentFieldValue();
        return raw.isBlank() ? account.displaySkin() : raw;
    }

    private SkinMode determineMode(String value) {
        // The standard check comes first; only a value with a link prefix becomes URL, and
        // anything else, including null, is treated as a file.
        if (LocalSkinTextures.isStandardSkin(value)) return SkinMode.STANDARD;
        if (value != null && (value.startsWith("http://") || value.startsWith("https://") || value.startsWith("/skin url"))) return SkinMode.URL;
        return SkinMode.FILE;
    }

    private String modelLabel() {
        return "slim".equalsIgnoreCase(workingSkinModel) ? "Тонкая" : "Широкая";
    }

    /**
     * The choosers are tried in order: PowerShell only when the OS name contains "win", then
     * tinyfd, Swing and AWT. The first non-null path wins, and a blank one (a dismissed dialog)
     * ends the search too. Without a chosen path, the previous working value is kept and an error
     * status is shown.
     */
    private void chooseFile() {
        String chosen = null;
        // The empty default keeps toLowerCase from failing when the property is missing.
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.contains("win")) {
            chosen = tryPowerShellChooser();
        }
        if (chosen == null) chosen = tryTinyFd();
        if (chosen == null) chosen = trySwingChooser();
        if (chosen == null) chosen = tryFileDialog();
        if (chosen != null && !chosen.isBlank()) {
            workingSkinValue = chosen;
            status = "Файл выбран: " + new File(chosen).getName();
            success = true;
        } else {
            status = "Не удалось открыть окно выбора файла";
            success = false;
        }
        reopenPreservingState(status, success, workingSkinValue);
    }

    private String tryTinyFd() {
        try {
            // Looked up reflectively so the screen still works when tinyfd is not on the classpath
            Class<?> clazz = Class.forName("org.lwjgl.util.tinyfd.TinyFileDialogs");
            Method method = clazz.getMethod("tinyfd_openFileDialog", CharSequence.class, CharSequence.class, CharSequence[].class, CharSequence.class, boolean.class);
            // Arguments are the title, default path, one filter pattern, its description and
            // single selection.
            Object result = method.invoke(null, "Выбери PNG-скин", "", new String[]{"*.png"}, "PNG images", false);
            return result == null ? null : result.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private String trySwingChooser() {
        try {
            // A one-element array lets the lambda, run on the Swing event thread, hand its result
            // back.
            final String[] selected = new String[1];
            // invokeAndWait blocks this thread until the dialog closes; if it throws, for instance
            // when called from the event thread itself, the catch returns null and the next
            // chooser is tried.
            SwingUtilities.invokeAndWait(() -> {
                JFileChooser chooser = new JFileChooser();
                chooser.setDialogTitle("Выбери PNG-скин");
                chooser.setFileFilter(new FileNameExtensionFilter("PNG images", "png"));
                int result = chooser.showOpenDialog(null);
                if (result == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
                    selected[0] = chooser.getSelectedFile().getAbsolutePath();
                }
            });
            return selected[0];
        } catch (Throwable ignored) {
            return null;
        }
    }

    private String tryFileDialog() {
        try {
            final String[] selected = new String[1];
            EventQueue.invokeAndWait(() -> {
                FileDialog dialog = new FileDialog((Frame) null, "Выбери PNG-скин", FileDialog.LOAD);
                dialog.setVisible(true);
                // getFile is null when the dialog is cancelled, which leaves selected[0] null.
                if (dialog.getFile() != null) {
                    // Directory and name are joined because getFile returns only the file name.
                    selected[0] = new File(dialog.getDirectory(), dialog.getFile()).getAbsolutePath();
                }
            });
            return selected[0];
        } catch (Throwable ignored) {
            return null;
        }
    }

    private String tryPowerShellChooser() {
        try {
            // UTF-8 output lets a path with non-ASCII characters survive the UTF-8 decoding below.
            String script = "$OutputEncoding = [Console]::OutputEncoding = [System.Text.Encoding]::UTF8; " +
                    "Add-Type -AssemblyName System.Windows.Forms; " +
                    "$f = New-Object System.Windows.Forms.OpenFileDialog; " +
                    "$f.Filter = 'PNG files (*.png)|*.png|All files (*.*)|*.*'; " +
                    "if($f.ShowDialog().ToString() -eq 'OK'){ [Console]::Write($f.FileName) }";
            // -STA is passed because Windows Forms dialogs need a single-threaded apartment;
            // -NoProfile and the policy flag keep the user's profile and execution policy out of
            // the run.
            Process process = new ProcessBuilder("powershell.exe", "-NoProfile", "-STA", "-ExecutionPolicy", "Bypass", "-Command", script).start();
            // All output is read before waitFor, so the call blocks until the dialog closes and
            // the script exits.
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            process.waitFor();
            // Blank output is a dismissed dialog: it ends the search, so no other chooser pops up.
            return output;
        } catch (Throwable ignored) {
            // Fall back to PowerShell Core when Windows PowerShell is unavailable
            try {
                String script = "Add-Type -AssemblyName System.Windows.Forms; " +
                        "$f = New-Object System.Windows.Forms.OpenFileDialog; " +
                        "$f.Filter = 'PNG files (*.png)|*.png|All files (*.*)|*.*'; " +
                        "if($f.ShowDialog().ToString() -eq 'OK'){ [Console]::Write($f.FileName) }";
                Process process = new ProcessBuilder("pwsh.exe", "-NoProfile", "-STA", "-Command", script).start();
                String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
                process.waitFor();
                return output;
            } catch (Throwable ignored2) {
                return null;
            }
        }
    }

    private void saveSkin() {
        try {
            // Each branch except STANDARD checks this trimmed text before changing the account, so
            // a rejected value leaves it untouched.
            String raw = currentFieldValue();
            switch (mode) {
                case STANDARD -> {
                    // STANDARD saves the candidate name with its own model, so a model toggled in
                    // this mode is not kept.
                    String chosen = currentCandidateValue();
                    account.skinPath = chosen;
                    account.skinModel = LocalSkinTextures.standardModelName(chosen);
                }
                case FILE -> {
                    if (raw.isBlank()) { status = "Сначала выбери PNG-файл"; success = false; reopenPreservingState(status, success, raw); return; }
                    // The loader's result, keyed by the account id, becomes skinPath, not the
                    // picked path itself.
                    account.skinPath = SkinLoader.normalizeAndStore(account.id, raw);
                    account.skinModel = workingSkinModel;
                }
                case URL -> {
                    if (!raw.startsWith("http://") && !raw.startsWith("https://") && !raw.startsWith("/skin url")) { status = "Нужна ссылка http/https или команда /skin url"; success = false; reopenPreservingState(status, success, raw); return; }
                    // A skin already found by Find for the link in the field is normalized from the
                    // local preview file. Without one, the raw URL is used.
                    account.skinPath = resolvedPreviewPath != null && !resolvedPreviewPath.isBlank() && raw.equals(workingSkinValue) ? SkinLoader.normalizeAndStore(account.id, resolvedPreviewPath) : SkinLoader.normalizeAndStore(account.id, raw);
                    account.skinModel = workingSkinModel;
                }
                case NICK -> {
                    // Example for the reuse below: after Find for "Steve_01" the screen reopens
                    // with that value, but editing the field to "Alex_02" makes raw differ, so
                    // Save looks the new name up instead.
                    if (!isNickname(raw)) { status = "Ник должен быть 3-16 символов: a-z A-Z 0-9 _"; success = false; reopenPreservingState(status, success, raw); return; }
                    // As with URL mode, a preview found for this nickname is used before a new
                    // lookup by nickname.
                    account.skinPath = resolvedPreviewPath != null && !resolvedPreviewPath.isBlank() && raw.equals(workingSkinValue) ? SkinLoader.normalizeAndStore(account.id, resolvedPreviewPath) : SkinLoader.storeFromNickname(account.id, raw);
                    account.skinModel = workingSkinModel;
                }
            }
            // The saved path goes into the account's history, which the recent tab lists next
            // time.
            account.rememberSkin(account.skinPath);
            AccountConfig.get().save();
            // Runs after the config is saved, so the account's textures are resolved again for the
            // new path.
            LocalSkinTextures.invalidate(account);
            if (field_22787 != null) {
                // On success the user goes to the account manager rather than back to parent, with
                // a confirmation message.
                field_22787.method_1507(new AccountManagerScreen(parent, account.id, account.authType, "Скин сохранен для " + account.username));
            }
        } catch (Exception e) {
            status = "Не удалось сохранить скин";
            success = false;
            reopenPreservingState(status, success);
        }
    }

    /**
     * Standard names carry a fixed model; any other value uses the working model, or "wide" when
     * none is set.
     */
    private String inferModel(String value) {
        if (LocalSkinTextures.isStandardSkin(value)) return LocalSkinTextures.standardModelName(value);
        return workingSkinModel == null || workingSkinModel.isBlank() ? "wide" : workingSkinModel;
    }

    private List<String> activeValues() {
        return activeValues(tab);
    }

    /**
     * In STANDARD mode the tab is ignored and the fixed name list is returned.
     */
    private List<String> activeValues(SkinTab activeTab) {
        if (mode == SkinMode.STANDARD) return List.of(STANDARD_SKINS);
        return activeTab == SkinTab.FAVORITES ? favorites : recent;
    }

    private void drawTile(class_332 context, Layout g, String value, int x, int y) {
        int size = g.tileSize;
        // Case is ignored, so a stored "Steve" still marks the "steve" tile.
        boolean selected = value != null && value.equalsIgnoreCase(currentCandidateValue());
        int top = selected ? 0xFF7BEA51 : 0xFF4A4A4A;
        int side = selected ? 0xFF7BEA51 : 0xFF4A4A4A;
        int bottom = selected ? 0xFF2B7F18 : 0xFF050505;
        int right = selected ? 0xFF2B7F18 : 0xFF050505;

        // A dark fill, then four one-pixel edges: top and left share one color, right and bottom
        // another, both switched when the tile is selected.
        context.method_25294(x, y, x + size, y + size, 0x90000000);
        context.method_25294(x, y, x + size, y + 1, top);
        context.method_25294(x, y, x + 1, y + size, side);
        context.method_25294(x + size - 1, y, x + size, y + size, right);
        context.method_25294(x, y + size - 1, x + size, y + size, bottom);
        // With tileSize 40 the skin is drawn at 32 with a 4-pixel inset on each side.
        int skinSize = size - 8;
        int inset = (size - skinSize) / 2;
        class_7532.method_52722(context, LocalSkinTextures.resolvePreview(account.id, value, inferModel(value)), x + inset, y + inset, skinSize);
    }

    // The UI is laid out on a fixed UI_W x UI_H canvas and scaled down to fit small windows
    private float uiScale() {
        // Subtracting 16 leaves an 8-pixel margin per side. Example: a 600 by 400 window gives sx
        // = 584 / 820 ≈ 0.712 and sy = 384 / 560 ≈ 0.686, so the scale is 0.686; a 1920 by 1080
        // window exceeds 1 on both axes and is capped at 1, so the canvas is never enlarged.
        float sx = (field_22789 - 16.0f) / UI_W;
        float sy = (field_22790 - 16.0f) / UI_H;
        return Math.min(1.0f, Math.min(sx, sy));
    }

    private int uiOffsetX() {
        // Centers the scaled canvas; in the 600 by 400 example the offsets come to about 19 and 8.
        return Math.round((field_22789 - UI_W * uiScale()) / 2.0f);
    }

    private int uiOffsetY() {
        return Math.round((field_22790 - UI_H * uiScale()) / 2.0f);
    }

    private double toUiX(double x) {
        // Inverse of the translate-then-scale done in render, mapping a window position into
        // canvas space.
        return (x - uiOffsetX()) / uiScale();
    }

    private double toUiY(double y) {
        return (y - uiOffsetY()) / uiScale();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Tiles are not widgets, so they are hit-tested here by hand in canvas coordinates.
        double uiMouseX = toUiX(mouseX);
        double uiMouseY = toUiY(mouseY);
        Layout g = layout();
        List<String> values = activeValues();
        // Same cap as in render, so clicks match the drawn tiles: STANDARD shows min(9, 9, 5 x 2)
        // = 9 tiles, other modes at most min(8, list size, 4 x 2).
        int maxTiles = Math.min(mode == SkinMode.STANDARD ? 9 : 8, Math.min(values.size(), g.gridCols * g.gridRows));
        for (int i = 0; i < maxTiles; i++) {
            // Example: tile 6 with 4 columns sits at x = 46 + 2 x 48 = 142, y = 278 + 1 x 48 =
            // 326.
            int x = g.gridX + (i % g.gridCols) * (g.tileSize + g.tileGap);
            int y = g.gridY + (i / g.gridCols) * (g.tileSize + g.tileGap);
            if (uiMouseX >= x && uiMouseX <= x + g.tileSize && uiMouseY >= y && uiMouseY <= y + g.tileSize) {
                String value = values.get(i);
                workingSkinValue = value;
                // Only standard names force their own model; a recent or favorite file keeps the
                // current model.
                if (LocalSkinTextures.isStandardSkin(value)) {
                    workingSkinModel = inferModel(value);
                }
                // A stored skin is a file path or a standard name, which FILE mode saves, so a tile
                // picked in URL or nickname mode moves to it.
                if (mode != SkinMode.STANDARD) mode = SkinMode.FILE;
                if (valueField != null) valueField.method_1852(value);
                status = mode == SkinMode.STANDARD
                        ? "Выбран стандартный скин"
                        : (tab == SkinTab.RECENT ? "Выбран недавний скин" : "Выбран избранный скин");
                success = true;
                // A picked tile replaces any Find result, which belonged to other text.
                resolvedPreviewPath = null;
                reopenPreservingState(status, success, value);
                return true;
            }
        }
        // Passing canvas coordinates lets widgets placed with Layout values receive the click
        // where they are drawn after scaling.
        return super.method_25402(uiMouseX, uiMouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return super.method_25406(toUiX(mouseX), toUiY(mouseY), button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        float scale = uiScale();
        // Drag deltas are divided by the scale too, so a drag follows the pointer's movement in
        // canvas space.
        return super.method_25403(toUiX(mouseX), toUiY(mouseY), button, deltaX / scale, deltaY / scale);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter triggers the search in URL and nickname modes
        if ((keyCode == 257 || keyCode == 335) && (mode == SkinMode.URL || mode == SkinMode.NICK)) {
            findCurrentSkin();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Returns to parent without saving; apart from favorites, which are saved at once, all changes
     * are dropped.
     */
    private void back() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public void method_25419() {
        // Closing through this override also returns to parent.
        back();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        Layout g = layout();
        // The backdrop covers the whole window before the transform, so the area outside the
        // canvas is dimmed too.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        float scale = uiScale();
        int offsetX = uiOffsetX();
        int offsetY = uiOffsetY();
        // Canvas-space pointer, passed to super so hover states match the scaled widgets.
        int uiMouseX = (int) Math.round(toUiX(mouseX));
        int uiMouseY = (int) Math.round(toUiY(mouseY));
        // The transform is pushed here and popped at the end, so only the canvas drawing is moved
        // and scaled.
        context.method_51448().pushMatrix();
        context.method_51448().translate(offsetX, offsetY);
        context.method_51448().scale(scale, scale);

        fillPanel(context, g.panelX, g.panelY, g.panelW, g.panelH);
        fillPanel(context, g.innerX, g.innerY, g.innerW, g.innerH);
        fillPanel(context, g.gridPanelX, g.gridPanelY, g.gridPanelW, g.gridPanelH);

        // 410 is the canvas center, so the title and account name are centered on the panel.
        context.method_27534(field_22793, field_22785, 410, g.titleY, 0xFFFFFFFF);
        context.method_27534(field_22793, class_2561.method_43470("Аккаунт: " + account.username), 410, g.subtitleY, 0xFFD8D8D8);
        context.method_27535(field_22793, class_2561.method_43470("Выберите способ установки скина"), g.innerX + g.labelInset, g.innerY + g.topLabelY, 0xFFFFFFFF);

        context.method_27535(field_22793, class_2561.method_43470(gridTitle()), g.gridX, g.gridTitleY, 0xFFEAEAEA);
        context.method_27535(field_22793, class_2561.method_43470("Предпросмотр"), g.previewBoxX, g.previewTitleY, 0xFFEAEAEA);
        context.method_25294(g.previewBoxX, g.previewBoxY, g.previewBoxX + g.previewBoxSize, g.previewBoxY + g.previewBoxSize, 0x90000000);
        // With previewBoxSize 80 the preview is drawn at 60 with a 10-pixel inset.
        int previewSkinSize = g.previewBoxSize - 20;
        int previewInset = (g.previewBoxSize - previewSkinSize) / 2;
        class_7532.method_52722(context, LocalSkinTextures.resolvePreview(account.id, previewSkinValue(), workingSkinModel),
            g.previewBoxX + previewInset, g.previewBoxY + previewInset, previewSkinSize);

        List<String> values = activeValues();
        int maxTiles = Math.min(mode == SkinMode.STANDARD ? 9 : 8, Math.min(values.size(), g.gridCols * g.gridRows));
        for (int i = 0; i < maxTiles; i++) {
            drawTile(context, g, values.get(i), g.gridX + (i % g.gridCols) * (g.tileSize + g.tileGap), g.gridY + (i / g.gridCols) * (g.tileSize + g.tileGap));
        }
        // STANDARD mode never shows this message because its list is fixed and never empty.
        if (values.isEmpty() && mode != SkinMode.STANDARD) {
            context.method_27535(field_22793, class_2561.method_43470(tab == SkinTab.FAVORITES ? "В избранном пока пусто" : "Последних скинов пока нет"), g.gridX, g.gridY + 8, 0xFFB8B8B8);
        }

        String modeLine = "Режим: " + switch (mode) {
            case STANDARD -> "Стандартные";
            case FILE -> "Файл";
            case URL -> "URL";
            case NICK -> "По нику";
        } + " • модель: " + modelLabel();
        // The mode line uses the same success color as the status line, so an error tints both.
        context.method_27535(field_22793, class_2561.method_43470(modeLine), g.innerX + g.labelInset, g.statusY, success ? 0xFF96FF96 : 0xFFFF8080);
        if (!status.isBlank()) {
            context.method_27535(field_22793, class_2561.method_43470(status), g.innerX + g.labelInset, g.statusY + 18, success ? 0xFF96FF96 : 0xFFFF8080);
        }

        // Widgets are drawn last, over the panels, inside the same transform.
        super.method_25394(context, uiMouseX, uiMouseY, delta);
        context.method_51448().popMatrix();
    }

    private String gridTitle() {
        if (mode == SkinMode.STANDARD) return "Стандартные скины";
        return tab == SkinTab.FAVORITES ? "Избранные скины" : "Последние скины";
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private void fillPanel(class_332 context, int x, int y, int w, int h) {
        context.method_25294(x, y, x + w, y + h, 0xD0181818);
        context.method_25294(x, y, x + w, y + 1, 0xFF404040);
        context.method_25294(x, y, x + 1, y + h, 0xFF404040);
        context.method_25294(x + w - 1, y, x + w, y + h, 0xFF050505);
        context.method_25294(x, y + h - 1, x + w, y + h, 0xFF050505);
    }

    private String tabButtonText(SkinTab targetTab) {
        // The bullet marks the current tab only outside STANDARD mode, where tabs are ignored.
        boolean active = tab == targetTab && mode != SkinMode.STANDARD;
        return active ? "• " + (targetTab == SkinTab.RECENT ? "Последние" : "Избранные") : (targetTab == SkinTab.RECENT ? "Последние" : "Избранные");
    }

    /**
     * Built fresh on each call because gridCols depends on mode: 5 columns in STANDARD, 4
     * otherwise, both with 2 rows.
     */
    private Layout layout() {
        return new Layout(
                10, 10, 800, 540,
                28, 62, 764, 458,
                46, 132, 188, 104, 302, 104, 416, 116, 96,
                644, 92, 46, 132, 170, 46, 156, 230,
                46, 182, 590,
                46, 234, 118, 10,
                34, 258, 606, 162, 46, 278, mode == SkinMode.STANDARD ? 5 : 4, 2, 218,
                670, 154, 80, 140, 657, 248, 106,
                462, 500, 46, 206, 150,
                20, 18, 26, 40, 16, 40, 8
        );
    }

    /**
     * Canvas positions and sizes filled positionally by layout(); the argument order there must
     * match these components exactly, since all are ints and a swapped pair would still compile.
     */
    private record Layout(int panelX, int panelY, int panelW, int panelH, int innerX, int innerY, int innerW, int innerH,
        int standardButtonX, int standardButtonW, int fileButtonX, int fileButtonW, int urlButtonX, int urlButtonW, int nickButtonX, int nickButtonW, int modeY,
                          int findX, int findW, int modelX, int modelY, int modelW, int favoriteX, int favoriteY, int favoriteW,
                          int fieldX, int fieldY, int fieldW,
                          int tabsX, int tabsY, int tabW, int tabGap,
                          int gridPanelX, int gridPanelY, int gridPanelW, int gridPanelH, int gridX, int gridY, int gridCols, int gridRows, int gridTitleY,
                          int previewBoxX, int previewBoxY, int previewBoxSize, int previewTitleY, int previewButtonX, int previewButtonY, int previewButtonW,
                          int statusY, int bottomButtonsY, int saveX, int backX, int bottomButtonW,
                          int controlH, int labelInset, int titleY, int subtitleY, int topLabelY, int tileSize, int tileGap) {
    }
}
