/*
 * Calls public methods of PartyBoatMod.SESSIONS directly. status writes a session report to the
 * player's chat, captured here from System.out. setRole works only for the host and only on
 * members. The boat hooks and isPartyBoat decide which boats receive the combined input.
 */
package com.ixsabex.partyboat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.class_10255;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Calls the mod makes public for the game, which nothing in the mod calls yet. */
class PublicCallsTest extends PartyBoatTestBase {
	@Test
	void statusReportsTheSessionInChat() {
		// Bob is in no session yet, so status reports nothing and returns false.
		assertFalse(PartyBoatMod.SESSIONS.status(this.bob));
		this.session();
		PrintStream out = System.out;
		ByteArrayOutputStream chat = new ByteArrayOutputStream();
		// Chat is captured by swapping System.out, and the finally block restores it even when the
		// assertion fails.
		System.setOut(new PrintStream(chat, true));
		try {
			assertTrue(PartyBoatMod.SESSIONS.status(this.bob));
		} finally {
			System.setOut(out);
		}
		String lines = chat.toString();
		assertTrue(lines.contains("[Bob] Host: Alice"), lines);
		assertTrue(lines.contains("[Bob] Members (2):"), lines);
		// Bob's steering role holds left and right, and he has sent no keys, so every input flag
		// is false.
		assertTrue(lines.contains("[Bob] - Bob role=steering controls=left,right input=F=false B=false L=false R=false"), lines);
	}

	@Test
	void setRoleChangesAMembersControlsForTheHostOnly() {
		this.session();
		class_3222 carol = this.server.join("Carol");
		// Bob is not the host, so his own change is refused with a notice.
		assertFalse(PartyBoatMod.SESSIONS.setRole(this.bob, this.bob, PartyBoatRole.FULL));
		assertEquals("Only the host can change Party Boat roles.", notice(this.bob));
		// Carol is not a member, so even the host cannot set her role.
		assertFalse(PartyBoatMod.SESSIONS.setRole(this.alice, carol, PartyBoatRole.FULL));
		assertTrue(PartyBoatMod.SESSIONS.setRole(this.alice, this.bob, PartyBoatRole.FULL));
		assertEquals(PartyBoatStatePayload.mask(PartyBoatRole.FULL.controls()), state(this.bob).members().getLast().controls());
	}

	@Test
	void boatTickHooksApplyTheCombinedInputOnlyToMemberSteeredBoatsOfAnActiveSession() {
		class_10255 boat = this.activeSession()[0];
		// Bob rides behind Carol, who is outside the session: her boat is the party's, but not steered by it.
		class_10255 carolBoat = seat(this.server.join("Carol"));
		this.bob.startRiding(carolBoat);
		send(this.alice, PartyBoatActionPayload.toggleBoat(carolBoat.method_5628()));
		send(this.bob, new PartyBoatInputPayload(false, false, true, false));
		for (class_10255 each : new class_10255[]{boat, carolBoat}) {
			// Each boat's flags are cleared first, so any left press afterwards comes from
			// beforeBoatTick.
			each.method_64487(false, false, false, false);
			PartyBoatMod.SESSIONS.beforeBoatTick(each);
		}
		assertTrue(boat.pressingLeft);
		assertFalse(carolBoat.pressingLeft);
		// The boat's own tick would reset its inputs; the hook after it applies them again.
		boat.method_64487(false, false, false, false);
		PartyBoatMod.SESSIONS.afterBoatTick(boat);
		assertTrue(boat.pressingLeft);
		// Carol's boat counts as a party boat while it is assigned, and a freshly made boat does
		// not.
		assertTrue(PartyBoatMod.SESSIONS.isPartyBoat(carolBoat));
		assertFalse(PartyBoatMod.SESSIONS.isPartyBoat(new class_10255()));

		send(this.alice, PartyBoatActionPayload.setActive(false));
		boat.method_64487(false, false, false, false);
		PartyBoatMod.SESSIONS.beforeBoatTick(boat);
		// Once the session is inactive, the hook leaves the cleared flags alone and the boat stops
		// counting as a party boat.
		assertFalse(boat.pressingLeft);
		assertFalse(PartyBoatMod.SESSIONS.isPartyBoat(boat));
	}
}
