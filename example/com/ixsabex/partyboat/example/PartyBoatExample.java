/*
 * Plays one scripted round of Party Boat from start to finish and prints the screen text after
 * each step. Main loads the client mod and starts a server, connects Alice at the client, and
 * seats both players in boats. It then works the screen with clicks and a drag, and feeds Bob's
 * side to the server as received payloads. Once the session is active, Bob's keys are sent once.
 * Five paired client and server ticks then carry the combined input to both boats, whose pressed
 * flags are printed. The click and show helpers each end in a client tick, so every step reads the
 * screen rebuilt from the state that came back.
 */
package com.ixsabex.partyboat.example;

import com.ixsabex.partyboat.PartyBoatActionPayload;
import com.ixsabex.partyboat.PartyBoatInputPayload;
import com.ixsabex.partyboat.PartyBoatStatePayload;

import java.util.Comparator;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.ModLoader;
import net.minecraft.class_10255;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.server.MinecraftServer;

/**
 * One short round of Party Boat on the stand-in host in stubs/, doing the game's part and no more:
 * Alice plays at this client and hosts, Bob is a remote player whose payloads are sent as his client
 * would send them.
 */
public final class PartyBoatExample {
	/**
	 * The one client every helper uses; Alice is connected to it, so every click, find and render
	 * here is hers.
	 */
	private static final class_310 CLIENT = class_310.method_1551();

	private PartyBoatExample() {
	}

	public static void main(String[] args) throws Exception {
		ModLoader.loadClient();
		MinecraftServer server = new MinecraftServer();
		server.start();
		class_3222 alice = server.join("Alice");
		CLIENT.connect(alice);
		class_3222 bob = server.join("Bob");
		// The two boats are spawned at x 4 and x 8 (y 63, z 0) and kept so their input flags can
		// be printed at the end.
		class_10255 aliceBoat = seat(alice, 4);
		class_10255 bobBoat = seat(bob, 8);

		server.runCommand(new class_2168(alice), "partyboat");
		show("Alice runs /partyboat");
		click("Create Session");
		class_332.Drawn bobRow = CLIENT.find("Bob");
		// The Invite text chosen is the one whose y is nearest Bob's name, which ties the click to
		// Bob's row.
		CLIENT.click(CLIENT.find(Comparator.comparingInt((class_332.Drawn drawn) -> Math.abs(drawn.y() - bobRow.y())), "Invite"), 0);
		show("Alice clicks Invite by Bob");
		// The host id is taken from the last state payload the server sent Bob, from its first
		// pending invite; Bob's accept is then delivered as if his client sent it.
		UUID host = ServerPlayNetworking.sentTo(bob, PartyBoatStatePayload.ID).getLast().pendingInvites().getFirst().hostUuid();
		ServerPlayNetworking.receive(bob, PartyBoatActionPayload.accept(host));
		show("Bob accepts");
		click("Alice - Oak Boat");
		click("Bob - Oak Boat");
		// Bob's head is picked out as the drawn image with his skin texture at width 28; dropping
		// it on the Forward text gives him that control.
		CLIENT.drag(CLIENT.find(drawn -> class_634.skin(bob.method_5667()).equals(drawn.texture()) && drawn.width() == 28), CLIENT.find("Forward"));
		show("Alice drags Bob's head onto Forward");
		click("Set Active");

		// Bob's client reports forward and left held, in forward, back, left, right order.
		ServerPlayNetworking.receive(bob, new PartyBoatInputPayload(true, false, true, false));
		// Each round ticks the client before the server, so both sides see the new state within
		// the five rounds.
		for (int tick = 0; tick < 5; tick++) {
			CLIENT.tick();
			server.tick();
		}
		System.out.println("Alice's boat: " + inputs(aliceBoat));
		System.out.println("Bob's boat:   " + inputs(bobBoat));

		// Bob's leave arrives as his payload before Alice leaves through the screen; the server is
		// stopped last.
		ServerPlayNetworking.receive(bob, PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.LEAVE));
		click("Leave");
		server.stop();
	}

	private static class_10255 seat(class_3222 player, double x) {
		class_10255 boat = player.world().spawn(new class_10255(), x, 63, 0);
		player.startRiding(boat);
		return boat;
	}

	private static void click(String text) {
		CLIENT.click(CLIENT.find(text), 0);
		show("Alice clicks " + text);
	}

	/** A client tick lets the screen rebuild from the state that arrived, then its text is printed. */
	private static void show(String step) {
		CLIENT.tick();
		System.out.println("== " + step + " -> screen: " + String.join(" | ", CLIENT.render(-1, -1).strings()));
	}

	private static String inputs(class_10255 boat) {
		return "forward=" + boat.pressingForward + " back=" + boat.pressingBack + " left=" + boat.pressingLeft + " right=" + boat.pressingRight;
	}
}
