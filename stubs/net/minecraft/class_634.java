// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's connection and player list.
package net.minecraft;

import java.util.UUID;

public class class_634 {
	/** Host side: the server player this connection plays as. */
	public final class_3222 serverPlayer;

	public class_634(class_3222 serverPlayer) {
		this.serverPlayer = serverPlayer;
	}

	public class_640 method_2871(UUID uuid) {
		class_3222 player = this.serverPlayer.method_5682().method_3760().method_14602(uuid);
		return player == null ? null : new class_640(new class_8685(skin(uuid)));
	}

	/** Host side: the skin texture each player's head is drawn from. */
	public static class_2960 skin(UUID uuid) {
		return class_2960.method_60655("minecraft", "skins/" + uuid);
	}
}
