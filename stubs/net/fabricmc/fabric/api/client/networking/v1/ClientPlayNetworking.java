// Stand-in for Fabric API's ClientPlayNetworking: the local client's side of the connection to the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(id, handler) == null;
	}

	/** True while connected to a server that has a receiver for id. */
	public static boolean canSend(class_8710.class_9154<?> id) {
		return class_310.method_1551().method_1562() != null && ServerPlayNetworking.hasReceiver(id);
	}

	public static void send(class_8710 payload) {
		if (class_310.method_1551().method_1562() == null) {
			throw new IllegalStateException("Cannot send packets when not in game");
		}
		ServerPlayNetworking.receive(class_310.method_1551().method_1562().serverPlayer, payload);
	}

	/** Host side: a decoded payload from the server reaches the receiver for its id. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void receive(class_8710 payload) {
		PlayPayloadHandler handler = RECEIVERS.get(payload.method_56479());
		if (handler != null) {
			handler.receive(payload, new Context(class_310.method_1551()));
		}
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public record Context(class_310 client) {
	}
}
