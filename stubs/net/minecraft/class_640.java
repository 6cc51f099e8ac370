// Stand-in for Minecraft's PlayerListEntry (class_640): one online player's skin.
package net.minecraft;

public record class_640(class_8685 method_52810) {
}
