// Stand-in for Minecraft's PacketByteBuf (class_2540): bytes over a Netty buffer, with VarInt lengths.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_2540 {
	private final ByteBuf buf;

	public class_2540(ByteBuf buf) {
		this.buf = buf;
	}

	public ByteBuf buf() {
		return buf;
	}

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			buf.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		buf.writeByte(value);
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			byte b = buf.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
			if (shift >= 28) throw new IllegalStateException("VarInt too big");
		}
	}

	public void writeByteArray(byte[] bytes) {
		writeVarInt(bytes.length);
		buf.writeBytes(bytes);
	}

	public byte[] readByteArray() {
		// Unlike Minecraft, no check that the length fits the bytes left to read.
		byte[] bytes = new byte[readVarInt()];
		buf.readBytes(bytes);
		return bytes;
	}
}
