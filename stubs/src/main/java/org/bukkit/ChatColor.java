// Stand-in for the Bukkit API's chat colours: each prints as § and its code.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}
}
