/*
 * Immutable set of four pressed-direction flags, used both for a single member's input and for a
 * session's merged input.
 */
package com.ixsabex.partyboat;

public record PartyBoatInputState(boolean forward, boolean back, boolean left, boolean right) {
	/**
	 * Every new session member starts with this input.
	 */
	public static final PartyBoatInputState EMPTY = new PartyBoatInputState(false, false, false, false);

	public boolean anyPressed() {
		return this.forward || this.back || this.left || this.right;
	}

	/**
	 * Compares field by field; other must not be null.
	 */
	public boolean sameAs(PartyBoatInputState other) {
		return this.forward == other.forward && this.back == other.back && this.left == other.left && this.right == other.right;
	}

	public String debugString() {
		return "F=" + this.forward + " B=" + this.back + " L=" + this.left + " R=" + this.right;
	}
}
