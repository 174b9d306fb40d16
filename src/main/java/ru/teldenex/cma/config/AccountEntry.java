/*
 * Holds one saved account as plain public fields that Gson reads and writes. Small helpers supply
 * display defaults and keep two bounded skin lists, recent and favourite, each newest-first and at
 * most 8 long.
 */
package ru.teldenex.cma.config;

import java.util.ArrayList;
import java.util.List;

import ru.teldenex.cma.auth.AuthType;

public final class AccountEntry {
    public String id;
    public String username;
    public String cachedUuid;
    public AuthType authType;

    public String refreshToken;
    public String accessToken;

    public String skinPath;
    public String skinModel;

    public boolean autoSkin;
    /** Локальная история последних скинов. */
    public List<String> skinHistory = new ArrayList<>();
    /** Избранные скины пользователя. */
    public List<String> favoriteSkins = new ArrayList<>();

    /**
     * Only offline and TLAUNCHER accounts let the nickname be typed; the edit screen uses this to
     * lock or unlock its field.
     */
    public boolean isEditableName() {
        return authType == AuthType.TLAUNCHER || authType == AuthType.OFFLINE;
    }

    public String displaySkin() {
        return skinPath == null || skinPath.isBlank() ? "steve" : skinPath;
    }

    public String displaySkinModel() {
        return skinModel == null || skinModel.isBlank() ? "wide" : skinModel;
    }

    /**
     * Moves an existing path to the front instead of adding a duplicate. Example: with eight
     * paths, re-adding the third keeps eight entries with it first, while a new path pushes the
     * last one out.
     */
    public void rememberSkin(String path) {
        if (path == null || path.isBlank()) return;
        if (skinHistory == null) skinHistory = new ArrayList<>();
        skinHistory.removeIf(path::equals);
        skinHistory.add(0, path);
        while (skinHistory.size() > 8) skinHistory.remove(skinHistory.size() - 1);
    }

    /**
     * Adding a ninth favourite drops the oldest one at the tail, so the list never exceeds eight.
     */
    public void toggleFavorite(String path) {
        if (path == null || path.isBlank()) return;
        if (favoriteSkins == null) favoriteSkins = new ArrayList<>();
        if (favoriteSkins.contains(path)) favoriteSkins.remove(path);
        else favoriteSkins.add(0, path);
        while (favoriteSkins.size() > 8) favoriteSkins.remove(favoriteSkins.size() - 1);
    }

    public boolean isFavorite(String path) {
        return favoriteSkins != null && favoriteSkins.contains(path);
    }
}
