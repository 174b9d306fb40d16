/*
 * Turns user input (a standard skin name, a local PNG path, a web URL or a player nickname) into a
 * usable skin. The result is either a lowercase standard skin name or the absolute path of a PNG
 * saved as <accountId>.png in the config directory's cma_skins folder. Local files are copied
 * there. Remote input goes through resolveImageUrl, which accepts a direct image or scrapes the
 * page for a texture link, and downloadRemoteAndStore then saves it. Nickname lookups try several
 * public services in a fixed order and stop at the first hit. Every request goes through
 * openConnection, and each caller must disconnect the connection it returns.
 */
package ru.teldenex.cma.skin;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;

public final class SkinLoader {
   /**
    * The match stops at the hash segment, so any query or fragment after it is dropped.
    */
   private static final Pattern TEXTURE_URL_PATTERN = Pattern.compile("https?://textures\\.minecraft\\.net/texture/[A-Za-z0-9_-]+", Pattern.CASE_INSENSITIVE);
   /**
    * Accepts 3 to 16 letters, digits or underscores, so "ab" or a 17-character name is rejected
    * before any request is made.
    */
   private static final Pattern USERNAME_PATTERN = Pattern.compile("^[A-Za-z0-9_]{3,16}$");

   private SkinLoader() {
   }

   public static String normalizeAndStore(String accountId, String raw) throws Exception {
      if (raw != null && !raw.isBlank()) {
         String value = raw.trim();
         if (value.startsWith("/skin url")) {
            // The first double-quoted http(s) URL in the command is used. Without one, only the
            // "/skin url" words are removed and the rest is kept as written.
            Matcher m = Pattern.compile("\"(https?://[^\"]+)\"").matcher(value);
            if (m.find()) {
               value = m.group(1);
            } else {
               value = value.replaceFirst("^/skin\\s+url\\s+", "").trim();
            }
         }

         // Quotes are stripped only when both ends use the same kind, so a value like 'a.png" is
         // left as it is and later fails as a path.
         if (value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'")) {
            value = value.substring(1, value.length() - 1).trim();
         }

         // This check comes before the path branch, so a standard skin name is never looked up on
         // disk.
         if (LocalSkinTextures.isStandardSkin(value)) {
            return value.toLowerCase();
         } else if (!value.startsWith("http://") && !value.startsWith("https://")) {
            Path source = Path.of(value);
            if (Files.exists(source) && Files.isRegularFile(source)) {
               // The extension test ignores case, so "SKIN.PNG" passes; the file's contents are
               // not inspected.
               if (!source.getFileName().toString().toLowerCase().endsWith(".png")) {
                  throw new IllegalArgumentException("Only PNG is supported");
               } else {
                  Path targetDir = FabricLoader.getInstance().getConfigDir().resolve("cma_skins");
                  Files.createDirectories(targetDir);
                  // Each account id has one target file, so a local copy and a download for the
                  // same account overwrite each other.
                  Path target = targetDir.resolve(accountId + ".png");
                  Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                  return target.toAbsolutePath().toString();
               }
            } else {
               throw new IllegalArgumentException("Skin file does not exist");
            }
         } else {
            return downloadRemoteAndStore(accountId, value).toAbsolutePath().toString();
         }
      } else {
         return "steve";
      }
   }

   /**
    * The nickname is trimmed before it is checked and looked up. A null or a blank resolver result
    * both raise "Nickname skin not found".
    */
   public static String storeFromNickname(String accountId, String nickname) throws Exception {
      if (nickname != null && USERNAME_PATTERN.matcher(nickname.trim()).matches()) {
         String resolved = resolveNicknameImageUrl(nickname.trim());
         if (resolved != null && !resolved.isBlank()) {
            return downloadRemoteAndStore(accountId, resolved).toAbsolutePath().toString();
         } else {
            throw new IllegalArgumentException("Nickname skin not found");
         }
      } else {
         throw new IllegalArgumentException("Bad nickname");
      }
   }

   /**
    * resolveImageUrl already makes one request; this second request fetches the image itself. The
    * content type is checked again, so a non-image response is never written to the target file.
    */
   public static Path downloadRemoteAndStore(String accountId, String url) throws Exception {
      Path targetDir = FabricLoader.getInstance().getConfigDir().resolve("cma_skins");
      Files.createDirectories(targetDir);
      Path target = targetDir.resolve(accountId + ".png");
      // This call can throw when no image is found, and by then the target directory has already
      // been created.
      String resolvedUrl = resolveImageUrl(url);
      HttpURLConnection connection = openConnection(resolvedUrl);
      String contentType = connection.getContentType();
      if (contentType != null && contentType.toLowerCase().startsWith("image/")) {
         try (InputStream stream = connection.getInputStream()) {
            Files.copy(stream, target, StandardCopyOption.REPLACE_EXISTING);
         } finally {
            connection.disconnect();
         }

         return target;
      } else {
         connection.disconnect();
         throw new IllegalArgumentException("URL does not point to an image");
      }
   }

   /**
    * Returns the first URL found, in this order: the official UUID leads to session-profile
    * textures or a crafatar skin URL; next comes the NameMC result, which is either a ready
    * texture URL or a UUID handled the same way; last are three ely.by URLs checked for an image
    * content type. Returns null when all of them fail, because the helpers swallow their own
    * errors.
    */
   private static String resolveNicknameImageUrl(String nickname) {
      String trimmed = nickname == null ? "" : nickname.trim();
      if (trimmed.isBlank()) {
         return null;
      } else {
         String uuid = resolveOfficialUuid(trimmed);
         if (uuid != null) {
            String texture = resolveTextureFromUuid(uuid);
            if (texture != null) {
               return texture;
            }

            String crafatar = "https://crafatar.com/skins/" + uuid;
            if (isDirectImage(crafatar)) {
               return crafatar;
            }
         }

         String nameMcUuid = resolveNameMcUuid(trimmed);
         if (nameMcUuid != null) {
            // The prefix separates a URL already found on a page from a UUID that still needs the
            // session lookup.
            if (nameMcUuid.startsWith("TEXTURE:")) {
               return nameMcUuid.substring("TEXTURE:".length());
            }

            String texture = resolveTextureFromUuid(nameMcUuid);
            if (texture != null) {
               return texture;
            }

            String crafatar = "https://crafatar.com/skins/" + nameMcUuid;
            if (isDirectImage(crafatar)) {
               return crafatar;
            }
         }

         String[] elyCandidates = new String[]{"https://skinsystem.ely.by/skins/" + trimmed + ".png", "https://skinsystem.ely.by/skins/" + trimmed, "https://ely.by/skins/" + trimmed + ".png"};

         for (String candidate : elyCandidates) {
            if (isDirectImage(candidate)) {
               return candidate;
            }
         }

         return null;
      }
   }

   /**
    * Any network error or error status, such as the one returned for an unknown name, gives null.
    * The id is read in its undashed 32-hex form.
    */
   private static String resolveOfficialUuid(String nickname) {
      try {
         String profileJson = readString("https://api.mojang.com/users/profiles/minecraft/" + nickname);
         Matcher m = Pattern.compile("\"id\"\\s*:\\s*\"([0-9a-fA-F]{32})\"").matcher(profileJson);
         return m.find() ? m.group(1) : null;
      } catch (Exception e) {
         return null;
      }
   }

   // Returns either a UUID or a direct texture URL prefixed with "TEXTURE:".
   private static String resolveNameMcUuid(String nickname) {
      // Profile pages are tried first, both plain and with a ".1" suffix. Each page is checked for
      // a texture URL before a UUID, and a failed fetch moves on to the next candidate.
      String[] profileCandidates = new String[]{"https://namemc.com/profile/" + nickname, "https://ru.namemc.com/profile/" + nickname, "https://namemc.com/profile/" + nickname + ".1", "https://ru.namemc.com/profile/" + nickname + ".1"};

      for (String page : profileCandidates) {
         try {
            String html = readString(page);
            String directTexture = findTextureInJsonOrHtml(html);
            if (directTexture != null) {
               return "TEXTURE:" + directTexture;
            }

            String fromUuidLabel = extractUuidFromPage(html);
            if (fromUuidLabel != null) {
               return fromUuidLabel;
            }
         } catch (Exception e) {
         }
      }

      String[] searchCandidates = new String[]{"https://namemc.com/search?q=" + nickname, "https://ru.namemc.com/search?q=" + nickname};

      for (String page : searchCandidates) {
         try {
            String html = readString(page);
            // Scans every /profile/ link in the search results. Only links whose path matches the
            // nickname, or nickname.1, ignoring case, are fetched, and always from the
            // non-localized host.
            Matcher exact = Pattern.compile("/profile/([0-9A-Za-z._-]+)").matcher(html);

            while (exact.find()) {
               String path = exact.group(1);
               if (path.equalsIgnoreCase(nickname) || path.equalsIgnoreCase(nickname + ".1")) {
                  try {
                     String profileHtml = readString("https://namemc.com/profile/" + path);
                     String directTexture = findTextureInJsonOrHtml(profileHtml);
                     if (directTexture != null) {
                        return "TEXTURE:" + directTexture;
                     }

                     String uuid = extractUuidFromPage(profileHtml);
                     if (uuid != null) {
                        return uuid;
                     }
                  } catch (Exception e) {
                  }
               }
            }

            // When no matching profile link yields anything, the search page itself is scanned, so
            // any UUID or texture URL on it may be picked up.
            String directTexture = findTextureInJsonOrHtml(html);
            if (directTexture != null) {
               return "TEXTURE:" + directTexture;
            }

            String fromUuidLabel = extractUuidFromPage(html);
            if (fromUuidLabel != null) {
               return fromUuidLabel;
            }
         } catch (Exception e) {
         }
      }

      return null;
   }

   private static String extractUuidFromPage(String html) {
      if (html != null && !html.isBlank()) {
         // Dashed UUIDs are checked first and returned without dashes, so both forms give the same
         // 32-character string; the first match in the page wins.
         Matcher dashedUuid = Pattern.compile("\\b([0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12})\\b").matcher(html);
         if (dashedUuid.find()) {
            return dashedUuid.group(1).replace("-", "");
         } else {
            Matcher plainUuid = Pattern.compile("\\b([0-9a-fA-F]{32})\\b").matcher(html);
            return plainUuid.find() ? plainUuid.group(1) : null;
         }
      } else {
         return null;
      }
   }

   /**
    * In the session profile JSON the texture URL sits inside a Base64 property value, which
    * findTextureInJsonOrHtml decodes.
    */
   private static String resolveTextureFromUuid(String uuid) {
      try {
         String sessionJson = readString("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid);
         return findTextureInJsonOrHtml(sessionJson);
      } catch (Exception ignored) {
         return null;
      }
   }

   /**
    * Only the Content-Type header is checked; the body is never read. An exception or an error
    * status gives false.
    */
   private static boolean isDirectImage(String url) {
      try {
         HttpURLConnection connection = openConnection(url);

         try {
            String contentType = connection.getContentType();
            return contentType != null && contentType.toLowerCase().startsWith("image/");
         } finally {
            connection.disconnect();
         }
      } catch (Exception ignored) {
         return false;
      }
   }

   /**
    * A minesk.in short link containing a hex id of 16 or more characters is first rewritten to the
    * mineskin page. An image response returns the URL unchanged. Otherwise the body is scanned,
    * and a relative match is resolved against the page URL. If that also fails, five page and API
    * URLs built from the id are tried in order.
    */
   private static String resolveImageUrl(String url) throws Exception {
      String normalized = url.trim();
      if (normalized.startsWith("https://minesk.in/") || normalized.startsWith("http://minesk.in/")) {
         String id = extractMineSkinId(normalized);
         if (id != null) {
            normalized = "https://mineskin.org/skins/" + id;
         }
      }

      HttpURLConnection connection = openConnection(normalized);
      String contentType = connection.getContentType();
      if (contentType != null && contentType.toLowerCase().startsWith("image/")) {
         connection.disconnect();
         return normalized;
      } else {
         String html;
         try (InputStream stream = connection.getInputStream()) {
            html = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
         } finally {
            connection.disconnect();
         }

         String fromHtml = findTextureInJsonOrHtml(html);
         if (fromHtml != null) {
            return absolutize(normalized, fromHtml);
         } else {
            String shortId = extractMineSkinId(normalized);
            if (shortId != null) {
               String[] pageCandidates = new String[]{"https://mineskin.org/skins/" + shortId, "https://api.mineskin.org/get/id/" + shortId, "https://api.mineskin.org/v2/skins/" + shortId, "https://mineskin.org/skin/" + shortId, "https://minesk.in/skin/" + shortId};

               for (String candidate : pageCandidates) {
                  try {
                     String body = readString(candidate);
                     String texture = findTextureInJsonOrHtml(body);
                     if (texture != null) {
                        return absolutize(candidate, texture);
                     }
                  } catch (Exception e) {
                  }
               }
            }

            // This is also reached when the URL has no hex id segment, since the candidate list is
            // then skipped.
            throw new IllegalArgumentException("Could not resolve image URL");
         }
      }
   }

   /**
    * Searches in this order: a textures-host URL anywhere in the text, then the listed patterns in
    * turn, then Base64 "value" strings, which are decoded and searched for a textures-host URL.
    * Null or blank input, or no match, gives null.
    */
   private static String findTextureInJsonOrHtml(String text) {
      if (text != null && !text.isBlank()) {
         Matcher textureMatcher = TEXTURE_URL_PATTERN.matcher(text);
         if (textureMatcher.find()) {
            return textureMatcher.group();
         } else {
            // The "Download Skin" href may be relative, so the caller resolves it against the page
            // URL. The JSON patterns capture escaped slashes, which are unescaped below together
            // with "&amp;".
            String[] patterns = new String[]{"href\\s*=\\s*\"([^\"]+)\"[^>]*>\\s*Download Skin", "href\\s*=\\s*\"(https?://[^\"]+)\"[^>]*>\\s*Texture URL", "property\\s*=\\s*\"og:image\"[^>]*content\\s*=\\s*\"(https?://[^\"]+)\"", "content\\s*=\\s*\"(https?://[^\"]+)\"[^>]*property\\s*=\\s*\"og:image\"", "\"skinTextureUrl\"\\s*:\\s*\"(https?:\\\\/\\\\/[^\"]+)\"", "\"url\"\\s*:\\s*\"(https?:\\\\/\\\\/[^\"]+)\"", "(https?://[^\"'<>\\s]+\\.png)"};

            for (String p : patterns) {
               Matcher m = Pattern.compile(p, Pattern.CASE_INSENSITIVE).matcher(text);
               if (m.find()) {
                  return m.group(1).replace("\\/", "/").replace("&amp;", "&");
               }
            }

            // Base64-encoded "textures" property values from session profile JSON
            Matcher base64Matcher = Pattern.compile("\\\"value\\\"\\s*:\\s*\\\"([A-Za-z0-9+/=]+)\\\"").matcher(text);

            while (base64Matcher.find()) {
               try {
                  // A value that is not valid Base64 throws and is skipped, so the loop moves on
                  // to the next "value" entry.
                  String decoded = new String(Base64.getDecoder().decode(base64Matcher.group(1)), StandardCharsets.UTF_8);
                  Matcher tm = TEXTURE_URL_PATTERN.matcher(decoded);
                  if (tm.find()) {
                     return tm.group();
                  }
               } catch (Exception e) {
               }
            }

            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Walks the path segments from the end and returns the last one made of at least 16 hex digits;
    * "/skins/abc/0123456789abcdef" gives "0123456789abcdef". A malformed URL gives null.
    */
   private static String extractMineSkinId(String url) {
      try {
         String path = URI.create(url).getPath();
         if (path == null) {
            return null;
         } else {
            String[] parts = path.split("/");

            for (int i = parts.length - 1; i >= 0; i--) {
               String part = parts[i];
               if (part != null && part.matches("[0-9a-fA-F]{16,}")) {
                  return part;
               }
            }

            return null;
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Absolute http(s) candidates pass through unchanged. Others, such as "/download/x.png", are
    * resolved against the base URL's scheme and host.
    */
   private static String absolutize(String baseUrl, String candidate) {
      if (!candidate.startsWith("http://") && !candidate.startsWith("https://")) {
         return URI.create(baseUrl).resolve(candidate).toString();
      } else {
         return candidate;
      }
   }

   /**
    * The whole body is decoded as UTF-8, whatever charset the server declares, and the connection
    * is disconnected on every path.
    */
   private static String readString(String url) throws Exception {
      HttpURLConnection connection = openConnection(url);

      try (InputStream stream = connection.getInputStream()) {
         return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
      } finally {
         connection.disconnect();
      }
   }

   /**
    * Redirects are followed, and connect and read each time out after 8 s. Status 200–399 returns
    * the connection still open, and the caller must disconnect it. Any other status disconnects it
    * and throws.
    */
   private static HttpURLConnection openConnection(String url) throws Exception {
      HttpURLConnection connection = (HttpURLConnection)URI.create(url).toURL().openConnection();
      connection.setInstanceFollowRedirects(true);
      connection.setConnectTimeout(8000);
      connection.setReadTimeout(8000);
      connection.setRequestProperty("User-Agent", "CMA/0.7");
      connection.setRequestProperty("Accept", "text/html,application/json,image/png,image/*;q=0.9,*/*;q=0.8");
      // getResponseCode sends the request, so the returned connection already has its headers
      // available to callers.
      int code = connection.getResponseCode();
      if (code >= 200 && code < 400) {
         return connection;
      } else {
         connection.disconnect();
         throw new IllegalStateException("HTTP " + code);
      }
   }
}
