// Stand-in for Minecraft's integrated server: players, two worlds, commands, ticks and the Fabric events they fire.
package net.minecraft.server;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

public class MinecraftServer {
	private final class_3324 playerManager = new class_3324();
	/** The overworld first, then the nether. */
	public final List<class_3218> worlds = List.of(new class_3218(this), new class_3218(this));
	private final CommandDispatcher<class_2168> commands = new CommandDispatcher<>();

	/** Commands are registered when the server is made, before it starts. */
	public MinecraftServer() {
		CommandRegistrationCallback.EVENT.invoker().register(this.commands, new class_7157(), class_2170.class_5364.INTEGRATED);
	}

	public class_3324 method_3760() {
		return this.playerManager;
	}

	public Iterable<class_3218> method_3738() {
		return this.worlds;
	}

	public void execute(Runnable task) {
		// Runs the task at once on the calling thread; Minecraft's server may queue it for its own
		// thread instead.
		task.run();
	}

	public void start() {
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
	}

	/** Every player is disconnected before the server stops. */
	public void stop() {
		List.copyOf(this.playerManager.method_14571()).forEach(this::disconnect);
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}

	public void tick() {
		this.worlds.forEach(class_3218::tick);
		// Only the end-of-tick event fires; Fabric also fires a start-of-tick event.
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** A player joins in the overworld. */
	public class_3222 join(String name) {
		class_3222 player = this.worlds.getFirst().spawn(new class_3222(this.worlds.getFirst(), name), 0, 64, 0);
		// No join event fires here, unlike Fabric's connection events on a real join.
		this.playerManager.method_14571().add(player);
		return player;
	}

	public void disconnect(class_3222 player) {
		ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.networkHandler, this);
		player.discard();
		this.playerManager.method_14571().remove(player);
		if (class_310.method_1551().playsAs(player)) {
			class_310.method_1551().disconnect();
		}
	}

	/** The player leaves any vehicle and moves to destination. */
	public void changeWorld(class_3222 player, class_3218 destination) {
		class_3218 origin = player.world();
		player.stopRiding();
		destination.spawn(player, 0, 64, 0);
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(player, origin, destination);
	}

	public int runCommand(class_2168 source, String command) throws CommandSyntaxException {
		return this.commands.execute(command, source);
	}
}
