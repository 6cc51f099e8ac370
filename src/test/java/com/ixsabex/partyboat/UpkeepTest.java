/*
 * Checks the clean-up the server does without player actions. A tick drops assigned boats that
 * nobody rides or that were removed, and ends the session of a host who is offline. Disconnects
 * and world changes take members out or end a host's session, and a restarted server keeps no
 * sessions.
 */
package com.ixsabex.partyboat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_10255;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class UpkeepTest extends PartyBoatTestBase {
	@Test
	void aTickDropsAssignedBoatsNoMemberRidesOrThatWereRemoved() {
		class_10255[] boats = this.activeSession();
		// After Bob gets off, only boats[0] is still ridden, so the tick keeps only that boat.
		// Discarding it then unseats its riders, which leaves no boat and nothing to activate.
		this.bob.stopRiding();
		this.server.tick();
		assertEquals(List.of(boats[0].method_5628()), state(this.alice).assignedBoatEntityIds());
		boats[0].discard();
		this.server.tick();
		assertEquals(List.of(), state(this.alice).assignedBoatEntityIds());
		assertFalse(state(this.alice).canActivate());
	}

	@Test
	void aTickEndsTheSessionOfAHostGoneOffline() {
		this.session();
		// Alice leaves the player list without going through disconnect, so only the tick's check
		// can end her session.
		this.server.method_3760().method_14571().remove(this.alice);
		this.server.tick();
		assertFalse(state(this.bob).inSession());
	}

	@Test
	void disconnectOrWorldChangeTakesAMemberOutAndEndsAHostsSession() {
		this.session();
		class_3222 carol = this.server.join("Carol");
		this.joinAlice(carol);
		this.server.changeWorld(this.bob, this.server.worlds.get(1));
		assertFalse(state(this.bob).inSession());
		this.server.disconnect(carol);
		assertEquals(1, state(this.alice).members().size());
		this.server.changeWorld(this.alice, this.server.worlds.get(1));
		assertFalse(state(this.alice).inSession());

		this.session();
		this.server.disconnect(this.alice);
		assertFalse(state(this.bob).inSession());
	}

	@Test
	void serverStopClearsEverything() {
		this.session();
		send(this.alice, PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.CREATE));
		assertEquals("You are already in a Party Boat session.", notice(this.alice));
		this.server.stop();
		// A new server and a rejoined Alice who may create again show that stopping cleared the
		// old sessions.
		this.server = new MinecraftServer();
		this.server.start();
		this.alice = this.server.join("Alice");
		assertEquals("", notice(this.alice));
		assertTrue(state(this.alice).canCreate());
	}
}
