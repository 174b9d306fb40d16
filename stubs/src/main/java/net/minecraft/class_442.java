// Stand-in for Minecraft's TitleScreen (class_442): Singleplayer, Multiplayer and Quit.
package net.minecraft;

public class class_442 extends class_437 {
	public class_442() {
		super(class_2561.method_43470("Minecraft"));
	}

	@Override
	protected void method_25426() {
		int x = this.field_22789 / 2 - 100;
		int y = this.field_22790 / 4 + 48;
		method_37063(class_4185.method_46430(class_2561.method_43470("Singleplayer"), b -> this.field_22787.method_1507(new class_526(this)))
				.method_46434(x, y, 200, 20).method_46431());
		// The Multiplayer button connects to the server directly here, whereas Minecraft's title
		// screen opens the multiplayer server list.
		method_37063(class_4185.method_46430(class_2561.method_43470("Multiplayer"), b -> this.field_22787.connect())
				.method_46434(x, y + 24, 200, 20).method_46431());
		method_37063(class_4185.method_46430(class_2561.method_43470("Quit"), b -> this.field_22787.method_1592())
				.method_46434(x, y + 48, 200, 20).method_46431());
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF1B2838);
		context.method_27534(this.field_22793, class_2561.method_43470("MINECRAFT"), this.field_22789 / 2, 40, 0xFFFFFFFF);
		context.method_27535(this.field_22793, class_2561.method_43470("Minecraft 1.21.6 (stand-in)"), 2, this.field_22790 - 10, 0xFFFFFFFF);
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public boolean method_25422() {
		return false;
	}
}
