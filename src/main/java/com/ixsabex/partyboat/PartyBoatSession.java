/*
 * Holds one party boat session: its host, its mode, the boats assigned to it, whether it is
 * active, globally disabled controls and one state per member. Each member owns a mutable control
 * set seeded from a role, plus their last input. combinedInput ORs the members' inputs per
 * direction, counting only members who hold that control and only directions that are not globally
 * disabled. boatEntityId tracks the current boat and falls back to the least recently assigned
 * boat on deactivate or on removal of a boat.
 */
package com.ixsabex.partyboat;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_10255;
import net.minecraft.class_3222;

public class PartyBoatSession {
	private final UUID hostUuid;
	private final PartyBoatSessionMode mode;
	/**
	 * Current boat id, or -1 when there is none; assignBoat, removeAssignedBoat and deactivate
	 * keep it in step with assignedBoatEntityIds.
	 */
	private int boatEntityId;
	private boolean active;
	/**
	 * Kept in insertion order, so its first element is the least recently assigned boat and serves
	 * as the fallback in primaryAssignedBoatEntityId.
	 */
	private final Set<Integer> assignedBoatEntityIds;
	private final Map<UUID, MemberState> members;
	private final Set<PartyBoatControl> disabledControls;

	public PartyBoatSession(class_3222 host, PartyBoatSessionMode mode) {
		this.boatEntityId = -1;
		this.assignedBoatEntityIds = new LinkedHashSet<>();
		this.members = new LinkedHashMap<>();
		this.disabledControls = EnumSet.noneOf(PartyBoatControl.class);
		this.hostUuid = host.method_5667();
		this.mode = mode;
		// members keeps insertion order, so the host is the first member the map holds.
		this.members.put(this.hostUuid, new MemberState(this.defaultRole()));
	}

	public UUID hostUuid() {
		return this.hostUuid;
	}

	public PartyBoatSessionMode mode() {
		return this.mode;
	}

	public int boatEntityId() {
		return this.boatEntityId;
	}

	public boolean active() {
		return this.active;
	}

	/**
	 * Adds the boat to the assigned set, so a later deactivate can fall back to it or to an older
	 * boat.
	 */
	public void activate(class_10255 boat) {
		this.assignBoat(boat);
		this.boatEntityId = boat.method_5628();
		this.active = true;
	}

	/**
	 * The fallback can differ from the boat that was active. With boats 5 and then 7 assigned and
	 * 7 active, deactivating sets boatEntityId to 5.
	 */
	public void deactivate() {
		this.active = false;
		this.boatEntityId = this.primaryAssignedBoatEntityId();
	}

	/**
	 * Returns the live set; use assignedBoatIdsSnapshot to iterate while the set may change.
	 */
	public Set<Integer> assignedBoatEntityIds() {
		return this.assignedBoatEntityIds;
	}

	public boolean hasAssignedBoat(int boatEntityId) {
		return this.assignedBoatEntityIds.contains(boatEntityId);
	}

	public boolean hasAssignedBoats() {
		return !this.assignedBoatEntityIds.isEmpty();
	}

	public void assignBoat(class_10255 boat) {
		this.assignBoat(boat.method_5628());
	}

	/**
	 * Removing the id before adding it moves an already assigned id to the end of the order.
	 * Assigning 5, 7 and then 5 again gives the order 7, 5, so 7 becomes the fallback.
	 */
	public void assignBoat(int boatEntityId) {
		this.assignedBoatEntityIds.remove(boatEntityId);
		this.assignedBoatEntityIds.add(boatEntityId);
		this.boatEntityId = boatEntityId;
	}

	/**
	 * Returns false and leaves boatEntityId unchanged when the id was not assigned. Otherwise it
	 * resets boatEntityId to the first remaining boat, or -1 when none remain, even if the removed
	 * boat was not the current one.
	 */
	public boolean removeAssignedBoat(int boatEntityId) {
		boolean removed = this.assignedBoatEntityIds.remove(boatEntityId);
		if (!removed) {
			return false;
		} else {
			this.boatEntityId = this.primaryAssignedBoatEntityId();
			return true;
		}
	}

	public List<Integer> assignedBoatIdsSnapshot() {
		return List.copyOf(this.assignedBoatEntityIds);
	}

	private int primaryAssignedBoatEntityId() {
		return this.assignedBoatEntityIds.isEmpty() ? -1 : this.assignedBoatEntityIds.iterator().next();
	}

	/**
	 * Returns the live map, so changes made through it affect the session directly.
	 */
	public Map<UUID, MemberState> members() {
		return this.members;
	}

	public Set<PartyBoatControl> disabledControls() {
		return this.disabledControls;
	}

	public boolean contains(UUID playerUuid) {
		return this.members.containsKey(playerUuid);
	}

	/**
	 * Replaces any existing state for the player, which resets their controls and input.
	 */
	public void addMember(class_3222 player, PartyBoatRole role) {
		this.members.put(player.method_5667(), new MemberState(role));
	}

	public void removeMember(UUID playerUuid) {
		this.members.remove(playerUuid);
	}

	/**
	 * An unknown player is silently ignored here, as in setControl and setInput.
	 */
	public void setRole(UUID playerUuid, PartyBoatRole role) {
		MemberState member = this.members.get(playerUuid);
		if (member != null) {
			member.setRole(role);
		}

	}

	public void setControl(UUID playerUuid, PartyBoatControl control, boolean enabled) {
		MemberState member = this.members.get(playerUuid);
		if (member != null) {
			member.setControl(control, enabled);
		}

	}

	/**
	 * Global switches override every member: combinedInput ignores a disabled direction whatever
	 * controls the members hold.
	 */
	public void setControlGloballyEnabled(PartyBoatControl control, boolean enabled) {
		if (enabled) {
			this.disabledControls.remove(control);
		} else {
			this.disabledControls.add(control);
		}

	}

	public void setInput(UUID playerUuid, PartyBoatInputState input) {
		MemberState member = this.members.get(playerUuid);
		if (member != null) {
			member.input = input;
		}

	}

	/**
	 * Example: member A holds FORWARD and presses forward, while member B lacks RIGHT but presses
	 * right. The result has forward true and right false. If FORWARD is also globally disabled,
	 * forward becomes false as well.
	 */
	public PartyBoatInputState combinedInput() {
		boolean forward = false;
		boolean back = false;
		boolean left = false;
		boolean right = false;

		for (MemberState member : this.members.values()) {
			if (!this.disabledControls.contains(PartyBoatControl.FORWARD) && member.controls.contains(PartyBoatControl.FORWARD)) {
				forward |= member.input.forward();
			}

			if (!this.disabledControls.contains(PartyBoatControl.BACK) && member.controls.contains(PartyBoatControl.BACK)) {
				back |= member.input.back();
			}

			if (!this.disabledControls.contains(PartyBoatControl.LEFT) && member.controls.contains(PartyBoatControl.LEFT)) {
				left |= member.input.left();
			}

			if (!this.disabledControls.contains(PartyBoatControl.RIGHT) && member.controls.contains(PartyBoatControl.RIGHT)) {
				right |= member.input.right();
			}
		}

		return new PartyBoatInputState(forward, back, left, right);
	}

	private PartyBoatRole defaultRole() {
		return PartyBoatRole.THROTTLE;
	}

	public String disabledControlsDebugString() {
		return controlsDebugString(this.disabledControls);
	}

	/**
	 * Joins ids with commas in the set's iteration order, which is declaration order for an
	 * EnumSet, and returns "none" for an empty set.
	 */
	public static String controlsDebugString(Set<PartyBoatControl> controls) {
		if (controls.isEmpty()) {
			return "none";
		} else {
			return controls.stream().map(PartyBoatControl::id).collect(Collectors.joining(","));
		}
	}

	/**
	 * Per-member state; setControl can change controls freely, so the set need not match any role.
	 */
	public static class MemberState {
		private final Set<PartyBoatControl> controls;
		private PartyBoatInputState input;

		private MemberState(PartyBoatRole role) {
			this.input = PartyBoatInputState.EMPTY;
			// The role's set is copied so that later setRole or setControl calls change only this
			// member.
			this.controls = EnumSet.copyOf(role.controls());
		}

		/**
		 * Returns the id of the first role whose control set equals this member's exactly,
		 * otherwise "custom". An empty set maps to none, and FORWARD plus LEFT maps to custom.
		 */
		public String roleDisplay() {
			for (PartyBoatRole value : PartyBoatRole.values()) {
				if (this.controls.equals(value.controls())) {
					return value.id();
				}
			}

			return "custom";
		}

		public Set<PartyBoatControl> controls() {
			return this.controls;
		}

		public PartyBoatInputState input() {
			return this.input;
		}

		private void setRole(PartyBoatRole role) {
			this.controls.clear();
			this.controls.addAll(role.controls());
		}

		private void setControl(PartyBoatControl control, boolean enabled) {
			if (enabled) {
				this.controls.add(control);
			} else {
				this.controls.remove(control);
			}

		}
	}
}
