// Stand-in for Fabric API's ServerPlayNetworking: the server's payload receivers, and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
	private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type.id(), handler) == null;
	}

	public static void send(class_3222 player, class_8710 payload) {
		player.field_13987.sendPayload(payload);
	}

	/** The ids that the server takes, which its clients may send. */
	public static Set<class_2960> receivers() {
		return RECEIVERS.keySet();
	}

	/** Hands a payload that a player sent to its receiver; one that has none is dropped. */
	@SuppressWarnings("unchecked")
	public static void receive(class_3222 player, class_8710 payload) {
		PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
		if (handler == null) return;
		handler.receive(payload, new Context() {
			@Override
			public class_3222 player() {
				return player;
			}
		});
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public interface Context {
		class_3222 player();
	}
}
