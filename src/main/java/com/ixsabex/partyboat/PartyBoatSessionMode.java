/*
 * Lists the session modes, each with a lowercase id and a display name; PARTY_BOAT is the only
 * constant. parse matches ids case-insensitively and throws IllegalArgumentException for any other
 * string.
 */
package com.ixsabex.partyboat;

import java.util.Locale;

public enum PartyBoatSessionMode {
	PARTY_BOAT("party_boat", "Party Boat");

	private final String id;
	private final String displayName;

	PartyBoatSessionMode(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String id() {
		return this.id;
	}

	public String displayName() {
		return this.displayName;
	}

	public static PartyBoatSessionMode parse(String value) {
		// Lowercasing with Locale.ROOT keeps the match independent of the system locale.
		String normalized = value.toLowerCase(Locale.ROOT);
		for (PartyBoatSessionMode mode : values()) {
			if (mode.id.equals(normalized)) {
				return mode;
			}
		}

		throw new IllegalArgumentException("Unknown mode: " + value);
	}
}
