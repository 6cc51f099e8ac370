// Stand-in for Minecraft's DrawContext (class_332): draws nothing, but keeps each string and texture drawn, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class class_332 {
	/** Host side: what was drawn, where; a string has a null texture. */
	public final List<Drawn> drawn = new ArrayList<>();

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
	}

	public void method_49601(int x, int y, int width, int height, int color) {
	}

	public int method_25303(class_327 renderer, String text, int x, int y, int color) {
		this.drawn.add(new Drawn(text, null, x, y, renderer.method_1727(text), 8));
		return x + renderer.method_1727(text);
	}

	public int method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
		return this.method_25303(renderer, text.text(), x, y, color);
	}

	public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
		this.method_25303(renderer, text, centerX - renderer.method_1727(text) / 2, y, color);
	}

	public void method_25302(Function<class_2960, class_1921> renderLayers, class_2960 texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		this.drawn.add(new Drawn(null, texture, x, y, width, height));
	}

	/** Host side: the strings drawn, in order. */
	public List<String> strings() {
		return this.drawn.stream().filter(drawn -> drawn.text() != null).map(Drawn::text).toList();
	}

	public record Drawn(String text, class_2960 texture, int x, int y, int width, int height) {
	}
}
