// Stand-in for Minecraft's ItemStack (class_1799): only its display name.
package net.minecraft;

public class class_1799 {
	private final String name;

	public class_1799(String name) {
		this.name = name;
	}

	public class_2561 method_7964() {
		return class_2561.method_43470(this.name);
	}
}
