/*
 * Central place for the mod's networking. registerCommon declares the client-to-server payloads
 * (input and action) and the server-to-client payloads (state, combined input and open screen).
 * registerServerReceivers routes incoming client payloads to PartyBoatMod.SESSIONS. The send
 * helpers push state, merged input or a screen-open signal to a single player.
 */
package com.ixsabex.partyboat;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class PartyBoatNetworking {
	private PartyBoatNetworking() {
	}

	public static void registerCommon() {
		PayloadTypeRegistry.playC2S().register(PartyBoatInputPayload.ID, PartyBoatInputPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(PartyBoatActionPayload.ID, PartyBoatActionPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(PartyBoatStatePayload.ID, PartyBoatStatePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(PartyBoatCombinedInputPayload.ID, PartyBoatCombinedInputPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(PartyBoatOpenScreenPayload.ID, PartyBoatOpenScreenPayload.CODEC);
	}

	public static void registerServerReceivers() {
		ServerPlayNetworking.registerGlobalReceiver(PartyBoatInputPayload.ID, (payload, context) ->
		{
			// The session update is submitted through server().execute, so it runs as a task on
			// the server's executor rather than inline in the receiver.
			context.server().execute(() -> {
				PartyBoatMod.SESSIONS.setInput(context.player(), payload.toInputState());
			});
		});
		ServerPlayNetworking.registerGlobalReceiver(PartyBoatActionPayload.ID, (payload, context) -> {
			context.server().execute(() -> {
				PartyBoatMod.SESSIONS.handleAction(context.player(), payload);
			});
		});
	}

	/**
	 * The state payload is built from the session manager at send time, so it reflects the
	 * sessions as they are at that moment.
	 */
	public static void sendState(class_3222 player) {
		ServerPlayNetworking.send(player, PartyBoatMod.SESSIONS.createStatePayload(player));
	}

	public static void sendCombinedInput(
		class_3222 player,
		int boatEntityId,
		long sequence,
		PartyBoatInputState input
	) {
		ServerPlayNetworking.send(
			player,
			new PartyBoatCombinedInputPayload(boatEntityId, sequence, input)
		);
	}

	/**
	 * Called by the /partyboat command; the payload has no data and only signals the client.
	 */
	public static void openScreen(class_3222 player) {
		ServerPlayNetworking.send(player, new PartyBoatOpenScreenPayload());
	}
}
