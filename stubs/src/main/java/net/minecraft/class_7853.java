// Stand-in for Minecraft's ProfileKeys (class_7853): the chat keys of one session, kept under the run directory.
package net.minecraft;

import com.mojang.authlib.minecraft.UserApiService;

import java.nio.file.Path;

public class class_7853 {
	private final class_320 session;
	private final Path root;

	private class_7853(class_320 session, Path root) {
		this.session = session;
		this.root = root;
	}

	public static class_7853 method_46532(UserApiService userApiService, class_320 session, Path root) {
		return new class_7853(session, root);
	}
}
