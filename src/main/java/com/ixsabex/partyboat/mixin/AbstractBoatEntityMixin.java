/*
 * Hooks the session registry PartyBoatMod.SESSIONS into method_5773 of class_10255, once at its
 * head and once at its tail.
 */
package com.ixsabex.partyboat.mixin;

import com.ixsabex.partyboat.PartyBoatMod;

import net.minecraft.class_10255;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the session hooks around every boat's own tick.
 */
@Mixin(class_10255.class)
public abstract class AbstractBoatEntityMixin {
	/**
	 * At HEAD the hook runs before any of the boat's own code in that method.
	 */
	@Inject(method = "method_5773", at = @At("HEAD"))
	private void partyboat$beforeTick(CallbackInfo info) {
		PartyBoatMod.SESSIONS.beforeBoatTick((class_10255) (Object) this);
	}

	/**
	 * At TAIL the hook runs again after the boat's own code, so input cleared during that code is
	 * applied again.
	 */
	@Inject(method = "method_5773", at = @At("TAIL"))
	private void partyboat$afterTick(CallbackInfo info) {
		PartyBoatMod.SESSIONS.afterBoatTick((class_10255) (Object) this);
	}
}
