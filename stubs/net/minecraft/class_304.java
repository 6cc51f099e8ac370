// Stand-in for Minecraft's KeyBinding (class_304): held state and queued presses, found by key code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
	private static final Map<Integer, class_304> BY_CODE = new HashMap<>();
	private boolean pressed;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		BY_CODE.put(code, this);
	}

	public boolean method_1434() {
		return this.pressed;
	}

	public boolean method_1436() {
		if (this.timesPressed == 0) {
			return false;
		}
		this.timesPressed--;
		return true;
	}

	/** Host side: the key with that code goes down, which counts as a press, or comes up. */
	public static void setKeyPressed(int code, boolean down) {
		class_304 binding = BY_CODE.get(code);
		if (binding != null) {
			binding.pressed = down;
			if (down) {
				binding.timesPressed++;
			}
		}
	}
}
