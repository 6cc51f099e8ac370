/*
 * Entry point that wires the mod together at startup. It registers payload types, server
 * receivers, the command and server lifecycle hooks. The shared SESSIONS manager is ticked at the
 * end of every server tick and is told when a player disconnects or changes world. SERVER holds
 * the running server between start and stop.
 */
package com.ixsabex.partyboat;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PartyBoatMod implements ModInitializer {
	public static final String MOD_ID = "partyboat";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	public static final PartyBoatSessionManager SESSIONS = new PartyBoatSessionManager();
	/**
	 * Set when the server starts and reset to null after it stops, so it is null whenever no
	 * server is running.
	 */
	public static MinecraftServer SERVER;

	public void onInitialize() {
		// Payload types are registered before receivers, because Fabric expects a payload type to
		// be known before a receiver is bound to it.
		PartyBoatNetworking.registerCommon();
		PartyBoatNetworking.registerServerReceivers();
		PartyBoatCommands.register();
		ServerLifecycleEvents.SERVER_STARTING.register((server) -> SERVER = server);
		ServerLifecycleEvents.SERVER_STOPPED.register((server) -> {
			// Sessions are cleared on stop so none carry over into a server started later in the
			// same process.
			SESSIONS.clear();
			SERVER = null;
		});
		ServerTickEvents.END_SERVER_TICK.register(SESSIONS::tick);
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> SESSIONS.onDisconnect(handler.field_14140));
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> SESSIONS.onWorldChange(player));
		LOGGER.info("Party Boat loaded.");
	}
}
