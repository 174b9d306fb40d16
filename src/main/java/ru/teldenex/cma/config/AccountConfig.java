/*
 * Keeps the saved account list and two account ids in one process-wide instance, mirrored to
 * cma_accounts.json in the loader's config directory. load replaces the three fields from the
 * file. add and remove change them and then call save, which rewrites the whole file. findById and
 * findByUsername are linear scans, and current and selected build on findById. Gson skips static
 * fields, so the JSON holds only accounts, currentAccountId and selectedAccountId.
 */
package ru.teldenex.cma.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class AccountConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final AccountConfig INSTANCE = new AccountConfig();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("cma_accounts.json");

    /**
     * List order is kept in the file and matters, because remove falls back to the first entry.
     */
    public List<AccountEntry> accounts = new ArrayList<>();
    public String currentAccountId = null;
    public String selectedAccountId = null;

    private AccountConfig() {
    }

    public static AccountConfig get() {
        return INSTANCE;
    }

    public void load() {
        try {
            Files.createDirectories(FILE.getParent());
            if (!Files.exists(FILE)) {
                // With no file yet, whatever the fields hold now is written, so the file exists
                // for the next start.
                save();
                return;
            }
            try (Reader reader = Files.newBufferedReader(FILE)) {
                // An empty file parses to null, which is why each field below is checked against
                // null before use.
                AccountConfig loaded = GSON.fromJson(reader, AccountConfig.class);
                this.accounts = loaded != null && loaded.accounts != null ? loaded.accounts : new ArrayList<>();
                this.currentAccountId = loaded != null ? loaded.currentAccountId : null;
                this.selectedAccountId = loaded != null ? loaded.selectedAccountId : null;
            }
        } catch (Exception ignored) {
            // An unreadable file is moved aside, so the next save cannot overwrite the accounts in
            // it.
            try {
                // The timestamp suffix keeps each broken copy apart, so repeated failures don't
                // overwrite one another.
                Files.move(FILE, FILE.resolveSibling(FILE.getFileName() + ".broken-" + System.currentTimeMillis()));
            } catch (Exception ignoredToo) {
            }
            this.accounts = new ArrayList<>();
            this.currentAccountId = null;
            this.selectedAccountId = null;
        }
    }

    public void save() {
        try {
            Files.createDirectories(FILE.getParent());
            // Written in full beside the file first, so a failed write leaves the stored accounts
            // intact.
            Path temp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp)) {
                GSON.toJson(this, writer);
            }
            // Any exception in this method is swallowed, so a caller can't tell whether the file
            // changed.
            Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception ignored) {
        }
    }

    /**
     * With duplicate ids the first one in list order wins.
     */
    public AccountEntry findById(String id) {
        if (id == null) return null;
        for (AccountEntry entry : accounts) {
            if (id.equals(entry.id)) return entry;
        }
        return null;
    }

    public AccountEntry findByUsername(String username) {
        if (username == null) return null;
        for (AccountEntry entry : accounts) {
            if (username.equals(entry.username)) return entry;
        }
        return null;
    }

    public AccountEntry current() {
        return findById(currentAccountId);
    }

    public AccountEntry selected() {
        return findById(selectedAccountId);
    }

    public void add(AccountEntry entry) {
        accounts.add(entry);
        // Only an account added while nothing is selected becomes selected; currentAccountId is
        // never set here.
        if (selectedAccountId == null) selectedAccountId = entry.id;
        save();
    }

    public void remove(String id) {
        // The null guard in the predicate makes remove(null) remove nothing, though the file is
        // still saved below.
        accounts.removeIf(entry -> id != null && id.equals(entry.id));
        if (id != null && id.equals(currentAccountId)) {
            // Example: with [A, B, C] and current B, removing B leaves [A, C] and current becomes
            // A; removing the last account leaves null.
            currentAccountId = accounts.isEmpty() ? null : accounts.get(0).id;
        }
        if (id != null && id.equals(selectedAccountId)) {
            selectedAccountId = accounts.isEmpty() ? null : accounts.get(0).id;
        }
        save();
    }
}
