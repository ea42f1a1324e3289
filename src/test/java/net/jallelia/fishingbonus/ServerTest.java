package net.jallelia.fishingbonus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.StandInServer;

/**
 * Runs the plug-in jar in the stand-in server, in the working directory (target/it), and drives
 * it with console lines as a user would.
 */
abstract class ServerTest {
	protected StandInServer server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void cleanFolder() throws IOException {
		for (String name : new String[] { "plugins", "usercache.txt" }) {
			if (Files.exists(Path.of(name))) {
				try (Stream<Path> files = Files.walk(Path.of(name))) {
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
		Files.createDirectories(Path.of("plugins/FishingBonus"));
	}

	@AfterEach
	void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Puts the plug-in (and MythicMobs with its sample mobs) into plugins/ and starts the server. */
	protected String start(boolean mythicMobs) throws IOException {
		copy(System.getProperty("plugin.jar"), "plugins/FishingBonus.jar");
		if (mythicMobs) {
			copy(System.getProperty("mythicmobs.jar"), "plugins/MythicMobs.jar");
			copy(System.getProperty("mythicmobs.sample") + "/fishing-mobs.yml", "plugins/MythicMobs/Mobs/fishing-mobs.yml");
		}
		return restart();
	}

	/** Stops a running server, then starts one on the same folder; returns what the start printed. */
	protected String restart() {
		int mark = output().length();
		if (server != null) {
			server.stop();
		}
		server = new StandInServer(new PrintStream(out, true, StandardCharsets.UTF_8));
		return output().substring(mark);
	}

	/** Runs console lines; returns what they printed. */
	protected String run(String... lines) {
		int mark = output().length();
		for (String line : lines) {
			server.line(line);
		}
		return output().substring(mark);
	}

	/** Written before the first start, so the plug-in keeps it and takes the rest from its defaults. */
	protected void config(String yaml) throws IOException {
		Files.writeString(Path.of("plugins/FishingBonus/config.yml"), yaml);
	}

	protected void copy(String from, String to) throws IOException {
		Files.createDirectories(Path.of(to).getParent());
		Files.copy(Path.of(from), Path.of(to), StandardCopyOption.REPLACE_EXISTING);
	}

	protected String output() {
		return out.toString(StandardCharsets.UTF_8);
	}

	protected static void assertHas(String text, String... parts) {
		for (String part : parts) {
			assertTrue(text.contains(part), "missing \"" + part + "\" in:\n" + text);
		}
	}

	protected static void assertLacks(String text, String... parts) {
		for (String part : parts) {
			assertTrue(!text.contains(part), "unexpected \"" + part + "\" in:\n" + text);
		}
	}
}
