// Stand-in for Minecraft's GameOptions (class_315): the four movement keys.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Codes stay fixed at W, S, A and D; Minecraft's options load rebound keys from file.
 */
public class class_315 {
	public final class_304 field_1894 = new class_304("key.forward", class_3675.class_307.field_1668, GLFW.GLFW_KEY_W, "key.categories.movement");
	public final class_304 field_1881 = new class_304("key.back", class_3675.class_307.field_1668, GLFW.GLFW_KEY_S, "key.categories.movement");
	public final class_304 field_1913 = new class_304("key.left", class_3675.class_307.field_1668, GLFW.GLFW_KEY_A, "key.categories.movement");
	public final class_304 field_1849 = new class_304("key.right", class_3675.class_307.field_1668, GLFW.GLFW_KEY_D, "key.categories.movement");
}
