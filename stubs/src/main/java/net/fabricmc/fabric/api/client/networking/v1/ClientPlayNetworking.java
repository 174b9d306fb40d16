// Stand-in for Fabric API's ClientPlayNetworking: the client's payload receivers, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	/** True once joined to a server that takes this payload. */
	public static boolean canSend(class_8710.class_9154<?> type) {
		class_634 handler = class_310.method_1551().method_1562();
		return handler != null && handler.canSend(type.id());
	}

	public static void send(class_8710 payload) {
		class_634 handler = class_310.method_1551().method_1562();
		if (handler == null) throw new IllegalStateException("Cannot send payloads when not in game");
		handler.sendPayload(payload);
	}

	/** Hands a payload from the server to its receiver; one that has none is dropped. */
	@SuppressWarnings("unchecked")
	public static void receive(class_310 client, class_8710 payload) {
		PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
		if (handler == null) return;
		handler.receive(payload, new Context() {
			@Override
			public class_310 client() {
				return client;
			}
		});
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public interface Context {
		class_310 client();
	}
}
