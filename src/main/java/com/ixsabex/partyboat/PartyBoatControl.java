/*
 * Lists the four boat directions, each with a lowercase id. parse matches case-insensitively, so
 * "Forward" yields FORWARD, and an unknown string throws IllegalArgumentException.
 */
package com.ixsabex.partyboat;

import java.util.Locale;

/**
 * PartyBoatActionPayload sends ordinals of these constants, so their order is part of the message
 * format.
 */
public enum PartyBoatControl {
	FORWARD("forward"),
	BACK("back"),
	LEFT("left"),
	RIGHT("right");

	/**
	 * Written out by hand rather than derived from values(), so it must be kept in step with the
	 * ids.
	 */
	public static final String[] SUGGESTIONS = new String[]{"forward", "back", "left", "right"};
	private final String id;

	PartyBoatControl(String id) {
		this.id = id;
	}

	public String id() {
		return this.id;
	}

	public static PartyBoatControl parse(String value) {
		String normalized = value.toLowerCase(Locale.ROOT);
		for (PartyBoatControl control : values()) {
			if (control.id.equals(normalized)) {
				return control;
			}
		}

		throw new IllegalArgumentException("Unknown input: " + value);
	}
}
