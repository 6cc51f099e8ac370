// Stand-in for Minecraft's ServerWorld (class_3218): entities by id and the world time.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class class_3218 {
	final MinecraftServer server;
	private final Map<Integer, class_1297> entities = new HashMap<>();
	long time;

	public class_3218(MinecraftServer server) {
		this.server = server;
	}

	public class_1297 method_8469(int id) {
		return this.entities.get(id);
	}

	/** Host side: puts the entity into this world at the given position. */
	public <T extends class_1297> T spawn(T entity, double x, double y, double z) {
		if (entity.world != null) {
			entity.world.remove(entity);
		}
		entity.world = this;
		entity.setPosition(x, y, z);
		this.entities.put(entity.method_5628(), entity);
		return entity;
	}

	void remove(class_1297 entity) {
		this.entities.remove(entity.method_5628());
	}

	public void tick() {
		// Only the time advances here, unlike Minecraft's world tick.
		this.time++;
	}
}
