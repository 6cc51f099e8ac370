/*
 * Named presets of boat controls: each role maps to a set of PartyBoatControl values, and parse
 * finds a role by id, ignoring case. A session member's controls are seeded from a role, and
 * MemberState.roleDisplay maps a control set back to a role id.
 */
package com.ixsabex.partyboat;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public enum PartyBoatRole {
	THROTTLE("throttle"),
	STEERING("steering"),
	FULL("full"),
	NONE("none");

	private final String id;

	PartyBoatRole(String id) {
		this.id = id;
	}

	public String id() {
		return this.id;
	}

	/**
	 * A new EnumSet is built on each call, so a caller that changes the result does not change the
	 * role or other callers' copies.
	 */
	public Set<PartyBoatControl> controls() {
		return switch (this) {
			case THROTTLE -> EnumSet.of(PartyBoatControl.FORWARD, PartyBoatControl.BACK);
			case STEERING -> EnumSet.of(PartyBoatControl.LEFT, PartyBoatControl.RIGHT);
			case FULL -> EnumSet.allOf(PartyBoatControl.class);
			case NONE -> EnumSet.noneOf(PartyBoatControl.class);
		};
	}

	public static PartyBoatRole parse(String value) {
		String normalized = value.toLowerCase(Locale.ROOT);
		for (PartyBoatRole role : values()) {
			if (role.id.equals(normalized)) {
				return role;
			}
		}

		throw new IllegalArgumentException("Unknown role: " + value);
	}
}
