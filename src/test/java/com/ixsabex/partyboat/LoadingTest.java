/*
 * Tests what the mod's entrypoints set up when loaded: payload codecs registered per direction,
 * client permission to send the two serverbound payloads, a single key binding, and
 * PartyBoatMod.SERVER tracking the server's start and stop. The second test opens the screen by
 * command and by the P key, and checks that each way also requests fresh state.
 */
package com.ixsabex.partyboat;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsabex.partyboat.client.PartyBoatClientState;
import com.ixsabex.partyboat.client.PartyBoatScreen;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2168;
import net.minecraft.class_304;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LoadingTest extends PartyBoatTestBase {
	@Test
	void entrypointsRegisterPayloadsReceiversKeyAndServerLifecycle() {
		List<class_8710> toServer = List.of(new PartyBoatInputPayload(true, false, false, false), PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.CREATE));
		List<class_8710> toClient = List.of(new PartyBoatOpenScreenPayload(), new PartyBoatCombinedInputPayload(1, 1, PartyBoatInputState.EMPTY), state(this.alice));
		toServer.forEach(payload -> assertDoesNotThrow(() -> PayloadTypeRegistry.playC2S().encode(payload)));
		toClient.forEach(payload -> assertDoesNotThrow(() -> PayloadTypeRegistry.playS2C().encode(payload)));
		// Encoding a serverbound payload with the clientbound registry throws, so the two
		// directions are registered apart.
		assertThrows(IllegalArgumentException.class, () -> PayloadTypeRegistry.playS2C().encode(toServer.getFirst()));
		assertTrue(ClientPlayNetworking.canSend(PartyBoatInputPayload.ID) && ClientPlayNetworking.canSend(PartyBoatActionPayload.ID));
		assertEquals(1, KeyBindingHelper.REGISTERED.size());
		// SERVER holds the running server and is cleared to null once it stops.
		assertSame(this.server, PartyBoatMod.SERVER);
		this.server.stop();
		assertNull(PartyBoatMod.SERVER);
	}

	@Test
	void commandAndPKeyOpenTheScreenAndAskForState() throws CommandSyntaxException {
		this.open();
		assertInstanceOf(PartyBoatScreen.class, CLIENT.currentScreen);
		// Bob's name in the online list shows that state arrived along with the open-screen
		// request.
		assertEquals("Bob", PartyBoatClientState.state().onlinePlayers().getFirst().name());

		CLIENT.method_1507(null);
		// Clearing client state before the key press means Bob's name can only come from state the
		// key requested.
		PartyBoatClientState.clear();
		// P is held for exactly one client tick.
		class_304.setKeyPressed(GLFW.GLFW_KEY_P, true);
		CLIENT.tick();
		class_304.setKeyPressed(GLFW.GLFW_KEY_P, false);
		assertInstanceOf(PartyBoatScreen.class, CLIENT.currentScreen);
		assertEquals("Bob", PartyBoatClientState.state().onlinePlayers().getFirst().name());

		this.server.runCommand(new class_2168(this.bob), "partyboat");
		// Run as Bob, the command sends exactly one open-screen payload, and it goes to Bob.
		assertEquals(1, ServerPlayNetworking.sentTo(this.bob, PartyBoatOpenScreenPayload.ID).size());
		// A command source with no player fails with a syntax exception.
		assertThrows(CommandSyntaxException.class, () -> this.server.runCommand(new class_2168(null), "partyboat"));
	}
}
