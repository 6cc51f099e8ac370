package com.ixsabex.partyboat.mixin;

import com.ixsabex.partyboat.client.PartyBoatClientState;

import net.minecraft.class_10185;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Anchor: while it holds, the character does not walk; the key bindings themselves, which the
 * boat input is sampled from, are left alone.
 */
@Mixin(class_743.class)
public abstract class KeyboardInputMixin extends class_744 {
	/**
	 * Runs at TAIL, after the keys have been read into movement, so only that result is cleared
	 * and the bindings stay pressed.
	 */
	@Inject(method = "method_3129", at = @At("TAIL"))
	private void partyboat$anchor(CallbackInfo info) {
		// Checked on every poll, so turning the anchor off or losing control frees movement on the
		// next one.
		if (PartyBoatClientState.shouldLockLocalMovement()) {
			this.field_54155 = class_10185.field_54098;
			this.field_3905 = 0.0F;
			this.field_3907 = 0.0F;
		}
	}
}
