/*
 * Tests the screen's views and interactions through the client. It covers the no-session, member
 * and help views, scrolling the pending-invite and boat lists with the wheel, and the notice shown
 * when the server does not handle action payloads. Server-side changes reach the screen only after
 * a client tick, which the tests perform before reading text.
 */
package com.ixsabex.partyboat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsabex.partyboat.client.PartyBoatClientState;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_332;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class ScreenTest extends PartyBoatTestBase {
	@Test
	void theNoSessionSessionAndHelpViewsShowTheirText() throws CommandSyntaxException {
		this.open();
		assertTrue(screenText().contains("Status: not in a Party Boat"));
		send(this.bob, PartyBoatActionPayload.invite(this.alice.method_5667()));
		// The tick lets the screen rebuild with Bob's invite before its text is read.
		CLIENT.tick();
		assertTrue(screenText().contains("Pending invites"));
		click("Accept");
		assertTrue(screenText().contains("Member - Bob"));
		assertTrue(screenText().contains("Host assigns inputs."));
		// The ? button opens the help view, and X returns to the session view.
		click("?");
		assertTrue(screenText().startsWith("Party Boat Help Getting started"));
		click("X");
		assertTrue(screenText().contains("Host selects boats."));
	}

	@Test
	void theWheelScrollsPendingInvitesAndPlayerBoats() throws CommandSyntaxException {
		List<class_3222> hosts = new ArrayList<>();
		// Five players each invite Alice, which is more than one page holds, so the page shows as
		// 1/2.
		for (String name : List.of("Carol", "Dave", "Erin", "Frank", "Grace")) {
			hosts.add(this.server.join(name));
			send(hosts.getLast(), PartyBoatActionPayload.invite(this.alice.method_5667()));
		}
		this.open();
		assertTrue(screenText().contains("1/2"));
		class_332.Drawn firstHead = head(hosts.getFirst(), 18);
		// A vertical amount of -1 over the first invite's head scrolls the list down.
		CLIENT.currentScreen.method_25401(firstHead.x(), firstHead.y(), 0, -1);
		// A second notch overshoots the last page and must be pulled back at once.
		CLIENT.currentScreen.method_25401(firstHead.x(), firstHead.y(), 0, -1);
		assertTrue(screenText().contains("2/2"));
		// On page 2, the Accept level with Dave's head is clicked, so Alice joins Dave's session.
		CLIENT.click(beside("Accept", head(hosts.get(1), 18)), 0);
		assertEquals("Dave", state(this.alice).hostName());

		send(this.alice, PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.LEAVE));
		send(this.alice, PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.CREATE));
		seat(this.alice);
		// Four of the inviters leave, join Alice's new session and are seated, giving five boat
		// rows with Alice's first.
		for (class_3222 player : hosts.subList(0, 4)) {
			send(player, PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.LEAVE));
			this.joinAlice(player);
			seat(player);
		}
		this.open();
		class_332.Drawn firstRow = CLIENT.find("Alice - Oak Boat");
		// One notch over the boat rows scrolls Alice's row out of view and brings Frank's into it.
		CLIENT.currentScreen.method_25401(firstRow.x(), firstRow.y(), 0, -1);
		assertFalse(screenText().contains("Alice - Oak Boat"));
		assertTrue(screenText().contains("Frank - Oak Boat"));
	}

	@Test
	void anActionToAServerWithoutTheModShowsTheMismatchNotice() throws CommandSyntaxException {
		this.open();
		// With the server's action receiver removed, Create Session gets no answer; the finally
		// block puts a receiver back so later tests still reach the server.
		ServerPlayNetworking.PlayPayloadHandler<?> receiver = ServerPlayNetworking.unregisterGlobalReceiver(PartyBoatActionPayload.ID);
		try {
			click("Create Session");
		} finally {
			ServerPlayNetworking.registerGlobalReceiver(PartyBoatActionPayload.ID, (payload, context) -> reReceive(receiver, payload, context));
		}
		assertFalse(state(this.alice).inSession());
		// The notice is set on the client's own state, and the screen shows it.
		assertEquals("Server is not running the matching Party Boat mod.", PartyBoatClientState.state().notice());
		assertTrue(screenText().contains("Server is not running the matching Party Boat mod."));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void reReceive(ServerPlayNetworking.PlayPayloadHandler receiver, PartyBoatActionPayload payload, ServerPlayNetworking.Context context) {
		receiver.receive(payload, context);
	}
}
