// Stand-in for Minecraft's Input (class_744): the movement a player asks for.
package net.minecraft;

public class class_744 {
	public class_10185 field_54155 = class_10185.field_54098;
	public float field_3905;
	public float field_3907;

	public void method_3129() {
	}
}
