/*
 * Holds the client's copy of the last state payload, the newest combined input per boat with its
 * sequence number, and two local toggles, all in static fields. version grows on every change
 * except combined-input updates, so readers can tell that the snapshot moved. boatInputFor decides
 * each boat's movement: session boats get the live combined input, falling back to the payload's
 * combinedInput, with disabled controls masked off, and every other boat keeps the caller's
 * fallback. setState seeds and prunes the live inputs, and clear resets everything when the player
 * disconnects.
 */
package com.ixsabex.partyboat.client;

import com.ixsabex.partyboat.PartyBoatControl;
import com.ixsabex.partyboat.PartyBoatInputState;
import com.ixsabex.partyboat.PartyBoatSessionMode;
import com.ixsabex.partyboat.PartyBoatStatePayload;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_310;

public final class PartyBoatClientState {
    /**
     * Starts from emptyState, so readers never see null before the first payload arrives.
     */
    private static PartyBoatStatePayload state = emptyState();
    /**
     * Both maps are keyed by boat entity id; the sequence map keeps the highest accepted sequence
     * so late packets cannot overwrite newer input.
     */
    private static final Map<Integer, PartyBoatInputState> liveCombinedInputs = new HashMap<>();
    private static final Map<Integer, Long> liveCombinedSequences = new HashMap<>();
    private static boolean localMovementLocked;
    private static boolean localBoatHighlight;
    /**
     * setCombinedInput never bumps this, so a reader watching version alone does not notice
     * per-boat input changes.
     */
    private static int version;

    private PartyBoatClientState() {
    }

    public static PartyBoatStatePayload state() {
        return state;
    }

    public static int version() {
        return version;
    }

    public static boolean localMovementLocked() {
        return localMovementLocked;
    }

    /**
     * All four conditions must hold: the toggle is on, the session is in progress and active, and
     * the local player's member entry has at least one of the four control bits.
     */
    public static boolean shouldLockLocalMovement() {
        return localMovementLocked && state.inSession() && state.active() && hasAnyControl();
    }

    public static void toggleLocalMovementLock() {
        localMovementLocked = !localMovementLocked;
        version++;
    }

    /**
     * Bumps version only on a real change, unlike the toggle methods, which bump it on every call.
     */
    public static void setLocalMovementLocked(boolean locked) {
        if (localMovementLocked != locked) {
            localMovementLocked = locked;
            version++;
        }
    }

    public static boolean localBoatHighlight() {
        return localBoatHighlight;
    }

    public static void toggleLocalBoatHighlight() {
        localBoatHighlight = !localBoatHighlight;
        version++;
    }

    public static void setState(PartyBoatStatePayload payload) {
        state = payload;

        // putIfAbsent seeds only boats with no live entry, so newer values from setCombinedInput
        // survive a state refresh; no sequence is stored, so the next combined-input packet for
        // that boat is always accepted.
        if (payload.active()) {
            for (int boatId : payload.controlledBoatEntityIds()) {
                liveCombinedInputs.putIfAbsent(boatId, payload.combinedInput());
            }

            for (int boatId : payload.assignedBoatEntityIds()) {
                liveCombinedInputs.putIfAbsent(boatId, payload.combinedInput());
            }

            pruneCombinedInputs(payload);
        } else {
            liveCombinedInputs.clear();
            liveCombinedSequences.clear();
        }

        version++;
    }

    public static void clear() {
        state = emptyState();
        liveCombinedInputs.clear();
        liveCombinedSequences.clear();
        version++;
    }

    /**
     * Empty unless in session with the local highlight on; otherwise assigned boats, then
     * controlled ones when active, in order with duplicates removed, so assigned [5, 7] and
     * controlled [7, 9] give [5, 7, 9].
     */
    public static List<Integer> highlightedBoatEntityIds() {
        if (!state.inSession()) {
            return List.of();
        }

        LinkedHashSet<Integer> boatIds = new LinkedHashSet<>();

        if (!localBoatHighlight) {
            return List.of();
        }

        boatIds.addAll(state.assignedBoatEntityIds());

        if (state.active()) {
            boatIds.addAll(state.controlledBoatEntityIds());
        }

        return List.copyOf(boatIds);
    }

    public static void setCombinedInput(int boatEntityId, long sequence, PartyBoatInputState input) {
        // A boat with no recorded sequence defaults to Long.MIN_VALUE, so its first update always
        // passes.
        long currentSequence = liveCombinedSequences.getOrDefault(boatEntityId, Long.MIN_VALUE);

        // Ignore updates older than the latest one seen for this boat.
        if (sequence < currentSequence) {
            return;
        }

        liveCombinedSequences.put(boatEntityId, sequence);
        liveCombinedInputs.put(boatEntityId, input);
    }

    /**
     * Boats outside the session's assigned and controlled lists, or any boat while the session is
     * inactive, keep fallbackInput untouched.
     */
    public static PartyBoatInputState boatInputFor(UUID playerUuid, int boatEntityId, PartyBoatInputState fallbackInput) {
        if (!state.inSession() || !state.active()) {
            return fallbackInput;
        }

        if (!state.assignedBoatEntityIds().contains(boatEntityId) && !state.controlledBoatEntityIds().contains(boatEntityId)) {
            return fallbackInput;
        }

        // Falls back to the payload's combinedInput for a listed boat that has no live entry yet.
        PartyBoatInputState combinedInput = liveCombinedInputs.getOrDefault(boatEntityId, state.combinedInput());
        return filterDisabledControls(combinedInput);
    }

    /**
     * Keeps only ids still present in either list, so boats dropped by the server stop receiving
     * combined input.
     */
    private static void pruneCombinedInputs(PartyBoatStatePayload payload) {
        Set<Integer> validBoatIds = new HashSet<>();
        validBoatIds.addAll(payload.assignedBoatEntityIds());
        validBoatIds.addAll(payload.controlledBoatEntityIds());
        liveCombinedInputs.keySet().removeIf(boatId -> !validBoatIds.contains(boatId));
        liveCombinedSequences.keySet().removeIf(boatId -> !validBoatIds.contains(boatId));
    }

    private static boolean hasAnyControl() {
        for (PartyBoatStatePayload.Member member : state.members()) {
            // currentPlayerUuid() returns null without a player, and UUID.equals(null) is false,
            // so no member matches and the result is false.
            if (member.uuid().equals(currentPlayerUuid())
                    && (member.hasControl(PartyBoatControl.FORWARD)
                    || member.hasControl(PartyBoatControl.BACK)
                    || member.hasControl(PartyBoatControl.LEFT)
                    || member.hasControl(PartyBoatControl.RIGHT))) {
                return true;
            }
        }

        return false;
    }

    private static UUID currentPlayerUuid() {
        class_310 client = class_310.method_1551();
        return client.field_1724 == null ? null : client.field_1724.method_5667();
    }

    /**
     * A disabled control forces its flag off whatever was pressed: forward plus left with FORWARD
     * disabled leaves only left.
     */
    private static PartyBoatInputState filterDisabledControls(PartyBoatInputState combinedInput) {
        return new PartyBoatInputState(
                !state.isDisabled(PartyBoatControl.FORWARD) && combinedInput.forward(),
                !state.isDisabled(PartyBoatControl.BACK) && combinedInput.back(),
                !state.isDisabled(PartyBoatControl.LEFT) && combinedInput.left(),
                !state.isDisabled(PartyBoatControl.RIGHT) && combinedInput.right()
        );
    }

    /**
     * Records cannot be changed, so every field is copied into a new record with only notice
     * replaced, and version is bumped so the notice shows.
     */
    public static void setNotice(String notice) {
        state = new PartyBoatStatePayload(
                state.inSession(),
                state.host(),
                state.mode(),
                state.hostUuid(),
                state.hostName(),
                state.boatEntityId(),
                state.active(),
                state.canActivate(),
                state.disabledControls(),
                state.combinedInput(),
                state.assignedBoatEntityIds(),
                state.controlledBoatEntityIds(),
                state.memberBoats(),
                state.members(),
                state.onlinePlayers(),
                state.pendingInvites(),
                state.hasPendingInvite(),
                state.pendingInviteHostName(),
                state.canCreate(),
                notice
        );
        version++;
    }

    /**
     * Represents no session: boat id -1, no host, empty lists, and canCreate true.
     */
    private static PartyBoatStatePayload emptyState() {
        return new PartyBoatStatePayload(
                false,
                false,
                PartyBoatSessionMode.PARTY_BOAT.id(),
                null,
                "",
                -1,
                false,
                false,
                0,
                PartyBoatInputState.EMPTY,
                List.of(),
                List.of(),
                List.of(),
                List.of(),
                List.of(),
                List.of(),
                false,
                "",
                true,
                ""
        );
    }
}
