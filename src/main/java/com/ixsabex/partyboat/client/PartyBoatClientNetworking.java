/*
 * Static bridge between the client and the server's Party Boat payloads. registerReceivers routes
 * the incoming state, combined-input and open-screen payloads into PartyBoatClientState or the
 * screen, each through context.client().execute. Outgoing session commands build a
 * PartyBoatActionPayload and pass through sendAction, which stores a notice instead of sending
 * when the server cannot receive that payload, while sendInput drops its payload silently in the
 * same case.
 */
package com.ixsabex.partyboat.client;

import com.ixsabex.partyboat.PartyBoatActionPayload;
import com.ixsabex.partyboat.PartyBoatCombinedInputPayload;
import com.ixsabex.partyboat.PartyBoatControl;
import com.ixsabex.partyboat.PartyBoatInputPayload;
import com.ixsabex.partyboat.PartyBoatInputState;
import com.ixsabex.partyboat.PartyBoatOpenScreenPayload;
import com.ixsabex.partyboat.PartyBoatStatePayload;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

public final class PartyBoatClientNetworking {
    private PartyBoatClientNetworking() {
    }

    public static void registerReceivers() {
        // Each handler hands its work to context.client().execute, so PartyBoatClientState is only
        // changed inside tasks run by the client.
        ClientPlayNetworking.registerGlobalReceiver(PartyBoatStatePayload.ID, (payload, context) ->
                context.client().execute(() -> PartyBoatClientState.setState(payload)));
        ClientPlayNetworking.registerGlobalReceiver(PartyBoatCombinedInputPayload.ID, (payload, context) ->
                context.client().execute(() -> PartyBoatClientState.setCombinedInput(payload.boatEntityId(), payload.sequence(), payload.input())));
        ClientPlayNetworking.registerGlobalReceiver(PartyBoatOpenScreenPayload.ID, (payload, context) ->
                context.client().execute(PartyBoatClientNetworking::openScreen));
    }

    /**
     * Called from the tick handler, so when the server lacks the channel it quietly returns
     * instead of setting a notice the way sendAction does.
     */
    public static void sendInput(PartyBoatInputState input) {
        if (!ClientPlayNetworking.canSend(PartyBoatInputPayload.ID)) {
            return;
        }

        ClientPlayNetworking.send(new PartyBoatInputPayload(
                input.forward(),
                input.back(),
                input.left(),
                input.right()
        ));
    }

    public static void requestState() {
        sendAction(PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.REQUEST_STATE));
    }

    public static void create() {
        sendAction(PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.CREATE));
    }

    public static void accept(UUID hostUuid) {
        sendAction(PartyBoatActionPayload.accept(hostUuid));
    }

    public static void leave() {
        sendAction(PartyBoatActionPayload.simple(PartyBoatActionPayload.Action.LEAVE));
    }

    public static void setActive(boolean active) {
        sendAction(PartyBoatActionPayload.setActive(active));
    }

    public static void invite(UUID targetUuid) {
        sendAction(PartyBoatActionPayload.invite(targetUuid));
    }

    public static void setPlayerControl(UUID targetUuid, PartyBoatControl control, boolean enabled) {
        sendAction(PartyBoatActionPayload.setPlayerControl(targetUuid, control, enabled));
    }

    public static void setSessionControl(PartyBoatControl control, boolean enabled) {
        sendAction(PartyBoatActionPayload.setSessionControl(control, enabled));
    }

    public static void toggleBoat(int entityId) {
        sendAction(PartyBoatActionPayload.toggleBoat(entityId));
    }

    public static void removeBoat(int entityId) {
        sendAction(PartyBoatActionPayload.removeBoat(entityId));
    }

    /**
     * The notice written here stays in the cached state until the next setState replaces the whole
     * record with the server's own notice.
     */
    private static void sendAction(PartyBoatActionPayload payload) {
        if (!ClientPlayNetworking.canSend(PartyBoatActionPayload.ID)) {
            PartyBoatClientState.setNotice("Server is not running the matching Party Boat mod.");
            return;
        }

        ClientPlayNetworking.send(payload);
    }

    /**
     * Reached both from the key binding and from a server open-screen payload; the screen opens on
     * the cached state, and the reply to requestState later replaces it through setState.
     */
    public static void openScreen() {
        class_310 client = class_310.method_1551();
        client.method_1507(new PartyBoatScreen());
        requestState();
    }
}
