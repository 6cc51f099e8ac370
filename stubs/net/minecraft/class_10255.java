// Stand-in for Minecraft's AbstractBoatEntity (class_10255): keeps the four inputs it is given.
package net.minecraft;

import java.util.UUID;

public class class_10255 extends class_1297 {
	public boolean pressingLeft;
	public boolean pressingRight;
	public boolean pressingForward;
	public boolean pressingBack;

	public class_10255() {
		super(nextId(), UUID.randomUUID(), "Boat", 1.375F);
	}

	public void method_64487(boolean left, boolean right, boolean forward, boolean back) {
		this.pressingLeft = left;
		this.pressingRight = right;
		this.pressingForward = forward;
		this.pressingBack = back;
	}

	/** The first passenger steers. */
	public class_1309 method_5642() {
		return !this.passengers.isEmpty() && this.passengers.getFirst() instanceof class_1309 living ? living : null;
	}

	/**
	 * Always an oak boat, whatever the real type.
	 */
	public class_1799 method_31480() {
		return new class_1799("Oak Boat");
	}

	/** The boat's own tick: its movement is not simulated here. */
	public void method_5773() {
	}
}
