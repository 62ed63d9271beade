// Stand-in for Vault's Permission, with a permission plugin behind it that keeps each player's groups in memory.
package net.milkbowl.vault.permission;

import java.util.*;

import org.bukkit.entity.Player;

public class Permission {
	private final String[] groups;
	private final Map<String, List<String>> playerGroups = new HashMap<>();

	public Permission(String[] groups) {
		this.groups = groups;
	}

	public String getName() {
		return "Stand-in permissions";
	}

	public String[] getGroups() {
		return groups;
	}

	public String[] getPlayerGroups(Player player) {
		return playerGroups.getOrDefault(player.getName(), List.of()).toArray(new String[0]);
	}

	public boolean playerAddGroup(Player player, String group) {
		return playerGroups.computeIfAbsent(player.getName(), name -> new ArrayList<>()).add(group);
	}
}
