/*
 * Runs a server or client main class in a child JVM and collects every line it prints, so that
 * tests can wait for output and count it. The command reuses this JVM's java executable and passes
 * the cma-stubs.jar agent the side to run. A daemon thread copies the merged stdout and stderr
 * into output. A server is returned only once it reports listening, while a client gets its whole
 * command script on standard input at start. await polls a condition and meanwhile runs the
 * in-test client's tasks, so both sides make progress.
 */
package ru.teldenex.cma;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A stand-in server or client program in a process of its own, with the built mod, and the lines that it prints. */
final class GameProcess implements AutoCloseable {
	/**
	 * Written by the reader thread and read by test threads at the same time, so a copy-on-write
	 * list lets streams iterate without seeing changes mid-walk.
	 */
	final List<String> output = new CopyOnWriteArrayList<>();
	private final Process process;

	private GameProcess(String side, String main, List<String> args) throws IOException {
		String stubs = Path.of("../../stubs/target").toAbsolutePath().normalize().toString();
		// Uses the running JVM's command when it is known and falls back to java. The classpath
		// joins its entries with ':' separators.
		List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"),
				"-Djava.awt.headless=true", "-javaagent:" + stubs + "/cma-stubs.jar=" + side,
				"-cp", stubs + "/cma-stubs.jar:" + Path.of("classes").toAbsolutePath() + ":" + stubs + "/lib/*", main));
		command.addAll(args);
		// stderr is merged into stdout so that stack traces from the child also land in output.
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) output.add(line);
			} catch (IOException ignored) {
			}
		});
		// A daemon thread, so a reader still blocked on a child process cannot keep the test JVM
		// alive.
		reader.setDaemon(true);
		reader.start();
	}

	static GameProcess server(Path gameDir, int port) throws IOException {
		GameProcess server = new GameProcess("server", "net.minecraft.server.Main", List.of("--gameDir", gameDir.toString(), "--port", String.valueOf(port)));
		// Blocks until the listening line appears, so clients can connect right away. If that line
		// never comes, await fails after 15 s.
		server.await(() -> server.printed("[server] listening"));
		return server;
	}

	/** A client that runs the given commands, then quits. */
	static GameProcess client(Path gameDir, String username, int port, String commands) throws IOException {
		GameProcess client = new GameProcess("client", "net.minecraft.client.main.Main",
				List.of("--gameDir", gameDir.toString(), "--username", username, "--server", "127.0.0.1:" + port));
		// Closing the stream after writing ends the child's input, so it reads the whole script
		// and then end of stream.
		try (OutputStream in = client.process.getOutputStream()) {
			in.write(commands.getBytes(StandardCharsets.UTF_8));
		}
		return client;
	}

	boolean printed(String text) {
		// Matches substrings, so a line with extra text around the wanted text still counts.
		return output.stream().anyMatch(line -> line.contains(text));
	}

	long count(String text) {
		// Counts matching lines, so a line that holds the text twice counts once.
		return output.stream().filter(line -> line.contains(text)).count();
	}

	/** Waits up to 15 s for the condition, running the test client's tasks meanwhile. */
	void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out; output: " + output);
			// Running the in-test client's tasks here lets conditions that wait on that client
			// become true while the test thread is looping.
			if (net.minecraft.class_310.method_1551() != null) net.minecraft.class_310.method_1551().runTasks();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	void waitForExit() throws InterruptedException {
		process.waitFor();
	}

	@Override
	public void close() {
		// Asks the process to end without waiting for it to exit.
		process.destroy();
	}
}
