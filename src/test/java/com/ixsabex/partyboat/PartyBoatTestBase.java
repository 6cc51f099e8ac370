package com.ixsabex.partyboat;

import com.ixsabex.partyboat.client.PartyBoatClientState;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.ModLoader;
import net.minecraft.class_10255;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The mod is loaded once, from fabric.mod.json, as the game loads it; each test gets a fresh
 * stand-in server with Alice at this client and Bob, a remote player.
 */
abstract class PartyBoatTestBase {
	/**
	 * Shared by every test; the client state it reaches is static and outlives each test.
	 */
	static final class_310 CLIENT = class_310.method_1551();
	private static boolean loaded;
	MinecraftServer server;
	class_3222 alice;
	class_3222 bob;

	@BeforeEach
	void startServer() throws Exception {
		// The mod is loaded once per JVM, before the first test.
		if (!loaded) {
			ModLoader.loadClient();
			loaded = true;
		}
		// Client state is static, so the anchor lock and the boat highlight are reset before each
		// test.
		PartyBoatClientState.clear();
		PartyBoatClientState.setLocalMovementLocked(false);
		if (PartyBoatClientState.localBoatHighlight()) {
			PartyBoatClientState.toggleLocalBoatHighlight();
		}
		// A tick with no player in the world resets the client's send and marker counters.
		CLIENT.tick();
		this.server = new MinecraftServer();
		this.server.start();
		this.alice = this.server.join("Alice");
		CLIENT.connect(this.alice);
		this.bob = this.server.join("Bob");
	}

	@AfterEach
	void stopServer() {
		this.server.stop();
	}

	/** What the player's client sends. */
	static void send(class_3222 player, class_8710 payload) {
		ServerPlayNetworking.receive(player, payload);
	}

	static PartyBoatStatePayload state(class_3222 player) {
		return PartyBoatMod.SESSIONS.createStatePayload(player);
	}

	static String notice(class_3222 player) {
		return state(player).notice();
	}

	static class_10255 seat(class_3222 player) {
		// Entity id times 3 keeps every player's boat apart. The particle test relies on that
		// spacing.
		class_10255 boat = player.world().spawn(new class_10255(), player.method_5628() * 3, 63, 0);
		player.startRiding(boat);
		return boat;
	}

	/** Alice hosts and Bob has joined as steering. */
	void session() {
		send(this.alice, PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.CREATE));
		this.joinAlice(this.bob);
	}

	void joinAlice(class_3222 player) {
		send(this.alice, PartyBoatActionPayload.invite(player.method_5667()));
		// Accepting with Alice's UUID joins her session.
		send(player, PartyBoatActionPayload.accept(this.alice.method_5667()));
	}

	/** The session with both seated, both boats assigned and controls active. */
	class_10255[] activeSession() {
		this.session();
		// Players are seated first because only boats that members ride can be assigned.
		class_10255[] boats = {seat(this.alice), seat(this.bob)};
		for (class_10255 boat : boats) {
			send(this.alice, PartyBoatActionPayload.toggleBoat(boat.method_5628()));
		}
		// Activated last, since activation needs an assigned boat that a member rides.
		send(this.alice, PartyBoatActionPayload.setActive(true));
		return boats;
	}

	void open() throws CommandSyntaxException {
		this.server.runCommand(new class_2168(this.alice), "partyboat");
	}

	/** A click on the text, then a client tick so the screen rebuilds from the state that came back. */
	static void click(String text) {
		CLIENT.click(CLIENT.find(text), 0);
		CLIENT.tick();
	}

	/** Of the texts drawn, the one level with the other. */
	static class_332.Drawn beside(String text, class_332.Drawn other) {
		// Ties on distance go to whichever match find returns first.
		return CLIENT.find(Comparator.comparingInt((class_332.Drawn drawn) -> Math.abs(drawn.y() - other.y())), text);
	}

	static class_332.Drawn head(class_3222 player, int size) {
		// A skin is drawn at several sizes; the width picks which one.
		return CLIENT.find(drawn -> class_634.skin(player.method_5667()).equals(drawn.texture()) && drawn.width() == size);
	}

	static String screenText() {
		return String.join(" ", CLIENT.render(-1, -1).strings());
	}
}
