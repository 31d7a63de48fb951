package net.seltarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import de.domedd.betternick.BetterNick;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChickensChatManagerTest {
	@TempDir
	File folder;
	Server server;

	/**
	 * Each call makes a new server over the same folder, so a second start finds the config.yml
	 * that the first one created.
	 */
	void start(String... otherPlugins) throws Exception {
		server = new Server(folder, otherPlugins);
		server.load();
	}

	YamlConfiguration cfg() {
		return YamlConfiguration.loadConfiguration(new File(folder, "ChickensChatManager/config.yml"));
	}

	/**
	 * Keeps every other key. The ChickensChatManager folder must already exist, as it does after
	 * start, or the save fails.
	 */
	void config(String key, Object value) throws Exception {
		YamlConfiguration cfg = cfg();
		cfg.set(key, value);
		cfg.save(new File(folder, "ChickensChatManager/config.yml"));
	}

	static String last(CommandSender sender) {
		return sender.received.get(sender.received.size() - 1);
	}

	@Test
	void enableCreatesTheDefaultConfigThenLoadsIt() throws Exception {
		start("Vault");
		assertTrue(last(server.getConsoleSender()).endsWith("creating!"));
		assertEquals(3, cfg().getInt("SlowChatInSeconds"));
		start("Vault");
		assertTrue(last(server.getConsoleSender()).endsWith("Config.yml found, loading!"));
		server = new Server(folder, "Vault");
		server.unregister(Chat.class);
		server.unregister(Permission.class);
		server.load();
		server.chat(server.join("Alice"), "hi");
		assertEquals("§b§lAlice §a> §b§lhi", last(server.getConsoleSender()));
	}

	@Test
	void chatFormatUsesPrefixNameNickColoursAndPlaceholders() throws Exception {
		start("Vault", "PlaceholderAPI", "BetterNick");
		config("Chat", "%prefix%%player%: %message% (%chickenschatmanager_slowchat%s)");
		Player alice = server.join("Alice"), bob = server.join("Bob");
		alice.setCustomName("Ally");
		Main.chat.setPlayerPrefix(alice, "&c[$Admin] ");
		// Traced: &c and &a become § codes, while $ in the prefix and %l, %s and %prefix% in the
		// message pass through untouched. The slowchat placeholder becomes 3 from the default
		// config.
		server.chat(alice, "hi &aall %lthere %s %prefix%");
		assertEquals("§c[$Admin] Ally: hi §aall §lthere %s %prefix% (3s)", last(server.getConsoleSender()));
		assertEquals(last(bob), last(alice));
		config("EnableBetterNick", true);
		Main.chat.setPlayerPrefix(bob, "&e");
		BetterNick.getApi().setNickName(bob, "Robin");
		// With EnableBetterNick on, the nick Robin replaces Bob's name, and the expected line
		// shows no trace of his &e prefix.
		server.chat(bob, "yo");
		assertEquals("Robin: yo (3s)", last(alice));
	}

	@Test
	void refusedFormatIsSentPlainAndFactionsPlaceholdersAreReplaced() throws Exception {
		start("Vault");
		Player alice = server.join("Alice"), bob = server.join("Bob");
		// After %message% becomes hi, the trailing % is no valid String.format conversion, so the
		// format is refused and Bob receives only the plain text.
		config("Chat", "%message% 100%");
		server.chat(alice, "hi");
		assertEquals(Arrays.asList("hi 100%"), bob.received);
		start("Vault", "Factions");
		config("Chat", "[%factions.id_safezone%] %player%: %message%");
		bob = server.join("Bob");
		server.chat(bob, "hi");
		assertEquals("[safezone] Bob: hi", last(bob));
	}

	@Test
	void antiSpamStopsTheSameMessageAgain() throws Exception {
		server = new Server(folder, "Vault");
		// Early joins before the plug-in is loaded, so no join handler sees them, yet anti-spam
		// below still applies.
		Player early = server.join("Early");
		server.load();
		config("SlowChatInSeconds", 0);
		Player bob = server.join("Bob");
		server.chat(early, "Hello");
		// Differs from Hello only in case and is still refused.
		server.chat(early, "hELLO");
		assertEquals("§cPlease do not send the same message twice!", last(early));
		server.chat(early, "bye");
		assertEquals(2, bob.received.size());
		assertTrue(last(bob).endsWith("bye"));
		config("EnableAntiSpam", false);
		// Late joins while anti-spam is off and is still checked once it is turned back on.
		Player late = server.join("Late");
		config("EnableAntiSpam", true);
		server.chat(late, "Hi");
		server.chat(late, "Hi");
		assertEquals("§cPlease do not send the same message twice!", last(late));
	}

	@Test
	void slowChatStopsQuickMessagesUntilThePlayerQuits() throws Exception {
		start("Vault");
		Player alice = server.join("Alice");
		server.chat(alice, "one");
		server.chat(alice, "two");
		// With the default 3 seconds, the reply may say 3 or 4 remaining.
		assertTrue(last(alice).matches("§cPlease wait [34] seconds before chatting again!"));
		server.quit("Alice");
		// Quitting clears the wait, so after rejoining the next line goes through.
		alice = server.join("Alice");
		server.chat(alice, "three");
		assertTrue(last(alice).endsWith("three"));
	}

	@Test
	void slowChatCommandAnswersAndSavesTheSeconds() throws Exception {
		start("Vault", "PlaceholderAPI");
		Player alice = server.join("Alice");
		server.chat(alice, "/slowchat");
		server.chat(alice, "/SlowChat 5");
		server.chat(alice, "/slowchat x");
		// The command name matches in any case; a missing argument, a number and a non-number give
		// these three replies in order.
		assertEquals(Arrays.asList("§cUsage: /slowchat <seconds>", "§aSlow chat is now 5 seconds.", "That was not a Number!"), alice.received);
		assertEquals(5, cfg().getInt("SlowChatInSeconds"));
		CommandSender console = server.getConsoleSender();
		server.command(console, "slowchat");
		assertEquals("§cUsage: /slowchat <seconds>", last(console));
		server.command(console, "slowchat 2");
		assertEquals("§aSlow chat is now 2 seconds.", last(console));
		assertEquals(2, cfg().getInt("SlowChatInSeconds"));
	}

	@Test
	void disabledManagerLeavesChatAndCommandAlone() throws Exception {
		start("Vault");
		config("EnableChickensChatManager", false);
		Player alice = server.join("Alice");
		server.chat(alice, "/slowchat 9");
		server.chat(alice, "one");
		server.chat(alice, "two");
		// Only one and two arrive: the disabled command gives no reply, and the second line gets
		// no wait message.
		assertEquals(2, alice.received.size());
		assertEquals(3, cfg().getInt("SlowChatInSeconds"));
	}

	@Test
	void expansionAnswersTheSlowChatSeconds() throws Exception {
		start("Vault", "PlaceholderAPI");
		config("SlowChatInSeconds", 7);
		String text = "%chickenschatmanager_slowchat% %chickenschatmanager_other%";
		// The expansion answers only slowchat; its null for other keeps that placeholder as
		// written.
		assertEquals("7 %chickenschatmanager_other%", PlaceholderAPI.setPlaceholders(server.join("Alice"), text));
	}
}
