/*
 * Hooks the title screen in two places. After init it restores the remembered account and adds an
 * account-manager icon button next to the menu. After each render it draws a status panel. The
 * panel shows the session name and, when one is found, the account type of a config entry.
 */
package ru.teldenex.cma.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.teldenex.cma.CmaMod;
import ru.teldenex.cma.config.AccountConfig;
import ru.teldenex.cma.config.AccountEntry;
import ru.teldenex.cma.gui.AccountManagerScreen;
import ru.teldenex.cma.gui.widgets.IconButtonWidget;

@Mixin(class_442.class)
public abstract class TitleScreenMixin extends class_437 {
	protected TitleScreenMixin(class_2561 title) {
		super(title);
	}

	/**
	 * The restore runs before the button is built, on every call of init.
	 */
	@Inject(method = "init", at = @At("TAIL"))
	private void cma$init(CallbackInfo ci) {
		// Применяем "запомненный" аккаунт.
		CmaMod.restoreRememberedAccount();

		// Иконка-аккаунт справа от кнопок главного меню.
		int size = 26;
		// The button is placed 104 px right of center and 96 px below a quarter of the height: a
		// 320x240 screen gives x=264, y=156.
		int x = this.field_22789 / 2 + 104;
		int y = this.field_22790 / 4 + 48 + 48;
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

	@Inject(method = "render", at = @At("TAIL"))
	private void cma$render(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// Плашка с активным session-ником и типом аккаунта.
		class_320 session = this.field_22787 == null ? null : ((MinecraftClientAccessor) this.field_22787).cma$getSession();
		String sessionName = session == null ? null : session.method_1676();

		// Прикидываем профиль: если в конфиге есть аккаунт с данным ником — показываем его тип.
		AccountEntry current = null;
		// Lookup by session name comes first, so the type shown belongs to the logged-in name. The
		// config's current entry is used only when there is no session or no entry has that name.
		if (sessionName != null) {
			current = AccountConfig.get().findByUsername(sessionName);
		}
		if (current == null) {
			current = AccountConfig.get().current();
		}

		int boxX = 8;
		int boxY = 8;
		int boxW = 170;
		int boxH = 26;
		// A 170x26 box at (8, 8), with its top and left edges in a lighter gray than its bottom
		// and right edges.
		context.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0x900F0F0F);
		context.method_25294(boxX, boxY, boxX + boxW, boxY + 1, 0xFF4A4A4A);
		context.method_25294(boxX, boxY, boxX + 1, boxY + boxH, 0xFF4A4A4A);
		context.method_25294(boxX + boxW - 1, boxY, boxX + boxW, boxY + boxH, 0xFF050505);
		context.method_25294(boxX, boxY + boxH - 1, boxX + boxW, boxY + boxH, 0xFF050505);

		// Two text lines sit 10 px apart at offsets 6 and 16 inside the box. The type line shows a
		// dash when neither lookup found an entry.
		context.method_27535(this.field_22793, class_2561.method_43470(sessionName == null ? "CMA: нет активного" : "CMA: " + sessionName), boxX + 6, boxY + 6, 0xFFFFFFFF);
		context.method_27535(this.field_22793, class_2561.method_43470(
			current == null ? "Тип: -" : "Тип: " + current.authType.displayName()
		), boxX + 6, boxY + 16, 0xFFB8E8FF);
	}
}
