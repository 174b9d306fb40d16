// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each play payload, per direction.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
	private static final PayloadTypeRegistry<class_9129> C2S = new PayloadTypeRegistry<>();
	private static final PayloadTypeRegistry<class_9129> S2C = new PayloadTypeRegistry<>();

	private final Map<class_2960, class_9139<? super B, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

	private PayloadTypeRegistry() {
	}

	public static PayloadTypeRegistry<class_9129> playC2S() {
		return C2S;
	}

	public static PayloadTypeRegistry<class_9129> playS2C() {
		return S2C;
	}

	/**
	 * This register returns nothing, whereas Fabric's returns the payload type it made.
	 */
	public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
		if (codecs.putIfAbsent(id.id(), codec) != null) {
			throw new IllegalArgumentException("Packet type " + id.id() + " is already registered");
		}
	}

	public boolean contains(class_2960 id) {
		return codecs.containsKey(id);
	}

	/**
	 * encode and decode are helpers that Fabric's public registry does not offer.
	 */
	@SuppressWarnings("unchecked")
	public byte[] encode(class_8710 payload) {
		class_9129 buf = new class_9129(Unpooled.buffer());
		((class_9139<class_9129, class_8710>) codec(payload.method_56479().id())).encode(buf, payload);
		byte[] bytes = new byte[buf.buf().readableBytes()];
		buf.buf().readBytes(bytes);
		return bytes;
	}

	public class_8710 decode(class_2960 id, byte[] bytes) {
		@SuppressWarnings("unchecked")
		class_9139<class_9129, ? extends class_8710> codec = (class_9139<class_9129, ? extends class_8710>) codec(id);
		return codec.decode(new class_9129(Unpooled.wrappedBuffer(bytes)));
	}

	private class_9139<? super B, ? extends class_8710> codec(class_2960 id) {
		class_9139<? super B, ? extends class_8710> codec = codecs.get(id);
		if (codec == null) throw new IllegalArgumentException("Unknown payload type " + id);
		return codec;
	}
}
