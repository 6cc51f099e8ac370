/*
 * Checks the session rules for creating, inviting, accepting and leaving. Each action is driven
 * either through the client screen with open and click or by sending an action payload for a
 * player. Results are read from the notice text and from the latest state payload a player was
 * sent, so the mod's messages must match these strings exactly. The base class supplies the server
 * and the players alice and bob; the assertions after session() show it leaves Alice hosting with
 * Bob as a member.
 */
package com.ixsabex.partyboat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsabex.partyboat.PartyBoatActionPayload.Action;
import com.ixsabex.partyboat.client.PartyBoatClientState;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class SessionTest extends PartyBoatTestBase {
	@Test
	void createSessionMakesTheClickerHostAndASecondIsRefused() throws CommandSyntaxException {
		// The local client acts as Alice, so once her click has made her host, the server refuses
		// a raw CREATE from her.
		this.open();
		click("Create Session");
		assertTrue(PartyBoatClientState.state().host());
		send(this.alice, PartyBoatActionPayload.simple(Action.CREATE));
		assertEquals("You are already in a Party Boat session.", notice(this.alice));
	}

	@Test
	void inviteLeavesAPendingInviteInTheTargetsState() throws CommandSyntaxException {
		this.open();
		click("Create Session");
		// Bob's client is not the local one, so the state payloads sent to him are kept and read
		// back with sentTo, and the last one is the newest.
		CLIENT.click(beside("Invite", CLIENT.find("Bob")), 0);
		List<PartyBoatStatePayload> bobStates = ServerPlayNetworking.sentTo(this.bob, PartyBoatStatePayload.ID);
		assertEquals("Alice", bobStates.getLast().pendingInvites().getFirst().hostName());
	}

	@Test
	void inviteIsRefusedForSelfTakenOfflineTargetsAndNonHosts() {
		this.session();
		class_3222 carol = this.server.join("Carol");
		class_3222 dave = this.server.join("Dave");
		// Four refusals are checked in turn: inviting herself, Bob already being a member, Dave
		// gone after his disconnect, and Bob inviting while not a host. Carol's empty invite list
		// confirms the last one sent nothing.
		send(this.alice, PartyBoatActionPayload.invite(this.alice.method_5667()));
		assertEquals("You cannot invite yourself.", notice(this.alice));
		send(this.alice, PartyBoatActionPayload.invite(this.bob.method_5667()));
		assertEquals("Bob is already in a Party Boat session.", notice(this.alice));
		this.server.disconnect(dave);
		send(this.alice, PartyBoatActionPayload.invite(dave.method_5667()));
		assertEquals("That player is not online.", notice(this.alice));
		send(this.bob, PartyBoatActionPayload.invite(carol.method_5667()));
		assertEquals("Only a Party Boat host can invite players.", notice(this.bob));
		assertTrue(state(carol).pendingInvites().isEmpty());
	}

	@Test
	void invitingWithNoSessionCreatesOne() {
		// Alice is in no session, so her invite first makes her host and then leaves Bob exactly
		// one invite.
		send(this.alice, PartyBoatActionPayload.invite(this.bob.method_5667()));
		assertTrue(state(this.alice).host());
		assertEquals(1, state(this.bob).pendingInvites().size());
	}

	@Test
	void acceptJoinsAsSteeringAndDropsOtherInvites() {
		class_3222 carol = this.server.join("Carol");
		// Carol's invite reaches Bob before he accepts Alice's in session(), so the empty list
		// shows that joining drops other invites. The mask comparison shows that a joiner gets the
		// STEERING role's controls.
		send(carol, PartyBoatActionPayload.invite(this.bob.method_5667()));
		this.session();
		PartyBoatStatePayload.Member joined = state(this.alice).members().getLast();
		assertEquals("Bob", joined.name());
		assertEquals(PartyBoatStatePayload.mask(PartyBoatRole.STEERING.controls()), joined.controls());
		assertTrue(state(this.bob).pendingInvites().isEmpty());
	}

	@Test
	void acceptIsRefusedWithoutInviteWithTheHostOfflineOrWhenInASession() {
		send(this.bob, PartyBoatActionPayload.accept(null));
		assertEquals("You do not have a pending Party Boat invite.", notice(this.bob));

		class_3222 carol = this.server.join("Carol");
		send(carol, PartyBoatActionPayload.invite(this.bob.method_5667()));
		// Carol is taken out of the player list directly, so her invite stays pending and the
		// accept reaches the offline-host check, which also discards that invite.
		this.server.method_3760().method_14571().remove(carol);
		send(this.bob, PartyBoatActionPayload.accept(carol.method_5667()));
		assertEquals("The player who invited you is no longer online.", notice(this.bob));
		assertTrue(state(this.bob).pendingInvites().isEmpty());

		send(this.alice, PartyBoatActionPayload.invite(this.bob.method_5667()));
		// Bob holds Alice's invite but has made his own session, so accepting fails and Alice's
		// session still lists only her.
		send(this.bob, PartyBoatActionPayload.simple(Action.CREATE));
		send(this.bob, PartyBoatActionPayload.accept(this.alice.method_5667()));
		assertEquals("You are already in a Party Boat session.", notice(this.bob));
		assertEquals(1, state(this.alice).members().size());
	}

	@Test
	void acceptWithNoHostNamedTakesTheOldestInvite() {
		class_3222 carol = this.server.join("Carol");
		// Carol invites first, so accept(null) takes her invite over Alice's later one.
		send(carol, PartyBoatActionPayload.invite(this.bob.method_5667()));
		send(this.alice, PartyBoatActionPayload.invite(this.bob.method_5667()));
		send(this.bob, PartyBoatActionPayload.accept(null));
		assertEquals("Carol", state(this.bob).hostName());
	}

	@Test
	void aMemberLeavesAndTheHostLeavingEndsTheSessionAndWithdrawsItsInvites() throws CommandSyntaxException {
		this.session();
		class_3222 carol = this.server.join("Carol");
		class_3222 dave = this.server.join("Dave");
		this.joinAlice(dave);
		// Dave joins and Carol is left invited, so the host leaving can be shown to end Dave's
		// membership and withdraw Carol's invite.
		send(this.alice, PartyBoatActionPayload.invite(carol.method_5667()));
		send(this.bob, PartyBoatActionPayload.simple(Action.LEAVE));
		assertFalse(state(this.bob).inSession());
		assertEquals(2, state(this.alice).members().size());

		this.open();
		click("Leave");
		assertFalse(PartyBoatClientState.state().inSession());
		assertFalse(state(dave).inSession());
		assertTrue(state(carol).pendingInvites().isEmpty());
	}
}
