// Stand-in for Minecraft's Screen (class_437): size, text renderer, and button children that get drawn and clicked.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	protected class_310 field_22787;
	private final List<class_4185> children = new ArrayList<>();

	protected class_437(class_2561 title) {
	}

	/** Host side: what setScreen does before the screen is shown. */
	public void init(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = new class_327();
		this.field_22789 = width;
		this.field_22790 = height;
		this.method_37067();
		this.method_25426();
	}

	protected void method_25426() {
	}

	public void method_25393() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_4185 child : this.children) {
			child.render(context, this.field_22793);
		}
	}

	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
	}

	public void method_25419() {
		this.field_22787.method_1507(null);
	}

	public boolean method_25421() {
		return true;
	}

	protected <T extends class_4185> T method_37063(T child) {
		this.children.add(child);
		return child;
	}

	protected void method_37067() {
		this.children.clear();
	}

	/** A press may rebuild the children, so a copy is walked. */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_4185 child : List.copyOf(this.children)) {
			if (child.mouseClicked(mouseX, mouseY, button)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Releases and drags reach no child here, where Minecraft forwards them to the focused
	 * element.
	 */
	public boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return false;
	}

	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}
}
