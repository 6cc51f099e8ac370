// Stand-in for Minecraft's ServerPlayerEntity (class_3222): chat goes to standard output.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3222 extends class_1309 {
	public final class_3244 networkHandler = new class_3244(this);
	/** Host side: encoded payloads for this player's client, which is not simulated here. */
	public final List<Sent> sentToClient = new ArrayList<>();

	public class_3222(class_3218 world, String name) {
		super(nextId(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name, 0.6F);
		this.world = world;
	}

	public void method_7353(class_2561 message, boolean overlay) {
		// Overlay is ignored here, where Minecraft shows overlay messages above the hotbar.
		System.out.println("[" + this.method_5477().getString() + "] " + message.getString());
	}

	public record Sent(class_8710.class_9154<?> id, byte[] bytes) {
	}
}
