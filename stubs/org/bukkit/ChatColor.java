// Stand-in for Bukkit's ChatColor: the colours RankPoints uses.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), AQUA('b'), RED('c'), DARK_GREEN('2'), GREEN('a'), GRAY('7'), DARK_RED('4');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
