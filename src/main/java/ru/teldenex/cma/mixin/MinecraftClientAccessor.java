/*
 * Exposes private client fields by name so the login state can be read and replaced in place. The
 * session and the authentication service can be read. The session and the services and futures
 * tied to a login can be written. Each setter replaces one field on its own, and nothing here
 * keeps them consistent with each other.
 */
package ru.teldenex.cma.mixin;

import com.mojang.authlib.minecraft.UserApiService;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_5520;
import net.minecraft.class_6628;
import net.minecraft.class_7853;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Доступ к внутренним полям MinecraftClient для мгновенной смены аккаунта без рестарта.
 */
@Mixin(class_310.class)
public interface MinecraftClientAccessor {
	@Accessor("session")
	class_320 cma$getSession();

	@Mutable
	@Accessor("session")
	void cma$setSession(class_320 session);

	@Mutable
	@Accessor("gameProfileFuture")
	void cma$setGameProfileFuture(CompletableFuture<ProfileResult> future);

	@Mutable
	@Accessor("userApiService")
	void cma$setUserApiService(UserApiService service);

	@Mutable
	@Accessor("userPropertiesFuture")
	void cma$setUserPropertiesFuture(CompletableFuture<UserApiService.UserProperties> future);

	@Mutable
	@Accessor("socialInteractionsManager")
	void cma$setSocialInteractionsManager(class_5520 manager);

	@Mutable
	@Accessor("telemetryManager")
	void cma$setTelemetryManager(class_6628 manager);

	@Mutable
	@Accessor("profileKeys")
	void cma$setProfileKeys(class_7853 profileKeys);

	@Accessor("authenticationService")
	YggdrasilAuthenticationService cma$getAuthenticationService();
}
