/*
 * Client-to-server message carrying one player's four direction flags. The server receiver
 * converts it with toInputState and stores the result on that player's session member. read and
 * write exchange the flags as four booleans in forward, back, left, right order.
 */
package com.ixsabex.partyboat;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PartyBoatInputPayload(boolean forward, boolean back, boolean left, boolean right) implements class_8710 {
	public static final class_8710.class_9154<PartyBoatInputPayload> ID = new class_8710.class_9154<>(class_2960.method_60655(PartyBoatMod.MOD_ID, "input"));
	public static final class_9139<class_9129, PartyBoatInputPayload> CODEC = class_8710.method_56484(PartyBoatInputPayload::write, PartyBoatInputPayload::read);

	private static PartyBoatInputPayload read(class_9129 buf) {
		return new PartyBoatInputPayload(buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
	}

	private void write(class_9129 buf) {
		buf.method_52964(this.forward);
		buf.method_52964(this.back);
		buf.method_52964(this.left);
		buf.method_52964(this.right);
	}
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
	/**
	 * The session stores this record rather than the payload.
	 */
	public PartyBoatInputState toInputState() {
		return new PartyBoatInputState(this.forward, this.back, this.left, this.right);
	}
}
