/*
 * Handles the nickname, chat suffix, chat colour and mute commands, and turns every chat message
 * into a server-wide broadcast. onCommand stores a nickname as the player's custom name and
 * updates the shared suffix, chatColor and muted fields. onPlayerJoin copies a custom name into
 * the tab list, and onPlayerChat cancels normal chat and rebuilds each line from those fields.
 * Suffix and colour are single plugin-wide values, so one player's change affects everyone's chat.
 * Ampersands are turned into section signs so colour codes take effect.
 */
package me.checken.NickCommand;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NickCommand extends JavaPlugin implements Listener {
	
	/**
	 * Holds the UUIDs of muted players. The asynchronous chat thread reads it while command
	 * handling changes it, and the copy-on-write list allows both without locking. The contains
	 * check in /mute keeps entries unique.
	 */
	CopyOnWriteArrayList<UUID> muted = new CopyOnWriteArrayList<>();

	public void onEnable() {
		// Registers this same object as the listener, so the chat and join handlers see the fields
		// that the commands change.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
	
	/**
	 * Shared by all players. When it is null, the chat handler uses the "<name> message" format
	 * instead of name plus suffix.
	 */
	String suffix = null;
	/**
	 * When not null, this code goes in front of every message body. /cc sets it with & already
	 * converted.
	 */
	String chatColor = null;
	
	/**
	 * Each command name is tested in turn. A handled branch returns early; without the permission,
	 * control falls through to the final return true with no message to the sender.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Only players may use these commands; the console and command blocks are told so.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command!");
			return true;
		}
		Player p = (Player) sender;
		
		if (cmd.getName().equalsIgnoreCase("nick") || cmd.getName().equalsIgnoreCase("nickname")) {
			// Either permission node or operator status is enough.
			if (p.hasPermission("nickcommand.nickname") || p.hasPermission("nickcommand.nick") || p.isOp()) {
				if (args.length == 0 ) {
					// Clearing the custom name removes the nickname used by chat and join, and the
					// tab list falls back to the display name.
					p.setCustomName(null);
					p.sendMessage(ChatColor.GOLD + "You've reset your nickname!");
					p.setPlayerListName(p.getDisplayName());
					return true;
				} else if (args.length > 1) {
					p.sendMessage(ChatColor.RED + "Too many arguements! Try: /nick <nickname>");
					return true;
				} else if (args.length == 1) {
					// The raw text is stored with & and converted each time it is shown. For
					// example, &cBob is stored as typed and listed as §cBob.
					p.setCustomName(args[0]);
					p.setPlayerListName(args[0].replaceAll("&", "§"));
					p.sendMessage(ChatColor.GOLD + "You've set your nickname!");
					return true;
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("ncpermissions") || cmd.getName().equalsIgnoreCase("ncperms")) {
			if (p.hasPermission("nickcommand.ncpermissions") || p.hasPermission("nickcommand.ncperms") || p.isOp()) {
				p.sendMessage(ChatColor.GOLD + "All permissions are: nickcommand.ncinfo, nickcommand.ncperms, nickcommand.ncpermissions, nickcommand.chatcolor, nickcommand.cc, nickcommand.scs, nickcommand.setchatsuffix, nickcommand.mute, nickcommand.unmute, nickcommand.nickname, nickcommand.nick, nickcommand.*");
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("ncinfo")) {
			if (p.hasPermission("nickcommand.ncinfo") || p.isOp()) {
				p.sendMessage(ChatColor.GOLD + "I'm a normal developer whose developed this plugin, This plugin is very small, It was made in a very short time, there may be bugs but I tried my best to make it as good as possible. You may leave a review on SpigotMC, My account will be something called \"ExampleDev\" You can contact me there!");
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("scs") || cmd.getName().equalsIgnoreCase("setchatsuffix")) {
			if (p.hasPermission("nickcommand.setchatsuffix") || p.hasPermission("nickcommand.scs") || p.isOp()) {
				if (args.length == 0) {
					// With the suffix back at null, chat returns to the angle-bracket format.
					suffix = null;
					p.sendMessage(ChatColor.GOLD + "You've reset the chat suffix!");
					return true;
				} else if (args.length > 1) {
					p.sendMessage(ChatColor.RED + "Too many arguements! Try: /scs <suffix>");
					return true;
				} else {
					// A single shared value, so every player's chat lines change.
					suffix = args[0].replaceAll("&", "§");
					p.sendMessage(ChatColor.GOLD + "You've set the chat suffix!");
					return true;
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("cc") || cmd.getName().equalsIgnoreCase("chatcolor")) {
			if (p.hasPermission("nickcommand.chatcolor") || p.hasPermission("nickcommand.cc") || p.isOp()) {
				if (args.length == 0) {
					chatColor = null;
					p.sendMessage(ChatColor.GOLD + "You've reset your chat color!");
					return true;
				} else if (args.length > 1) {
					p.sendMessage(ChatColor.RED + "Too many arguements! Try: /cc <color>");
					return true;
				} else {
					chatColor = args[0].replaceAll("&", "§");
					p.sendMessage(ChatColor.GOLD + "You've set your chat color!");
					return true;
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("mute")) {
			if (p.hasPermission("nickcommand.mute") || p.isOp()) {
				if (args.length == 0) {
					p.sendMessage(ChatColor.RED + "Insufficent arguements. Try: /mute <player>");
					return true;
				} else if (args.length > 1) {
					p.sendMessage(ChatColor.RED + "Too many arguements! Try: /mute <player>");
					return true;
				} else {
					// Only online players are matched, so an unknown or offline name gives null.
					Player target = Bukkit.getPlayer(args[0]);
					if (target == null) {
						p.sendMessage(ChatColor.RED + "That player is not online!");
						return true;
					}
					if (muted.contains(target.getUniqueId())) {
						p.sendMessage(ChatColor.RED + "That player is already muted!");
						return true;
					} else if (target.getCustomName() == null) {
						muted.add(target.getUniqueId());
						p.sendMessage(ChatColor.GOLD + "You've succesfully muted " + target.getDisplayName().replaceAll("&", "§") + ChatColor.GOLD + "!");
						return true;
					} else if (target.getCustomName() != null) {
						muted.add(target.getUniqueId());
						p.sendMessage(ChatColor.GOLD + "You've succesfully muted " + target.getCustomName().replaceAll("&", "§") + ChatColor.GOLD + "!");
						return true;
					}
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("unmute")) {
			if (p.hasPermission("nickcommand.unmute") || p.isOp()) {
				if (args.length == 0) {
					p.sendMessage(ChatColor.RED + "Insufficent arguements. Try: /unmute <player>");
					return true;
				} else if (args.length > 1) {
					p.sendMessage(ChatColor.RED + "Too many arguements! Try: /unmute <player>");
					return true;
				} else {
					Player target = Bukkit.getPlayer(args[0]);
					if (target == null) {
						p.sendMessage(ChatColor.RED + "That player is not online!");
						return true;
					}
					if (!muted.contains(target.getUniqueId())) {
						p.sendMessage(ChatColor.RED + "That player is not muted!");
						return true;
					} else if (target.getCustomName() == null) {
						p.sendMessage(ChatColor.GOLD + "You've succesfully unmuted " + target.getDisplayName() + ChatColor.GOLD + "!");
						// Removes by UUID object, taking out the single entry that /mute added.
						muted.remove(target.getUniqueId());
						return true;
					} else if (target.getCustomName() != null) {
						p.sendMessage(ChatColor.GOLD + "You've succesfully unmuted " + target.getCustomName().replaceAll("&", "§") + ChatColor.GOLD + "!");
						muted.remove(target.getUniqueId());
						return true;
					}
				}
			}
		}
		
		// Reached by unmatched commands and missing permissions. Returning true keeps Bukkit from
		// printing the usage text.
		return true;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// The tab list name is set again from the custom name on each join. With no custom name,
		// the default list name is left as it is.
		if (p.getCustomName() != null) {
			p.setPlayerListName(p.getCustomName().replaceAll("&", "§"));
		} else if (p.getCustomName() == null ) {
			return;
		}
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		// The original event is cancelled every time, even for muted players. The line is rebuilt
		// and sent through broadcastMessage from the chat thread.
		e.setCancelled(true);
		// Lets players use & colour codes in their messages.
		final String message = e.getMessage().replaceAll("&", "§");
		Player p = e.getPlayer();
		
		if (muted.contains(p.getUniqueId())) {
			p.sendMessage(ChatColor.RED + "You're currently muted!");
			return;
		} else if (p.getCustomName() == null) {
			if (suffix == null) {
				if (chatColor == null) {
					Bukkit.broadcastMessage("<" + p.getDisplayName().replaceAll("&", "§") + ChatColor.WHITE + "> " + message);
				} if (chatColor != null) {
					Bukkit.broadcastMessage("<" + p.getDisplayName().replaceAll("&", "§") + ChatColor.WHITE + "> " + chatColor + message);
				}
			} if (suffix != null) {
				if (chatColor == null) {
					// With a suffix, the angle brackets are dropped: name, suffix, a space, then
					// the message.
					Bukkit.broadcastMessage(p.getDisplayName().replaceAll("&", "§") + suffix + " " + ChatColor.WHITE + message);
					return;
				} else if (chatColor != null) {
					Bukkit.broadcastMessage(p.getDisplayName().replaceAll("&", "§") + suffix + " " + chatColor + message);
					return;
				} else {
					Bukkit.broadcastMessage(p.getDisplayName().replaceAll("&", "§") + suffix + " " + message);
				}
			}
		} if (p.getCustomName() != null) {
			if (suffix != null) {
				if (chatColor == null) {
					// Nickname lines put a white code between the name and the suffix, unlike the
					// display-name lines.
					Bukkit.broadcastMessage(p.getCustomName().replaceAll("&", "§") + ChatColor.WHITE + suffix + " " + ChatColor.WHITE + message);
					return;
				} else if (chatColor != null) {
					Bukkit.broadcastMessage(p.getCustomName().replaceAll("&", "§") + ChatColor.WHITE + suffix + " " + chatColor + message);
					return;
				} else {
					Bukkit.broadcastMessage(p.getCustomName().replaceAll("&", "§") + ChatColor.WHITE + suffix + " " + message);
					return;
				}
			} else if (suffix == null) {
				if (chatColor == null) {
					// Without a suffix, the nickname is wrapped in angle brackets, and white is
					// restored before the message.
					Bukkit.broadcastMessage("<" + p.getCustomName().replaceAll("&", "§") + ChatColor.WHITE + "> " + message);
					return;
				} else if (chatColor != null) {
					Bukkit.broadcastMessage("<" + p.getCustomName().replaceAll("&", "§") + ChatColor.WHITE + "> " + chatColor + message);
					return;
				} else {
					Bukkit.broadcastMessage("<" + p.getCustomName().replaceAll("&", "§") + ChatColor.WHITE + "> " + message);
					return;
				}
			}
		}
	}

}
