// Stand-in for Minecraft's ClientWorld (class_638): the client's view of its player's world, counting particles.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {
	private final class_3222 player;
	/** Host side: each particle added, as x, y, z. */
	public final List<double[]> particles = new ArrayList<>();

	public class_638(class_3222 player) {
		this.player = player;
	}

	public class_1297 method_8469(int id) {
		return this.player.world.method_8469(id);
	}

	public long method_8510() {
		return this.player.world.time;
	}

	public void method_17452(class_2394 effect, boolean alwaysSpawn, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
		this.particles.add(new double[]{x, y, z});
	}
}
