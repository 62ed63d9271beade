// Stand-in for the Minecraft server: runs the plug-in that plugin.yml names, with a Vault provider whose
// groups are the arguments, and each input line (README), then disables it.
package org.bukkit;

import java.io.*;
import java.util.*;
import java.util.logging.*;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, where Server is an interface implemented by the server software, this stub is a
 * class with its own main, which loads the plug-in, runs each input line as an op, kill or
 * command, and disables the plug-in at end of input.
 */
public class Server {
	private final Logger logger = Logger.getLogger("Server");
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message.replaceAll("\u00a7.", ""));
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};
	private Map<String, ?> commands;
	private JavaPlugin plugin;

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server();
		if (args.length > 0) {
			server.servicesManager.register(Permission.class, new Permission(args));
		}
		Map<String, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		server.commands = (Map<String, ?>) description.get("commands");
		server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		server.plugin.init(server, new PluginDescriptionFile(name), new File("plugins", name));
		server.plugin.setEnabled(true);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;) {
			try {
				server.run(line.trim().split(" +"));
			} catch (Exception e) {
				server.logger.log(Level.SEVERE, "Could not run: " + line, e);
			}
		}
		server.pluginManager.disablePlugin(server.plugin);
	}

	private void run(String[] words) throws ReflectiveOperationException {
		if (words[0].equals("op")) {
			player(words[1]).op = true;
		} else if (words[0].equals("kill")) {
			LivingEntity victim = words[2].equals("monster") ? new Monster()
					: words[2].equals("animal") ? new LivingEntity() : player(words[2]);
			victim.setKiller(player(words[1]));
			pluginManager.callEvent(new EntityDeathEvent(victim));
		} else if (words[0].startsWith("/")) {
			command(console, words, 0);
		} else if (!words[0].isEmpty()) {
			command(player(words[0]), words, 1);
		}
	}

	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		if (plugin.isEnabled() && commands.containsKey(label)) {
			plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
		} else {
			sender.sendMessage("Unknown command.");
		}
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}
}
