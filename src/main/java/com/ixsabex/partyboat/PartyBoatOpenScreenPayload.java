/*
 * Empty server-to-client signal that tells the client to open the party boat screen. write emits
 * nothing and read returns a new instance, so the message has no body beyond its id.
 */
package com.ixsabex.partyboat;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PartyBoatOpenScreenPayload() implements class_8710 {
	public static final class_8710.class_9154<PartyBoatOpenScreenPayload> ID = new class_8710.class_9154<>(class_2960.method_60655(PartyBoatMod.MOD_ID, "open_screen"));
	public static final class_9139<class_9129, PartyBoatOpenScreenPayload> CODEC = class_8710.method_56484(PartyBoatOpenScreenPayload::write, PartyBoatOpenScreenPayload::read);

	private static PartyBoatOpenScreenPayload read(class_9129 buf) {
		return new PartyBoatOpenScreenPayload();
	}

	/**
	 * With no fields, nothing is written, and read correspondingly consumes nothing.
	 */
	private void write(class_9129 buf) {
	}

	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
