// Stand-in for the Bukkit API's player; the stand-in server keeps one per name across quit and join.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final UUID id = UUID.randomUUID();
	private String customName;
	public String playerListName;
	public boolean op;
	public final Set<String> permissions = new HashSet<>();

	public Player(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String node) {
		// Only nodes added by perm count here; Bukkit also grants ops any unregistered node.
		return permissions.contains(node);
	}

	public boolean isOp() {
		return op;
	}

	public UUID getUniqueId() {
		return id;
	}

	public String getDisplayName() {
		return name;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public void setPlayerListName(String name) {
		playerListName = name;
	}
}
