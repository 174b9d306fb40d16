// Stand-in for Minecraft's PacketCodecs (class_9135): UTF-8 strings and byte arrays, length first.
package net.minecraft;

import java.nio.charset.StandardCharsets;

public final class class_9135 {
	public static final class_9139<class_2540, byte[]> field_48987 = new class_9139<>() {
		@Override
		public byte[] decode(class_2540 buf) {
			return buf.readByteArray();
		}

		@Override
		public void encode(class_2540 buf, byte[] value) {
			buf.writeByteArray(value);
		}
	};

	/**
	 * Unlike Minecraft's string codec, neither side enforces its 32767-character limit.
	 */
	public static final class_9139<class_2540, String> field_48554 = new class_9139<>() {
		@Override
		public String decode(class_2540 buf) {
			return new String(buf.readByteArray(), StandardCharsets.UTF_8);
		}

		@Override
		public void encode(class_2540 buf, String value) {
			buf.writeByteArray(value.getBytes(StandardCharsets.UTF_8));
		}
	};

	private class_9135() {
	}
}
