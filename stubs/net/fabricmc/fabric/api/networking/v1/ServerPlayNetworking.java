// Stand-in for Fabric API's ServerPlayNetworking: payloads go through their codecs to the local client, or are kept for a remote one.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(id, handler) == null;
	}

	public static PlayPayloadHandler<?> unregisterGlobalReceiver(class_8710.class_9154<?> id) {
		return RECEIVERS.remove(id);
	}

	/** Host side: whether this side has a receiver for id. */
	public static boolean hasReceiver(class_8710.class_9154<?> id) {
		return RECEIVERS.containsKey(id);
	}

	public static void send(class_3222 player, class_8710 payload) {
		byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
		// Delivered at once within this call; Fabric sends over the connection and the client
		// handles it later.
		if (class_310.method_1551().playsAs(player)) {
			ClientPlayNetworking.receive(PayloadTypeRegistry.playS2C().decode(payload.method_56479(), bytes));
		} else {
			player.sentToClient.add(new class_3222.Sent(payload.method_56479(), bytes));
		}
	}

	/** Host side: the payloads of that id kept for a remote player's client, decoded. */
	@SuppressWarnings("unchecked")
	public static <T extends class_8710> List<T> sentTo(class_3222 player, class_8710.class_9154<T> id) {
		return player.sentToClient.stream().filter(sent -> sent.id().equals(id)).map(sent -> (T) PayloadTypeRegistry.playS2C().decode(id, sent.bytes())).toList();
	}

	/** Host side: a payload from the player's client arrives through its codec at the receiver for its id. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void receive(class_3222 player, class_8710 payload) {
		class_8710 decoded = PayloadTypeRegistry.playC2S().decode(payload.method_56479(), PayloadTypeRegistry.playC2S().encode(payload));
		PlayPayloadHandler handler = RECEIVERS.get(payload.method_56479());
		if (handler != null) {
			handler.receive(decoded, new Context(player.method_5682(), player));
		}
	}

	@FunctionalInterface
	public interface PlayPayloadHandler<T extends class_8710> {
		void receive(T payload, Context context);
	}

	public record Context(MinecraftServer server, class_3222 player) {
	}
}
