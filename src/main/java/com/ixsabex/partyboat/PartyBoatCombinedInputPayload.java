/*
 * Server-to-client message that carries the merged input for one boat entity, together with a
 * sequence number. write and read agree on the order: entity id, sequence, then the forward, back,
 * left and right flags. PartyBoatNetworking.sendCombinedInput builds and sends it.
 */
package com.ixsabex.partyboat;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PartyBoatCombinedInputPayload(
	int boatEntityId,
	long sequence,
	PartyBoatInputState input
) implements class_8710 {
	public static final class_8710.class_9154<PartyBoatCombinedInputPayload> ID = new class_8710.class_9154<>(class_2960.method_60655(PartyBoatMod.MOD_ID, "combined_input"));
	public static final class_9139<class_9129, PartyBoatCombinedInputPayload> CODEC = class_8710.method_56484(PartyBoatCombinedInputPayload::write, PartyBoatCombinedInputPayload::read);

	private static PartyBoatCombinedInputPayload read(class_9129 buf) {
		// Java evaluates constructor arguments left to right, so the four readBoolean calls fill
		// forward, back, left and right in the order write emits them.
		return new PartyBoatCombinedInputPayload(buf.method_10816(), buf.method_10792(), new PartyBoatInputState(buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean()));
	}
	private void write(class_9129 buf) {
		buf.method_10804(this.boatEntityId);
		buf.method_10791(this.sequence);
		buf.method_52964(this.input.forward());
		buf.method_52964(this.input.back());
		buf.method_52964(this.input.left());
		buf.method_52964(this.input.right());
	}
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
