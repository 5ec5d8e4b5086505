/*
 * Drives the NickCommand plug-in end to end: play feeds a console script to Server.main, captures
 * everything it prints and compares it with the expected lines. Every script starts with the same
 * preamble, so Steve is an online op and Alex is online with no op and no permission nodes. A
 * command the plug-in refuses without replying adds no line, so some scripted commands have no
 * expected output.
 */
package me.checken.NickCommand;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

// Each test starts the stand-in server on the plug-in's classes, types console lines and reads what it prints.
class NickCommandTest {

	static void play(String lines, String... expected) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(("join Steve\nop Steve\njoin Alex\n" + lines).getBytes(StandardCharsets.UTF_8)));
		// This must come before Server.main, because the server's out stream wraps whatever
		// System.out is when the server is built. The scripts and expected text carry § signs, so
		// both sides use UTF-8.
		System.setOut(new PrintStream(printed));
		try {
			// This returns once the script runs out, since the console loop ends at end of input;
			// target/classes must hold the compiled plug-in and its plugin.yml.
			Server.main(new String[] { "target/classes" });
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		assertEquals(String.join("\n", expected) + "\n", printed.toString(StandardCharsets.UTF_8));
	}

	@Test
	void nick() throws Exception {
		// Alex's first /nick Al prints nothing, since Alex has neither op nor the node; after perm
		// grants nickcommand.nick, the same command works. list after quit Alex prints only
		// Steve's list name: first §cBob, then Steve after the bare /nick resets it.
		play("Steve /nick &cBob\nquit Alex\nlist\nSteve /nickname a b\nSteve /nick\nlist\njoin Alex\nAlex /nick Al\nperm Alex nickcommand.nick\nAlex /nick Al\n/nick Bob\n",
				"[Steve] §6You've set your nickname!", "§cBob",
				"[Steve] §cToo many arguements! Try: /nick <nickname>",
				"[Steve] §6You've reset your nickname!", "Steve",
				"[Alex] §6You've set your nickname!", "[console] §cOnly players can use this command!");
	}

	@Test
	void ncperms() throws Exception {
		play("Steve /ncperms\n", "[Steve] §6All permissions are: nickcommand.ncinfo, nickcommand.ncperms, nickcommand.ncpermissions, nickcommand.chatcolor, nickcommand.cc, nickcommand.scs, nickcommand.setchatsuffix, nickcommand.mute, nickcommand.unmute, nickcommand.nickname, nickcommand.nick, nickcommand.*");
	}

	@Test
	void ncinfo() throws Exception {
		play("Steve /ncinfo\nAlex /ncinfo\n", "[Steve] §6I'm a normal developer whose developed this plugin, This plugin is very small, It was made in a very short time, there may be bugs but I tried my best to make it as good as possible. You may leave a review on SpigotMC, My account will be something called \"ExampleDev\" You can contact me there!");
	}

	@Test
	void chatSuffix() throws Exception {
		play("Steve /scs &7:\nSteve hi\nSteve /setchatsuffix a b\nSteve /scs\nSteve hi\n",
				"[Steve] §6You've set the chat suffix!", "[broadcast] Steve§7: §fhi",
				"[Steve] §cToo many arguements! Try: /scs <suffix>",
				"[Steve] §6You've reset the chat suffix!", "[broadcast] <Steve§f> hi");
	}

	@Test
	void chatColor() throws Exception {
		// Steve sets the colour but Alex's line shows it, so the chat colour is shared by all
		// players rather than kept per player.
		play("Steve /cc &a\nAlex hi\nSteve /chatcolor a b\nSteve /cc\nAlex hi\n",
				"[Steve] §6You've set your chat color!", "[broadcast] <Alex§f> §ahi",
				"[Steve] §cToo many arguements! Try: /cc <color>",
				"[Steve] §6You've reset your chat color!", "[broadcast] <Alex§f> hi");
	}

	@Test
	void mute() throws Exception {
		play("Steve /mute\nSteve /mute Alex Bob\nSteve /mute Bob\nSteve /mute Alex\nSteve /mute Alex\nAlex hi\n",
				"[Steve] §cInsufficent arguements. Try: /mute <player>",
				"[Steve] §cToo many arguements! Try: /mute <player>",
				"[Steve] §cThat player is not online!",
				"[Steve] §6You've succesfully muted Alex§6!",
				"[Steve] §cThat player is already muted!",
				"[Alex] §cYou're currently muted!");
	}

	@Test
	void unmute() throws Exception {
		play("op Alex\nAlex /nick &bAl\nSteve /unmute\nSteve /unmute Alex Bob\nSteve /unmute Bob\nSteve /unmute Alex\nSteve /mute Alex\nSteve /unmute Alex\nAlex hi\n",
				"[Alex] §6You've set your nickname!",
				"[Steve] §cInsufficent arguements. Try: /unmute <player>",
				"[Steve] §cToo many arguements! Try: /unmute <player>",
				"[Steve] §cThat player is not online!",
				"[Steve] §cThat player is not muted!",
				"[Steve] §6You've succesfully muted §bAl§6!",
				"[Steve] §6You've succesfully unmuted §bAl§6!", "[broadcast] <§bAl§f> hi");
	}

	@Test
	void join() throws Exception {
		// join resets the list name to the plain name before firing the join event, so §cBob in
		// list shows that the plug-in restores the nickname on rejoin.
		play("Steve /nick &cBob\nquit Alex\nquit Steve\njoin Steve\nlist\n", "[Steve] §6You've set your nickname!", "§cBob");
	}

	@Test
	void chat() throws Exception {
		// An uncancelled chat would also print the server's own "<Steve> ..." line, so the exact
		// match shows that the plug-in cancels chat and broadcasts the line itself, with & codes
		// turned into § codes.
		play("Steve /nick &cBob\nSteve hi &ball\nSteve /scs :\nSteve /cc &e\nSteve hi\n",
				"[Steve] §6You've set your nickname!", "[broadcast] <§cBob§f> hi §ball",
				"[Steve] §6You've set the chat suffix!", "[Steve] §6You've set your chat color!",
				"[broadcast] §cBob§f: §ehi");
	}
}
