// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player, with the server player's id and UUID.
package net.minecraft;

public class class_746 extends class_1309 {
	public class_744 input = new class_744();

	public class_746(class_3222 player) {
		super(player.method_5628(), player.method_5667(), player.method_5477().getString(), 0.6F);
	}

	/** Riding a boat hands it the player's own input. */
	public void method_5842() {
		if (this.method_5854() instanceof class_10255 boat) {
			class_10185 keys = this.input.field_54155;
			boat.method_64487(keys.left(), keys.right(), keys.forward(), keys.backward());
		}
	}
}
