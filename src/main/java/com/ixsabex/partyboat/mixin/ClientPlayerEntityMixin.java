/*
 * Intercepts the call in class_746's method_5842 that passes the ridden boat its four key flags,
 * and swaps in the flags PartyBoatClientState chooses.
 */
package com.ixsabex.partyboat.mixin;

import com.ixsabex.partyboat.PartyBoatInputState;
import com.ixsabex.partyboat.client.PartyBoatClientState;

import net.minecraft.class_10255;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The boat the local player rides takes the session's combined input, with the player's own keys
 * as the fallback.
 */
@Mixin(class_746.class)
public abstract class ClientPlayerEntityMixin {
	/**
	 * The intercepted call passes left, right, forward, back, but PartyBoatInputState takes
	 * forward, back, left, right; the arguments are reordered on the way in and again on the way
	 * out.
	 */
	@Redirect(method = "method_5842", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_10255;method_64487(ZZZZ)V"))
	private void partyboat$setBoatInputs(class_10255 boat, boolean left, boolean right, boolean forward, boolean back) {
		// The player's id, the boat's entity id and the player's own keys go to boatInputFor;
		// DrivingTest shows the own keys come back for a boat outside the session or while the
		// session is inactive.
		PartyBoatInputState input = PartyBoatClientState.boatInputFor(((class_746) (Object) this).method_5667(), boat.method_5628(), new PartyBoatInputState(forward, back, left, right));
		boat.method_64487(input.left(), input.right(), input.forward(), input.back());
	}
}
