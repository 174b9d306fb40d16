/*
 * Intercepts getSkinTextures at its start. The local player gets textures resolved from the
 * current CMA account. Other players get synced textures keyed by their method_5667 value. Any
 * case left unresolved falls through to the normal lookup.
 */
package ru.teldenex.cma.mixin;

import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.network.ClientSyncedSkinStore;
import ru.teldenex.cma.skin.LocalSkinTextures;

@Mixin(class_742.class)
public abstract class AbstractClientPlayerEntityMixin {
	@Inject(method = "getSkinTextures", at = @At("HEAD"), cancellable = true)
	private void cma$overrideSkin(CallbackInfoReturnable<class_8685> cir) {
		class_310 client = class_310.method_1551();
		// Without a local player there is nothing to compare against, so vanilla handling runs.
		if (client == null || client.field_1724 == null) {
			return;
		}

		class_742 self = (class_742) (Object) this;
		if (self == client.field_1724) {
			// Свой скин — всегда из активного профиля CMA.
			AccountEntry current = AccountConfig.get().current();
			// With no current account the original method runs. Either way the local player never
			// reaches the synced-skin lookup below.
			if (current != null) {
				cir.setReturnValue(LocalSkinTextures.resolve(current));
			}
			return;
		}

		// Чужие: берём из синхронизированных скинов.
		class_8685 synced = ClientSyncedSkinStore.get(self.method_5667());
		if (synced != null) {
			cir.setReturnValue(synced);
		}
	}
}
