// Stand-in for Minecraft's Entity (class_1297): id, UUID, name, world, position and riding.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
	private static int lastId;
	private final int id;
	private final UUID uuid;
	private final String name;
	private final float width;
	class_3218 world;
	private double x;
	private double y;
	private double z;
	private boolean removed;
	private class_1297 vehicle;
	final List<class_1297> passengers = new ArrayList<>();

	protected class_1297(int id, UUID uuid, String name, float width) {
		this.id = id;
		this.uuid = uuid;
		this.name = name;
		this.width = width;
	}

	protected static int nextId() {
		return ++lastId;
	}

	public int method_5628() {
		return this.id;
	}

	public UUID method_5667() {
		return this.uuid;
	}

	public class_2561 method_5477() {
		return class_2561.method_43470(this.name);
	}

	public MinecraftServer method_5682() {
		return this.world == null ? null : this.world.server;
	}

	public class_1297 method_5854() {
		return this.vehicle;
	}

	public boolean method_31481() {
		return this.removed;
	}

	public double method_23317() {
		return this.x;
	}

	public double method_23318() {
		return this.y;
	}

	public double method_23321() {
		return this.z;
	}

	public float method_17681() {
		return this.width;
	}

	/** Host side: the world this entity is in now. */
	public class_3218 world() {
		return this.world;
	}

	public void setPosition(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Host side: seats this entity in vehicle, leaving any earlier vehicle. */
	public void startRiding(class_1297 vehicle) {
		// Always seats, unchecked; Minecraft's startRiding can refuse and returns whether it did.
		this.stopRiding();
		this.vehicle = vehicle;
		vehicle.passengers.add(this);
		this.setPosition(vehicle.x, vehicle.y, vehicle.z);
	}

	public void stopRiding() {
		if (this.vehicle != null) {
			this.vehicle.passengers.remove(this);
			this.vehicle = null;
		}
	}

	/** Host side: removes the entity from its world; it and its passengers get off. */
	public void discard() {
		this.removed = true;
		this.stopRiding();
		List.copyOf(this.passengers).forEach(class_1297::stopRiding);
		if (this.world != null) {
			this.world.remove(this);
		}
	}
}
