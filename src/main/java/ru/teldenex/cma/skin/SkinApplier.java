/*
 * Gives an account's stored skin path, or "steve" when none is set.
 */
package ru.teldenex.cma.skin;

import ru.teldenex.cma.config.AccountEntry;

public final class SkinApplier {
    private SkinApplier() {}

    public static String describe(AccountEntry entry) {
        if (entry == null || entry.skinPath == null || entry.skinPath.isBlank()) {
            return "steve";
        }
        return entry.skinPath;
    }
}
