/*
 * Awards points to players for kills and lets them spend those points to join permission groups
 * through Vault. onEnable first finds a Vault Permission provider, then loads points.yml into
 * players and builds the groups price map from config.yml, and only then registers for death
 * events. Kill rewards and /buyrank read and change balances through getPoints and setPoints,
 * which save points.yml on each write. /rankpointsreload reloads both files and rebuilds the price
 * map. Balances are keyed by player name.
 */
package me.solbetec.RankPoints;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	/**
	 * Set only by setupPermissions; the command and event code dereference it, so they depend on
	 * onEnable having found a provider.
	 */
	public static Permission permission = null;
	FileConfiguration players;
	File playerf;
	/**
	 * Maps each buyable group name, spelled as in config.yml, to its price; setupGroups replaces
	 * it wholesale.
	 */
	HashMap<String, Double> groups = new HashMap<String, Double>();
	/**
	 * If points.yml cannot be created the failure is only logged, and loading still goes ahead.
	 */
	private void setup() {
		playerf = new File(getDataFolder(), "points.yml");
		getDataFolder().mkdirs();
		if (!playerf.exists()) {
			try {
				playerf.createNewFile();
			} catch (IOException e) {
				getServer().getLogger().severe(ChatColor.RED + "["+ getDescription().getName() + "] Could not create points.yml!");
			}
		}
		players = YamlConfiguration.loadConfiguration(playerf);
	}

	public void onEnable() {
		// Setup and listener registration run only when a provider was found, so a disabled plugin
		// never receives death events.
		if (!setupPermissions() ) {
			log("[DISABLE] Vault did not find any permission plugin, Plugin disabled.");
			getServer().getPluginManager().disablePlugin(this);
		} else {
			setup();
			setupGroups();
			getServer().getPluginManager().registerEvents(this, this);
			log("Enabled with " + permission.getName());
		}
	}
	/**
	 * The "groups" list names buyable groups, and each name is also a top-level key holding its
	 * price; a config without the list gets ["Member"].
	 */
	public void setupGroups(){
		if (!getConfig().contains("groups")){
			List<String> newg = new ArrayList<String>();
			newg.add("Member");
			getConfig().set("groups", newg);
			saveConfig();
		}
		List<String> groups = getConfig().getStringList("groups");
		this.groups = new HashMap<String, Double>();
		for (int i = 0; i < groups.size(); i++){
			try{
			// A missing price makes getString return null, so parseDouble throws and the catch
			// prices the group at 1000.0 and writes that back; "VIP: abc" gets the same result.
			this.groups.put(groups.get(i), Double.parseDouble(getConfig().getString(groups.get(i))));
			} catch (Exception e){
				this.groups.put(groups.get(i), 1000.0);
				getConfig().set(groups.get(i), 1000.0);
			}
		}
		saveConfig();
	}

	public void onDisable() {
		log("Disabled");
	}
	private void log(String message) {
		getServer().getLogger().info("["+getDescription().getName()+"] "+message);
	}
	private boolean setupPermissions() {
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		}
		return (permission != null);
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		if(command.getName().equalsIgnoreCase("points")){
			if (sender instanceof Player){
				sender.sendMessage(ChatColor.GOLD + "You have " + ChatColor.AQUA + (int) getPoints((Player)sender) + ChatColor.GOLD + " points.");
				return true;
			} else {
				sender.sendMessage("No console, You dont have any points.");
				return true;
			}
		} else if(command.getName().equalsIgnoreCase("rankpointsreload")){
			// The console skips the permission check; the config is reloaded before setupGroups
			// because setupGroups reads getConfig.
			if(sender instanceof Player){
				if (!sender.hasPermission("rankpoints.reload")){
					sender.sendMessage(ChatColor.RED + "You don't have permission to do that");
					return true;
				} else {
					players = YamlConfiguration.loadConfiguration(playerf);
					this.reloadConfig();
					setupGroups();
					sender.sendMessage(ChatColor.GOLD + "Reloaded config and points");
					return true;
				} 
			} else {
				players = YamlConfiguration.loadConfiguration(playerf);
				this.reloadConfig();
				setupGroups();
				sender.sendMessage(ChatColor.GOLD + "Reloaded config and points");
				return true;
			}
		} else if(command.getName().equalsIgnoreCase("ranks")){
			sender.sendMessage(ChatColor.DARK_GREEN + "Buyable ranks:");
			// HashMap order is unspecified; groups that Vault does not know are listed in dark
			// red.
			Iterator<Map.Entry<String, Double>> it = groups.entrySet().iterator();
			while (it.hasNext()){
				Map.Entry<String, Double> mentry = it.next();
				if (existsGroup(mentry.getKey())){
					sender.sendMessage(ChatColor.GREEN + mentry.getKey() + ChatColor.GRAY + " - " + ChatColor.GREEN + mentry.getValue());
				} else {
					sender.sendMessage(ChatColor.DARK_RED + mentry.getKey() + ChatColor.GRAY + " - " + ChatColor.DARK_RED + mentry.getValue() + " - GROUP DOES NOT EXIST");
				}
			}
		} 
		// The "ranks" branch falls through to here and ends at the final return true.
		if(command.getName().equalsIgnoreCase("buyrank")){
			if (args.length == 0){
				sender.sendMessage(ChatColor.RED + "Please specify a rank.");
				return true;
			}else {

				boolean exists = false;
				// key of the buyable rank as written in the config
				String rank = null;
				// The match ignores case, while rank keeps the config spelling, so
				// groups.get(rank) finds the price even when args[0] is typed differently.
				Iterator<Map.Entry<String, Double>> it = groups.entrySet().iterator();
				while (it.hasNext()){
					Map.Entry<String, Double> mentry = it.next();
					if (mentry.getKey().equalsIgnoreCase(args[0])){
						exists = true;
						rank = mentry.getKey();
					}
				}


				if (!(sender instanceof Player)){
					sender.sendMessage(ChatColor.RED + "Console cant do that.");
					return true;
				}
				if (!exists){
					sender.sendMessage(ChatColor.RED + "That rank is not in the list of buyable ranks.");
					return true;
				}
				if (!existsGroup(args[0])){
					sender.sendMessage(ChatColor.RED + "That rank is listed in the buyable ranks, but it doesn't exist.");
					return true;
				}
				for (String cg : permission.getPlayerGroups(((Player)sender))){
					if (cg.equalsIgnoreCase(args[0])){
						sender.sendMessage(ChatColor.RED + "You are in that group already.");
						return true;
					}
				}
				// Example: price 1000 and balance 750 prints "250 more"; a balance equal to the
				// price passes and leaves 0.
				if (groups.get(rank) > getPoints((Player)sender)) {
					sender.sendMessage(ChatColor.RED + "Not enough points. You need " + ChatColor.DARK_RED + (int)(groups.get(rank) - getPoints((Player)sender)) + ChatColor.RED + " more." );
					return true;
				} else {
					// The group is added with the spelling the player typed, and setGroup's result
					// is not checked before the points are deducted.
					setGroup((Player)sender, args[0], true);
					setPoints((Player)sender, getPoints((Player)sender) - groups.get(rank));
					return true;
				}
			}
		}
		return true;
	}
	/**
	 * Case-insensitive scan over every group the Vault provider reports.
	 */
	private boolean existsGroup(String group){
		boolean exists = false;
		for (int i = 0; i < permission.getGroups().length; i++){
			if (permission.getGroups()[i].equalsIgnoreCase(group)){
				exists = true;
			}
		}
		return exists;
	}
	/**
	 * Returns false without adding anything when Vault does not know the group; otherwise adds the
	 * player and optionally tells them.
	 */
	private boolean setGroup(Player target, String group, Boolean tell){
		boolean exists = false;
		for (int i = 0; i < permission.getGroups().length; i++){
			if (permission.getGroups()[i].equalsIgnoreCase(group)){
				exists = true;
			}
		}
		if (!exists){
			return false;
		} else {
			permission.playerAddGroup(target, group);
			if (tell){
				target.sendMessage(ChatColor.GOLD + "You just became " + group + "!");
			}
			return true;
		}
	}
	/**
	 * On a failed save the error is only printed, and the in-memory value stays changed.
	 */
	private void savePlayers(){
		try {
			players.save(playerf);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A missing or non-numeric entry is reset to 0 and saved, so a player's first lookup creates
	 * their entry; the initial -1 is never returned.
	 */
	private double getPoints(Player target){
		double points = -1;
		try{
			points = Double.parseDouble(players.getString(target.getName()));
		} catch (Exception e) {
			players.set(target.getName(), 0);
			points = 0;
			savePlayers();
		}
		return points;
	}
	private void setPoints(Player target, double newPoints){
		players.set(target.getName(), newPoints);
		savePlayers();
	}
	@EventHandler
	public void onEntityDeathEvent(EntityDeathEvent e){ 
		// Only player killers earn points: 35 for a player, 20 for a Monster, 10 for any other
		// entity, so a balance of 100 becomes 120 after a zombie kill.
		if (e.getEntity().getKiller() instanceof Player){
			Player killer = e.getEntity().getKiller();
			if (e.getEntity() instanceof Player){ 
				setPoints(killer, getPoints(killer) + 35);
				killer.sendMessage(ChatColor.GOLD + "Gained " + ChatColor.AQUA + 35 + ChatColor.GOLD + " points for killing " + ChatColor.AQUA + ((Player)e.getEntity()).getName());
			} else if (e.getEntity() instanceof Monster){
				setPoints(killer, getPoints(killer) + 20);
				killer.sendMessage(ChatColor.GOLD + "Gained " + ChatColor.AQUA + "20" + ChatColor.GOLD + " points for killing a " + ChatColor.AQUA + "hostile mob");
			} else {
				setPoints(killer, getPoints(killer) + 10);
				killer.sendMessage(ChatColor.GOLD + "Gained " + ChatColor.AQUA + "10" + ChatColor.GOLD + " points for killing a " + ChatColor.AQUA + "friendly mob");
			}

		}
	}

}
