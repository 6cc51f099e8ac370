// Stand-in for Minecraft's KeyboardInput (class_743): movement read from the four movement keys.
package net.minecraft;

public class class_743 extends class_744 {
	private final class_315 options;

	public class_743(class_315 options) {
		this.options = options;
	}

	@Override
	public void method_3129() {
		boolean forward = this.options.field_1894.method_1434();
		boolean back = this.options.field_1881.method_1434();
		boolean left = this.options.field_1913.method_1434();
		boolean right = this.options.field_1849.method_1434();
		// Jump, sneak and sprint stay false here; Minecraft reads their keys too.
		this.field_54155 = new class_10185(forward, back, left, right, false, false, false);
		this.field_3905 = forward == back ? 0.0F : forward ? 1.0F : -1.0F;
		this.field_3907 = left == right ? 0.0F : left ? 1.0F : -1.0F;
	}
}
