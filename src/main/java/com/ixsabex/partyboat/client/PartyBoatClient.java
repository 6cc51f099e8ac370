/*
 * Sets up the client side and, each client tick, samples the player's four movement keys and sends
 * them to the server whenever they change, plus every HEARTBEAT_TICKS ticks while unchanged. The
 * same tick handler opens the Party Boat screen on the registered key and draws particle rings
 * around boats that PartyBoatClientState reports as highlighted. Counters reset whenever there is
 * no player or no connection, and disconnecting clears the cached session state.
 */
package com.ixsabex.partyboat.client;

import com.ixsabex.partyboat.PartyBoatInputState;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2398;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class PartyBoatClient implements ClientModInitializer {
    /**
     * An unchanged input is resent once ticksSinceLastSend reaches 10, so the server hears from
     * the client at least every 10 ticks while connected.
     */
    private static final int HEARTBEAT_TICKS = 10;

    private class_304 openScreenKey;
    /**
     * Starting at EMPTY means an all-released first sample counts as unchanged and waits for the
     * heartbeat, while any held key is sent on the first tick.
     */
    private PartyBoatInputState lastSentInput = PartyBoatInputState.EMPTY;
    private int ticksSinceLastSend;
    private int highlightTickCounter;

    @Override
    public void onInitializeClient() {
        // Receivers are registered before the tick handler, so state pushed by the server has
        // somewhere to go.
        PartyBoatClientNetworking.registerReceivers();

        // The handle is kept in a field because onEndTick polls it every tick.
        this.openScreenKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.partyboat.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P,
                "category.partyboat"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
        // Leaving a server drops its session state, so nothing of it carries into the next world.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> PartyBoatClientState.clear());
    }

    private void onEndTick(class_310 client) {
        // With no player or no connection nothing is sampled or sent, and all three counters reset
        // so the next session starts its heartbeat and particle timing from zero.
        if (client.field_1724 == null || client.method_1562() == null) {
            this.lastSentInput = PartyBoatInputState.EMPTY;
            this.ticksSinceLastSend = 0;
            this.highlightTickCounter = 0;
            return;
        }

        // Loops for as long as method_1436() returns true; each pass opens the screen and asks the
        // server for fresh state.
        while (this.openScreenKey.method_1436()) {
            PartyBoatClientNetworking.openScreen();
        }

        spawnBoatHighlights(client);

        PartyBoatInputState input = new PartyBoatInputState(
                client.field_1690.field_1894.method_1434(),
                client.field_1690.field_1881.method_1434(),
                client.field_1690.field_1913.method_1434(),
                client.field_1690.field_1849.method_1434()
        );

        // Incremented before the check, so the tick being handled counts toward the heartbeat
        // interval.
        this.ticksSinceLastSend++;

        // Send on change, and periodically as a heartbeat even when unchanged.
        if (input.sameAs(this.lastSentInput) && this.ticksSinceLastSend < HEARTBEAT_TICKS) {
            return;
        }

        // sendInput returns silently when the server cannot receive the payload, yet lastSentInput
        // is still updated, so the next attempt waits for a change or the heartbeat.
        PartyBoatClientNetworking.sendInput(input);
        this.lastSentInput = input;
        this.ticksSinceLastSend = 0;
    }

    /**
     * Runs every tick from onEndTick but emits particles only every second tick; with no world it
     * returns before the counter advances.
     */
    private void spawnBoatHighlights(class_310 client) {
        if (client.field_1687 == null) {
            return;
        }

        this.highlightTickCounter++;

        // Only spawn particles every other tick.
        if (this.highlightTickCounter < 2) {
            return;
        }

        this.highlightTickCounter = 0;

        for (int boatId : PartyBoatClientState.highlightedBoatEntityIds()) {
            class_1297 entity = client.field_1687.method_8469(boatId);

            if (entity == null) {
                continue;
            }

            double x = entity.method_23317();
            double y = entity.method_23318() + 0.55;
            double z = entity.method_23321();
            // Ring radii grow with entity.method_17681() but have floors: a value of 1.375 gives
            // 1.03 across x and 1.375 along z, while 0.5 gives the floors 0.7 and 0.9.
            double width = Math.max(0.7, entity.method_17681() * 0.75);
            double length = Math.max(0.9, entity.method_17681());

            // Rotating ring of particles around the boat.
            for (int i = 0; i < 12; i++) {
                // Twelve points 30 degrees apart, all shifted by 0.08 radians per unit of
                // method_8510(), so the ring turns as that value grows.
                double angle = Math.PI * 2.0 / 12.0 * i + (client.field_1687.method_8510() * 0.08);
                double particleX = x + Math.cos(angle) * width;
                double particleZ = z + Math.sin(angle) * length;
                // Odd-indexed points sit 0.24 higher, alternating the ring's height point by
                // point.
                double particleY = y + ((i & 1) == 0 ? 0.0 : 0.24);
                client.field_1687.method_17452(class_2398.field_11207, true, particleX, particleY, particleZ, 0.0, 0.01, 0.0);
            }

            // An extra particle above the ring's centre, drifting upward a little faster than the
            // ring's.
            client.field_1687.method_17452(class_2398.field_11207, true, x, y + 0.48, z, 0.0, 0.02, 0.0);
        }
    }
}
