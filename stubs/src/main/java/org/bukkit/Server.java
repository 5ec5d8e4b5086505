// Stand-in for a Minecraft server: loads one plug-in as a real server does and plays it from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	final Map<String, Player> online = new HashMap<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// Usage: java -jar stubs.jar <plug-in jar or classes folder>, then console lines on standard input.
	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Server s = Bukkit.server = new Server();
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		Map<String, Command> commands = new HashMap<>();
		((Map<String, Map<String, Object>>) yml.get("commands")).forEach((name, c) -> {
			Command cmd = new Command(name);
			commands.put(name, cmd);
			if (c != null && c.get("aliases") != null) {
				((List<String>) c.get("aliases")).forEach(a -> commands.put(a, cmd));
			}
		});
		CommandSender consoleSender = m -> s.out.println("[console] " + m);
		plugin.onEnable();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			String[] w = line.trim().split(" +");
			if (w[0].equals("list")) {
				s.online.values().forEach(p -> s.out.println(p.playerListName));
			} else if (w[0].matches("join|quit|op|perm") && w.length > 1) {
				Player p = s.players.computeIfAbsent(w[1], Player::new);
				if (w[0].equals("join")) {
					p.playerListName = w[1];
					s.online.put(w[1], p);
					s.pluginManager.callEvent(new PlayerJoinEvent(p));
				} else if (w[0].equals("quit")) {
					// Quitting fires no event here, whereas Bukkit fires a PlayerQuitEvent.
					s.online.remove(w[1]);
				} else if (w[0].equals("op")) {
					p.op = true;
				} else if (w.length > 2) {
					p.permissions.add(w[2]);
				}
			} else if (w[0].startsWith("/")) {
				dispatch(plugin, commands, consoleSender, w, 0);
			} else if (!s.online.containsKey(w[0]) || w.length < 2) {
				s.out.println("Try: join|quit|op <name>, perm <name> <node>, list, [<name>] /<command> [args], <name> <text>");
			} else if (w[1].startsWith("/")) {
				dispatch(plugin, commands, s.online.get(w[0]), w, 1);
			} else {
				Player p = s.online.get(w[0]);
				String text = line.trim().substring(w[0].length()).trim();
				AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
				s.pluginManager.callEvent(e);
				if (!e.isCancelled()) {
					Bukkit.broadcastMessage("<" + p.getDisplayName() + "> " + text);
				}
			}
		}
	}

	// Runs the command in word i, with the words after it as arguments, as the given sender.
	static void dispatch(JavaPlugin plugin, Map<String, Command> commands, CommandSender sender, String[] w, int i) {
		Command cmd = commands.get(w[i].substring(1).toLowerCase());
		if (cmd == null) {
			sender.sendMessage("Unknown command");
		} else {
			// Bukkit tests a command's plugin.yml permission before onCommand and shows the usage
			// text when onCommand returns false; this stub calls onCommand directly and ignores
			// its result.
			plugin.onCommand(sender, cmd, w[i].substring(1), Arrays.copyOfRange(w, i + 1, w.length));
		}
	}
}
