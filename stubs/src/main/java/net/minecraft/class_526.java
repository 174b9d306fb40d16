// Stand-in for Minecraft's SelectWorldScreen (class_526): an empty world list and a way back.
package net.minecraft;

public class class_526 extends class_437 {
	private final class_437 parent;

	public class_526(class_437 parent) {
		super(class_2561.method_43470("Select World"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> method_25419())
				.method_46434(this.field_22789 / 2 - 75, this.field_22790 - 28, 150, 20).method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF202020);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 16, 0xFFFFFFFF);
		// Never lists worlds, unlike Minecraft's world selection screen, which lists the game
		// directory's saves.
		context.method_27534(this.field_22793, class_2561.method_43470("No worlds"), this.field_22789 / 2, this.field_22790 / 2, 0xFFA0A0A0);
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public void method_25419() {
		this.field_22787.method_1507(parent);
	}
}
