/*
 * Replaces the result of getGameProfile with a new profile built from two values read from the
 * client's current session, so the profile follows any session written through the accessor.
 */
package ru.teldenex.cma.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Принудительно возвращает GameProfile из текущего session.
 */
@Mixin(class_310.class)
public abstract class MinecraftClientGameProfileMixin {
	@Inject(method = "getGameProfile", at = @At("HEAD"), cancellable = true)
	private void cma$sessionGameProfile(CallbackInfoReturnable<GameProfile> cir) {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}

		class_320 session = ((MinecraftClientAccessor) client).cma$getSession();
		// If the session or its method_44717 value is null, the original method runs, so the
		// constructor never receives a null there.
		if (session != null && session.method_44717() != null) {
			cir.setReturnValue(new GameProfile(session.method_44717(), session.method_1676()));
		}
	}
}
