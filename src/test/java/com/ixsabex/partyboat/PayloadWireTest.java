/*
 * Round-trips every payload type through its registered codec and checks that the decoded value
 * equals the original. The cases include a negative boat id, a Long.MIN_VALUE sequence, and an
 * action with every field set. State is tested twice: once for a player outside any session, and
 * once for a full session with a pending invite and live input.
 */
package com.ixsabex.partyboat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;

class PayloadWireTest extends PartyBoatTestBase {
	@Test
	void eachPayloadComesBackFromItsCodecUnchanged() {
		// Alice's state is captured before any session exists.
		PartyBoatStatePayload noSession = state(this.alice);
		this.activeSession();
		// Carol's invite and Bob's keys fill in more of Alice's state before it is encoded.
		send(this.server.join("Carol"), PartyBoatActionPayload.invite(this.alice.method_5667()));
		send(this.bob, new PartyBoatInputPayload(false, false, true, true));
		UUID target = UUID.randomUUID();
		List<class_8710> toServer = List.of(
				new PartyBoatInputPayload(true, false, true, false),
				PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.REQUEST_STATE),
				new PartyBoatActionPayload(PartyBoatActionPayload.Action.REMOVE_BOAT, target, PartyBoatControl.RIGHT, true, 300));
		List<class_8710> toClient = List.of(
				new PartyBoatOpenScreenPayload(),
				new PartyBoatCombinedInputPayload(-1, Long.MIN_VALUE, new PartyBoatInputState(false, true, false, true)),
				noSession,
				state(this.alice));
		for (class_8710 payload : toServer) {
			assertEquals(payload, PayloadTypeRegistry.playC2S().decode(payload.method_56479(), PayloadTypeRegistry.playC2S().encode(payload)));
		}
		for (class_8710 payload : toClient) {
			assertEquals(payload, PayloadTypeRegistry.playS2C().decode(payload.method_56479(), PayloadTypeRegistry.playS2C().encode(payload)));
		}
		// A player outside any session gets a boat id of -1.
		assertEquals(-1, noSession.boatEntityId());
	}
}
