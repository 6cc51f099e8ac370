/*
 * Tests how inputs flow between client and server once a session is active. activeSession() seats
 * Alice and Bob, assigns both boats and activates controls. Server ticks then turn members'
 * reported keys into boat input and a sequenced combined-input payload, while the client side runs
 * on CLIENT ticks with simulated key presses. Further tests check PartyBoatClientState: which
 * sequence wins, when the local player's own keys are used instead, when the Anchor locks walking,
 * what disconnecting clears, and the boat marker particles.
 */
package com.ixsabex.partyboat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsabex.partyboat.client.PartyBoatClientState;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_10255;
import net.minecraft.class_304;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DrivingTest extends PartyBoatTestBase {
	/**
	 * The combined input when only left counts, in forward, back, left, right order.
	 */
	private static final PartyBoatInputState LEFT = new PartyBoatInputState(false, false, true, false);

	@Test
	void aPressCountsForHeldEnabledControlsAndEachTickDrivesTheBoatsMembersSteer() {
		// boats[0] is Alice's boat and boats[1] is Bob's, in the order activeSession seats them.
		class_10255[] boats = this.activeSession();
		// Bob steers: his forward counts for nothing, his left for both boats.
		send(this.bob, new PartyBoatInputPayload(true, false, true, false));
		// Counting the combined-input payloads first lets the two ticks be checked to add exactly
		// one each.
		int sentBefore = ServerPlayNetworking.sentTo(this.bob, PartyBoatCombinedInputPayload.ID).size();
		this.server.tick();
		this.server.tick();
		for (class_10255 boat : boats) {
			assertTrue(boat.pressingLeft && !boat.pressingForward && !boat.pressingBack && !boat.pressingRight);
		}
		List<PartyBoatCombinedInputPayload> sent = ServerPlayNetworking.sentTo(this.bob, PartyBoatCombinedInputPayload.ID);
		assertEquals(sentBefore + 2, sent.size());
		// Each tick's payload carries a higher sequence than the tick before.
		assertTrue(sent.getLast().sequence() > sent.get(sent.size() - 2).sequence());
		assertEquals(LEFT, sent.getLast().input());
		// The payload sent to Bob names the boat he rides.
		assertEquals(boats[1].method_5628(), sent.getLast().boatEntityId());

		// Turning Left off for the whole session clears it from Bob's boat on the very next tick.
		send(this.alice, PartyBoatActionPayload.setSessionControl(PartyBoatControl.LEFT, false));
		this.server.tick();
		assertFalse(boats[1].pressingLeft);

		// A member riding behind a player outside the session keeps the boat assigned, but not driven.
		class_3222 carol = this.server.join("Carol");
		class_10255 carolBoat = seat(carol);
		// Once Bob rides Carol's boat, his old boat drops out of the assigned list, as the
		// assertion below shows, leaving Alice's boat and Carol's.
		this.bob.startRiding(carolBoat);
		send(this.alice, PartyBoatActionPayload.toggleBoat(carolBoat.method_5628()));
		send(this.alice, PartyBoatActionPayload.setSessionControl(PartyBoatControl.LEFT, true));
		this.server.tick();
		assertEquals(List.of(boats[0].method_5628(), carolBoat.method_5628()), state(this.alice).assignedBoatEntityIds());
		assertTrue(boats[0].pressingLeft);
		assertFalse(carolBoat.pressingLeft);
	}

	@Test
	void theClientSendsItsKeysOnChangeAndAgainEveryTenTicks() {
		this.activeSession();
		// One client tick with W down is enough for the press to be seen and sent.
		class_304.setKeyPressed(GLFW.GLFW_KEY_W, true);
		CLIENT.tick();
		class_304.setKeyPressed(GLFW.GLFW_KEY_W, false);
		assertTrue(state(this.alice).members().getFirst().input().forward());
		// Before each tick the server is told forward again; a tick whose send arrives overwrites it.
		List<Integer> sends = new ArrayList<>();
		for (int tick = 0; tick < 11; tick++) {
			send(this.alice, new PartyBoatInputPayload(true, false, false, false));
			CLIENT.tick();
			// Records 1 for a tick whose client send overwrote forward with false, and 0 when the
			// server kept the forward sent before the tick.
			sends.add(state(this.alice).members().getFirst().input().forward() ? 0 : 1);
		}
		// The release is a change, sent at once; the unchanged keys go again ten ticks later.
		assertEquals(List.of(1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1), sends);
	}

	@Test
	void clientStateIgnoresOlderInputAndGivesTheSessionsInputOnlyForItsBoatsWhileActive() {
		class_10255[] boats = this.activeSession();
		int boat = boats[0].method_5628();
		UUID player = this.alice.method_5667();
		PartyBoatInputState own = new PartyBoatInputState(false, true, false, false);
		// The payload with sequence MAX - 1 arrives before the one with MAX - 2, so the second is
		// older and must not replace forward and left.
		ServerPlayNetworking.send(this.alice, new PartyBoatCombinedInputPayload(boat, Long.MAX_VALUE - 1, new PartyBoatInputState(true, false, true, false)));
		ServerPlayNetworking.send(this.alice, new PartyBoatCombinedInputPayload(boat, Long.MAX_VALUE - 2, PartyBoatInputState.EMPTY));
		assertEquals(new PartyBoatInputState(true, false, true, false), PartyBoatClientState.boatInputFor(player, boat, own));

		send(this.alice, PartyBoatActionPayload.setSessionControl(PartyBoatControl.LEFT, false));
		// Disabling Left for the session also masks it on the client, leaving forward only.
		assertEquals(new PartyBoatInputState(true, false, false, false), PartyBoatClientState.boatInputFor(player, boat, own));
		// An id that is not the session's boat gets the player's own keys.
		assertEquals(own, PartyBoatClientState.boatInputFor(player, boat + 100, own));
		send(this.alice, PartyBoatActionPayload.setActive(false));
		// While inactive, even the session's boat gets the player's own keys.
		assertEquals(own, PartyBoatClientState.boatInputFor(player, boat, own));
	}

	@Test
	void anchorLocksOnlyWhileOnInAnActiveSessionHoldingAControl() throws CommandSyntaxException {
		this.session();
		// Bob's boat is assigned so that Set Active can succeed later.
		send(this.alice, PartyBoatActionPayload.toggleBoat(seat(this.bob).method_5628()));
		this.open();
		// The Anchor is on, but the lock still waits for the session to be active.
		click("Anchor: Off");
		assertFalse(PartyBoatClientState.shouldLockLocalMovement());
		click("Set Active");
		assertTrue(PartyBoatClientState.shouldLockLocalMovement());
		// Removing every throttle control from Alice releases the lock, so she held no other
		// control.
		for (PartyBoatControl control : PartyBoatRole.THROTTLE.controls()) {
			send(this.alice, PartyBoatActionPayload.setPlayerControl(this.alice.method_5667(), control, false));
		}
		assertFalse(PartyBoatClientState.shouldLockLocalMovement());
		// Giving Alice Right alone is enough to lock her walking again.
		send(this.alice, PartyBoatActionPayload.setPlayerControl(this.alice.method_5667(), PartyBoatControl.RIGHT, true));
		assertTrue(PartyBoatClientState.shouldLockLocalMovement());
		click("Anchor: On");
		assertFalse(PartyBoatClientState.shouldLockLocalMovement());
	}

	@Test
	void leavingTheServerDropsTheSessionsAnchorAndInputOnTheClient() {
		int boat = this.activeSession()[0].method_5628();
		// The lock is forced on and a combined input is received, so there is client state for the
		// disconnect to clear.
		PartyBoatClientState.setLocalMovementLocked(true);
		ServerPlayNetworking.send(this.alice, new PartyBoatCombinedInputPayload(boat, 1, new PartyBoatInputState(true, false, false, false)));
		assertTrue(PartyBoatClientState.shouldLockLocalMovement());
		// Alice disconnects and the server is replaced before she rejoins under the same name.
		CLIENT.disconnect();
		this.server.stop();
		this.server = new MinecraftServer();
		this.server.start();
		CLIENT.connect(this.server.join("Alice"));
		assertFalse(PartyBoatClientState.shouldLockLocalMovement());
		// Own keys of EMPTY are passed, so the stored forward would show if it had survived the
		// disconnect.
		assertEquals(PartyBoatInputState.EMPTY, PartyBoatClientState.boatInputFor(this.alice.method_5667(), boat, PartyBoatInputState.EMPTY));
	}

	@Test
	void boatMarkersRingEachAssignedBoatEverySecondTickOnlyWhileOn() throws CommandSyntaxException {
		class_10255[] boats = this.activeSession();
		this.open();
		// Markers are off at first, so no particles are spawned.
		assertEquals(List.of(0, 0), this.particlesPerTick(2));
		click("Boat Markers: Off");
		List<Integer> perTick = this.particlesPerTick(4);
		// Two ticks together spawn 26 particles, and the next two repeat the same per-tick counts,
		// so the pattern repeats every two ticks.
		assertEquals(26, perTick.get(0) + perTick.get(1));
		assertEquals(perTick.subList(0, 2), perTick.subList(2, 4));
		for (double[] particle : CLIENT.field_1687.particles) {
			// Every particle lies within 1.5 on x of one of the two assigned boats.
			assertTrue(Math.abs(particle[0] - boats[0].method_23317()) < 1.5 || Math.abs(particle[0] - boats[1].method_23317()) < 1.5);
		}
		click("Boat Markers: On");
		assertEquals(List.of(0, 0), this.particlesPerTick(2));
	}

	private List<Integer> particlesPerTick(int ticks) {
		List<Integer> counts = new ArrayList<>();
		for (int tick = 0; tick < ticks; tick++) {
			// Each count is the change in the world's particle list across one client tick.
			int before = CLIENT.field_1687.particles.size();
			CLIENT.tick();
			counts.add(CLIENT.field_1687.particles.size() - before);
		}
		return counts;
	}
}
