// Stand-in for Minecraft's ButtonWidget (class_4185): a labelled box that presses when clicked while active.
package net.minecraft;

public class class_4185 {
	private final class_2561 message;
	private final class_4241 onPress;
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	public boolean field_22763 = true;

	private class_4185(class_2561 message, class_4241 onPress, int x, int y, int width, int height) {
		this.message = message;
		this.onPress = onPress;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	/** Host side: the label is drawn centred on the button. */
	public void render(class_332 context, class_327 renderer) {
		// Only the label is recorded; Minecraft also draws the button's background sprite and
		// clips an over-long label.
		context.method_25300(renderer, this.message.getString(), this.x + this.width / 2, this.y + (this.height - 8) / 2, -1);
	}

	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (!this.field_22763 || button != 0 || mouseX < this.x || mouseY < this.y || mouseX >= this.x + this.width || mouseY >= this.y + this.height) {
			return false;
		}
		// No click sound is played here, unlike Minecraft's widgets.
		this.onPress.onPress(this);
		return true;
	}

	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		private class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(this.message, this.onPress, this.x, this.y, this.width, this.height);
		}
	}
}
