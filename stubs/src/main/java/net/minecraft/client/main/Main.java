// Stand-in for Minecraft's client launcher main: starts the client with a session and the mods
// loaded, opens the title screen, then reads one command a line from standard input and after each
// one runs the client's queued tasks and draws a frame (1280x720 window pixels, GUI scale 2):
//   click X Y | shift-click X Y | type TEXT | key CODE | text | shot FILE | wait MS | quit
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_310;
import net.minecraft.class_320;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) throws Exception {
		String gameDir = ".";
		String username = "Player";
		String server = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--gameDir" -> gameDir = args[i + 1];
				case "--username" -> username = args[i + 1];
				case "--server" -> server = args[i + 1];
				default -> throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
		class_320 session = new class_320(username, uuid, "", Optional.empty(), Optional.empty(), class_320.class_321.field_1990);
		class_310 client = new class_310(new File(gameDir).getAbsoluteFile(), session, server);
		client.method_1507(null);

		int mouseX = 0;
		int mouseY = 0;
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; client.running && (line = input.readLine()) != null; ) {
			String[] words = line.trim().split(" ", 2);
			String rest = words.length > 1 ? words[1] : "";
			switch (words[0]) {
				case "click", "shift-click" -> {
					String[] xy = rest.trim().split("\\s+");
					mouseX = Integer.parseInt(xy[0]);
					mouseY = Integer.parseInt(xy[1]);
					client.click(mouseX, mouseY, words[0].equals("shift-click"));
				}
				case "type" -> client.type(rest);
				case "key" -> client.key(Integer.parseInt(rest.trim()));
				case "wait" -> {
					// The client keeps ticking meanwhile: tasks from the server run as they come.
					long end = System.currentTimeMillis() + Long.parseLong(rest.trim());
					while (System.currentTimeMillis() < end) {
						client.runTasks();
						Thread.sleep(20);
					}
				}
				case "quit" -> client.running = false;
				case "text", "shot", "" -> {
				}
				default -> System.out.println("[client] unknown command: " + words[0]);
			}
			client.runTasks();
			List<String> texts = new ArrayList<>();
			BufferedImage frame = client.render(mouseX, mouseY, texts);
			if (words[0].equals("text")) texts.forEach(System.out::println);
			if (words[0].equals("shot")) ImageIO.write(frame, "png", new File(rest.trim()));
		}
		System.exit(0);
	}
}
