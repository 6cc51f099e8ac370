// Stand-in for Minecraft's ParticleTypes (class_2398): the one particle the mod uses.
package net.minecraft;

public class class_2398 {
	public static final class_2394 field_11207 = new class_2394() {
	};
}
