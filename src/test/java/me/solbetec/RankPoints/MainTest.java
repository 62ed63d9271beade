/*
 * Runs the stub server as a child process in a fresh temporary folder, writes command lines to its
 * input, and checks the merged output and the YAML files under plugins/RankPoints. start launches
 * it, send feeds input and reads up to a marker or end of stream, and run does both for one
 * session. Tests seed files before starting, and the arguments to start become the permission
 * groups the stub offers.
 */
package me.solbetec.RankPoints;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

// Starts the stand-in server as the README does, in a temporary folder, and reads what it prints.
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MainTest {
	@TempDir
	Path dir;
	Process server;
	BufferedReader output;

	void start(String... groups) throws IOException {
		// Reuses the test's own classpath so the stub Server and the plug-in load in the child,
		// and the working folder set below makes the plug-in's relative plugins/RankPoints path
		// land inside dir.
		List<String> command = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path"), "org.bukkit.Server"));
		command.addAll(List.of(groups));
		// Error output is merged because log lines such as [INFO] are written by java.util.logging
		// to standard error.
		server = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		output = new BufferedReader(new InputStreamReader(server.getInputStream()));
	}

	// Sends lines and reads until the output holds until; with until null, ends the input and reads all.
	String send(String lines, String until) throws IOException {
		server.getOutputStream().write(lines.getBytes());
		server.getOutputStream().flush();
		if (until == null) {
			server.getOutputStream().close();
		}
		String read = "";
		// The marker is checked before each read, so reading stops right after the line that
		// contains it instead of blocking for more output.
		for (String line; (until == null || !read.contains(until)) && (line = output.readLine()) != null;) {
			read += line + "\n";
		}
		return read;
	}

	String run(String lines, String... groups) throws IOException {
		start(groups);
		return send(lines, null);
	}

	Path file(String name) throws IOException {
		return Files.createDirectories(dir.resolve("plugins/RankPoints")).resolve(name);
	}

	static void assertHas(String text, String... parts) {
		for (String part : parts) {
			assertTrue(text.contains(part), text);
		}
	}

	@Test
	void enablesOnlyWithAPermissionProvider() throws IOException {
		assertEquals("[INFO] [RankPoints] Enabled with Stand-in permissions\n[INFO] [RankPoints] Disabled\n", run("", "Member"));
		assertEquals("groups: [Member]\nMember: 1000.0\n", Files.readString(file("config.yml")));
		assertTrue(Files.exists(file("points.yml")));
		assertHas(run("/points\n"), "any permission plugin", "\nUnknown command.");
	}

	@Test
	void killsEarnPoints() throws IOException {
		Files.writeString(file("points.yml"), "Steve: 12.9\n");
		// Expected total: 12.9 + 35 + 20 + 10 = 77.9, shown as 77.
		assertHas(run("kill Steve Alex\nkill Steve monster\nkill Steve animal\nSteve /points\n/points\n", "Member"),
				"35 points for killing Alex\n", "20 points for killing a hostile", "10 points for killing a friendly",
				"[Steve] You have 77 points.", "\nNo console");
	}

	@Test
	void listsRanks() throws IOException {
		Files.writeString(file("config.yml"), "groups: [VIP, Ghost]\nVIP: lots\nGhost: 50\n");
		// Only VIP is passed as a group, so Ghost is flagged, and the unreadable price lots is
		// expected to fall back to 1000.0 and be written back.
		assertHas(run("/ranks\n", "VIP"), "\nVIP - 1000.0\n", "\nGhost - 50.0 - GROUP DOES NOT EXIST");
		assertHas(Files.readString(file("config.yml")), "VIP: 1000.0");
	}

	@Test
	void buysRanks() throws IOException {
		Files.writeString(file("config.yml"), "groups: [VIP, Ghost]\nVIP: 30\nGhost: 5\n");
		Files.writeString(file("points.yml"), "Steve: 40\nAlex: 10\n");
		// Steve pays 30 of his 40, leaving 10, and Alex has 10, so he is expected to be told the
		// shortfall of 20.
		assertHas(run("Steve /buyrank\n/buyrank VIP\nSteve /buyrank King\nSteve /buyrank Ghost\nAlex /buyrank VIP\n"
				+ "Steve /buyrank VIP\nSteve /buyrank vip\n", "VIP"), "Please specify", "\nConsole cant", "not in the list",
				"doesn't exist", "[Alex] Not enough points. You need 20", "[Steve] You just became VIP", "already");
		assertHas(Files.readString(file("points.yml")), "Steve: 10.0");
	}

	@Test
	void reloadsForOpsAndTheConsole() throws IOException {
		Files.writeString(file("points.yml"), "Steve: 5\n");
		start("Member");
		// Waits for the enable line so the plug-in has read its files before they are rewritten
		// below.
		send("", "Enabled");
		Files.writeString(file("points.yml"), "Steve: 7\n");
		Files.writeString(file("config.yml"), "groups: [Member]\nMember: 3\n");
		assertHas(send("Steve /rankpointsreload\nSteve /points\n", "points."), "don't have permission", "have 5 points");
		assertHas(send("op Steve\nSteve /rankpointsreload\nSteve /points\n/ranks\n", "Member - "), "have 7", "Member - 3.0");
		Files.writeString(file("points.yml"), "Steve: 9\n");
		Files.writeString(file("config.yml"), "groups: [Member]\nMember: 4\n");
		assertHas(send("/rankpointsreload\nSteve /points\n/ranks\n", null), "have 9", "Member - 4.0");
	}
}
