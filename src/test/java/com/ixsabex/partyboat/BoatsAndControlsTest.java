/*
 * Tests the host's boat list and the control lanes, both through the screen and through action
 * payloads. Each test starts from session(), with Alice hosting and Bob joined, and reads results
 * back from the server with state(). A screen click therefore needs the client tick that click()
 * performs before the next lookup. Covered are toggling and removing boats, the refusal notices,
 * giving and taking controls with heads, disabling a lane, and when Set Active succeeds.
 */
package com.ixsabex.partyboat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsabex.partyboat.PartyBoatActionPayload.Action;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.class_10255;
import net.minecraft.class_332;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class BoatsAndControlsTest extends PartyBoatTestBase {
	@Test
	void aMembersBoatRowTogglesItAndTheRemoveActionDropsIt() throws CommandSyntaxException {
		this.session();
		int boatId = seat(this.bob).method_5628();
		this.open();
		// The first click assigns Bob's boat and the second unassigns it; the third assigns it
		// again so the remove action has something to drop.
		click("Bob - Oak Boat");
		assertEquals(List.of(boatId), state(this.alice).assignedBoatEntityIds());
		click("Bob - Oak Boat");
		assertEquals(List.of(), state(this.alice).assignedBoatEntityIds());
		click("Bob - Oak Boat");
		send(this.alice, PartyBoatActionPayload.removeBoat(boatId));
		assertEquals(List.of(), state(this.alice).assignedBoatEntityIds());
	}

	@Test
	void boatsNoMemberRidesThatAnotherSessionHoldsOrThatAreGoneAreRefused() {
		this.session();
		class_3222 carol = this.server.join("Carol");
		send(this.alice, PartyBoatActionPayload.toggleBoat(seat(carol).method_5628()));
		// Carol rides her boat but is not a member, so the toggle is refused.
		assertEquals("Only boats currently driven by Party Boat members can be managed.", notice(this.alice));

		int bobBoat = seat(this.bob).method_5628();
		send(this.alice, PartyBoatActionPayload.toggleBoat(bobBoat));
		// Bob leaves Alice's session while his boat stays assigned to it.
		send(this.bob, PartyBoatActionPayload.simple(Action.LEAVE));
		carol.stopRiding();
		// Carol, off her boat, forms a second session with Bob through her invite and his accept.
		send(carol, PartyBoatActionPayload.invite(this.bob.method_5667()));
		send(this.bob, PartyBoatActionPayload.accept(null));
		send(carol, PartyBoatActionPayload.toggleBoat(bobBoat));
		// Bob's boat is still held by Alice's session, so Carol's toggle is refused.
		assertEquals("That boat already belongs to another Party Boat session.", notice(carol));

		class_10255 aliceBoat = seat(this.alice);
		// The boat is discarded before the toggle, so its id no longer resolves to a boat.
		aliceBoat.discard();
		send(this.alice, PartyBoatActionPayload.toggleBoat(aliceBoat.method_5628()));
		assertEquals("That boat is no longer available.", notice(this.alice));
	}

	@Test
	void aHeadDroppedOnALaneGivesTheControlAndItsBadgeOrARightClickTakesItAway() throws CommandSyntaxException {
		this.session();
		this.open();
		// Width 28 picks Bob's head from the draggable heads; the heads drawn on lanes are found
		// at width 26.
		CLIENT.drag(head(this.bob, 28), CLIENT.find("Forward"));
		CLIENT.tick();
		assertTrue(state(this.bob).members().getLast().hasControl(PartyBoatControl.FORWARD));

		// The badge sits over the top-right corner of the head; the first of Bob's lane heads is on Forward.
		class_332.Drawn laneHead = head(this.bob, 26);
		// A zero-size target at the head's right edge minus 2 and its top minus 1 lands on the
		// badge; for a head at x 100 and width 26, that is x 124.
		CLIENT.click(new class_332.Drawn(null, null, laneHead.x() + laneHead.width() - 2, laneHead.y() - 1, 0, 0), 0);
		CLIENT.tick();
		assertFalse(state(this.bob).members().getLast().hasControl(PartyBoatControl.FORWARD));

		// Bob's steering role gave him left and right, and the badge took Forward away, so his
		// first lane head is now on Left. The right-click (button 1) removes Left and leaves only
		// Right.
		CLIENT.click(head(this.bob, 26), 1);
		CLIENT.tick();
		assertEquals(PartyBoatStatePayload.mask(PartyBoatControl.RIGHT), state(this.bob).members().getLast().controls());
	}

	@Test
	void aDisabledLaneStopsCountingForEveryoneUntilEnabled() throws CommandSyntaxException {
		this.session();
		// Bob holds only left, so disabling the Left lane must zero the combined input.
		send(this.bob, new PartyBoatInputPayload(false, false, true, false));
		this.open();
		// Each lane has its own Disable, so the one level with the Left label is clicked.
		CLIENT.click(beside("Disable", CLIENT.find("Left")), 0);
		CLIENT.tick();
		assertTrue(state(this.alice).isDisabled(PartyBoatControl.LEFT));
		assertEquals(PartyBoatInputState.EMPTY, state(this.bob).combinedInput());
		click("Enable");
		assertTrue(state(this.bob).combinedInput().left());
	}

	@Test
	void setActiveNeedsAnAssignedBoatAMemberRidesAndSetInactiveKeepsTheBoats() throws CommandSyntaxException {
		this.session();
		class_10255 boat = seat(this.bob);
		this.open();
		// No boat is assigned yet, so the session stays inactive.
		click("Set Active");
		assertFalse(state(this.alice).active());

		click("Bob - Oak Boat");
		// The boat stays assigned, but with Bob off it no member drives a boat, so activation is
		// refused with the notice.
		this.bob.stopRiding();
		send(this.alice, PartyBoatActionPayload.setActive(true));
		assertEquals("At least one Party Boat member must be driving a boat before activating controls.", notice(this.alice));
		assertFalse(state(this.alice).active());

		this.bob.startRiding(boat);
		this.open();
		click("Bob - Oak Boat");
		click("Set Active");
		assertTrue(state(this.alice).active());
		// Set Inactive keeps the boat assigned, yet Bob's left press no longer reaches it on the
		// next server tick.
		click("Set Inactive");
		assertFalse(state(this.alice).active());
		assertEquals(List.of(boat.method_5628()), state(this.alice).assignedBoatEntityIds());
		send(this.bob, new PartyBoatInputPayload(false, false, true, false));
		this.server.tick();
		assertFalse(boat.pressingLeft);
	}
}
