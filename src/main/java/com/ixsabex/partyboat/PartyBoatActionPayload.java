/*
 * Defines the client-to-server action message for party boat sessions. One record carries an
 * Action plus an optional target player, control, flag and entity id, and each factory fills only
 * the fields its action uses, leaving null, false or -1 in the rest. CODEC pairs write and read,
 * so the fields cross the wire in a fixed order, with a presence flag before the UUID and before
 * the control. PartyBoatNetworking registers it for client-to-server traffic and passes received
 * instances to the session manager's handleAction.
 */
package com.ixsabex.partyboat;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PartyBoatActionPayload(
	Action action,
	UUID targetUuid,
	PartyBoatControl control,
	boolean enabled,
	int entityId
) implements class_8710 {
	public static final class_8710.class_9154<PartyBoatActionPayload> ID = new class_8710.class_9154<>(class_2960.method_60655(PartyBoatMod.MOD_ID, "action"));
	public static final class_9139<class_9129, PartyBoatActionPayload> CODEC = class_8710.method_56484(PartyBoatActionPayload::write, PartyBoatActionPayload::read);

	/**
	 * Used for actions that need no extra data, such as REQUEST_STATE, CREATE or LEAVE.
	 */
	public static PartyBoatActionPayload simple(Action action) {
		return new PartyBoatActionPayload(action, null, null, false, -1);
	}

	public static PartyBoatActionPayload invite(UUID targetUuid) {
		return new PartyBoatActionPayload(Action.INVITE, targetUuid, null, false, -1);
	}

	public static PartyBoatActionPayload accept(UUID hostUuid) {
		return new PartyBoatActionPayload(Action.ACCEPT, hostUuid, null, false, -1);
	}

	public static PartyBoatActionPayload setPlayerControl(UUID targetUuid, PartyBoatControl control, boolean enabled) {
		return new PartyBoatActionPayload(Action.SET_PLAYER_CONTROL, targetUuid, control, enabled, -1);
	}

	public static PartyBoatActionPayload setActive(boolean active) {
		return new PartyBoatActionPayload(Action.SET_ACTIVE, null, null, active, -1);
	}

	public static PartyBoatActionPayload setSessionControl(PartyBoatControl control, boolean enabled) {
		return new PartyBoatActionPayload(Action.SET_SESSION_CONTROL, null, control, enabled, -1);
	}

	public static PartyBoatActionPayload toggleBoat(int entityId) {
		return new PartyBoatActionPayload(Action.TOGGLE_BOAT, null, null, false, entityId);
	}

	public static PartyBoatActionPayload removeBoat(int entityId) {
		return new PartyBoatActionPayload(Action.REMOVE_BOAT, null, null, false, entityId);
	}

	/**
	 * Must consume fields in exactly the order write produces them, or every later field is
	 * misread.
	 */
	private static PartyBoatActionPayload read(class_9129 buf) {
		// Action and control travel as enum ordinals, so reordering or inserting constants in
		// Action or PartyBoatControl changes how messages from a side built with the old order are
		// read. An ordinal outside the enum throws ArrayIndexOutOfBoundsException here.
		Action action = Action.values()[buf.method_10816()];
		UUID targetUuid = buf.readBoolean() ? buf.method_10790() : null;
		PartyBoatControl control = buf.readBoolean() ? PartyBoatControl.values()[buf.method_10816()] : null;
		boolean enabled = buf.readBoolean();
		int entityId = buf.method_10816();
		return new PartyBoatActionPayload(action, targetUuid, control, enabled, entityId);
	}

	/**
	 * Writes the action ordinal, a UUID presence flag and the UUID, a control presence flag and
	 * the ordinal, then the enabled flag and the entity id. entityId is always written, so actions
	 * that do not use it send -1.
	 */
	private void write(class_9129 buf) {
		buf.method_10804(action.ordinal());
		buf.method_52964(targetUuid != null);
		if (targetUuid != null) {
			buf.method_10797(targetUuid);
		}

		buf.method_52964(control != null);
		if (control != null) {
			buf.method_10804(control.ordinal());
		}

		buf.method_52964(enabled);
		buf.method_10804(entityId);
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	/**
	 * Going by the factories, INVITE, ACCEPT and SET_PLAYER_CONTROL fill targetUuid, and the SET_*
	 * actions fill enabled. TOGGLE_BOAT and REMOVE_BOAT fill entityId.
	 */
	public enum Action {
		REQUEST_STATE,
		CREATE,
		INVITE,
		ACCEPT,
		LEAVE,
		SET_ACTIVE,
		SET_PLAYER_CONTROL,
		SET_SESSION_CONTROL,
		TOGGLE_BOAT,
		REMOVE_BOAT
	}
}
