/*
 * After the world-selection screen finishes init, adds an icon-only button in its top-right
 * corner. The button opens the account manager with this screen as its parent.
 */
package ru.teldenex.cma.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_526;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.teldenex.cma.CmaMod;
import ru.teldenex.cma.gui.AccountManagerScreen;
import ru.teldenex.cma.gui.widgets.IconButtonWidget;

@Mixin(class_526.class)
public abstract class SelectWorldScreenMixin extends class_437 {
	protected SelectWorldScreenMixin(class_2561 title) {
		super(title);
	}

	@Inject(method = "init", at = @At("TAIL"))
	private void cma$addButton(CallbackInfo ci) {
		// Справа-сверху. Делаем кнопку как на TitleScreen (иконка по центру).
		int size = 26;
		// The button sits 6 px from the right edge: on a screen 320 wide it spans x 288 to 314.
		int x = this.field_22789 - size - 6;
		int y = 6;
		// The empty label makes IconButtonWidget center the sprite and size it to the button minus
		// 4.
		this.method_37063(new IconButtonWidget(
			x,
			y,
			size,
			size,
			class_2561.method_43470(""),
			CmaMod.ICON_ACCOUNT,
			b -> {
				if (this.field_22787 != null) {
					this.field_22787.method_1507(new AccountManagerScreen(this));
				}
			}
		));
	}
}
