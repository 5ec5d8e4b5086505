// Stand-in for the Bukkit API's static entry point, backed by the stand-in server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.online.get(name);
	}

	public static void broadcastMessage(String message) {
		server.out.println("[broadcast] " + message);
	}
}
