// Stand-in for Minecraft's TextureManager (class_1060): registered textures, else images from the
// class path's assets/<namespace>/<path>. Minecraft's own textures are not here: they have none.
package net.minecraft;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
	private static final class_1044 MISSING = new class_1044() {
		@Override
		public class_1011 image() {
			return null;
		}
	};

	private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();

	public void method_4616(class_2960 id, class_1044 texture) {
		textures.put(id, texture);
	}

	public class_1044 method_4619(class_2960 id) {
		return textures.computeIfAbsent(id, key -> {
			String path = "assets/" + key.method_12836() + "/" + key.method_12832();
			try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
				return in == null ? MISSING : new class_1043(key::toString, class_1011.method_4309(in));
			} catch (Exception e) {
				return MISSING;
			}
		});
	}
}
