// Stand-in for Minecraft's TextRenderer (class_327): 6 pixels a character, lines wrapped at spaces.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
	public int method_1727(String text) {
		return text.length() * 6;
	}

	/**
	 * Wrapped lines keep only plain characters; Minecraft's wrapping keeps each character's style.
	 */
	public List<class_5481> method_1728(class_2561 text, int maxWidth) {
		List<class_5481> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.getString().split(" ")) {
			if (!line.isEmpty() && this.method_1727(line + " " + word) > maxWidth) {
				lines.add(new class_5481(line.toString()));
				line.setLength(0);
			}
			line.append(line.isEmpty() ? "" : " ").append(word);
		}
		lines.add(new class_5481(line.toString()));
		return lines;
	}
}
