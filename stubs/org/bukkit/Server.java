// Stand-in for a Minecraft server running the Bukkit API: it answers as its own plug-in and services manager,
// loads the plug-in that plugin.yml on the class path names, and plays joins, quits, chat and commands.
// Its main is the server console: the arguments name the other plug-ins present; lines read from standard input are
// join <player>, quit <player>, chat <player> <text>, console <command line>, prefix <player> <prefix>, nick <player> <nick>.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.domedd.betternick.BetterNick;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File pluginsFolder;
	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender("console");

	public Server(File pluginsFolder, String... otherPlugins) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
		for (String name : otherPlugins) plugins.put(name, new Plugin() {});
		if (plugins.containsKey("Vault")) {
			services.put(Chat.class, new Chat());
			services.put(Permission.class, new Permission());
		}
	}

	@SuppressWarnings("unchecked")
	public JavaPlugin load() throws Exception {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, name));
		plugins.put(name, plugin);
		for (String command : ((Map<String, Object>) description.get("commands")).keySet()) commands.put(command.toLowerCase(), new Command(command));
		// onEnable runs straight after construction, with no onLoad step as Bukkit has.
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Returns the server itself, where Bukkit hands out a separate PluginManager;
	 * getServicesManager does the same for the ServicesManager.
	 */
	public Server getPluginManager() { return this; }
	public Server getServicesManager() { return this; }
	/**
	 * Any named plug-in counts as enabled, since only presence is checked; Bukkit also requires
	 * the plug-in to be enabled.
	 */
	public boolean isPluginEnabled(String name) { return plugins.containsKey(name); }
	public Plugin getPlugin(String name) { return plugins.get(name); }
	public Command getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
	public CommandSender getConsoleSender() { return console; }
	public Collection<Player> getOnlinePlayers() { return players.values(); }
	public Player getPlayer(String name) { return players.get(name); }

	public void unregister(Class<?> service) { services.remove(service); }

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> type) {
		return services.containsKey(type) ? new RegisteredServiceProvider<>(type.cast(services.get(type))) : null;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Object[] { listener, method });
		}
		handlers.sort(Comparator.comparing(handler -> ((Method) handler[1]).getAnnotation(EventHandler.class).priority()));
	}

	private <T extends PlayerEvent> T call(T event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0] != event.getClass() || event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled()) continue;
			try {
				method.invoke(handler[0], event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return event;
	}

	public Player join(String name) {
		Player player = new Player(name);
		players.put(name, player);
		call(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(String name) {
		call(new PlayerQuitEvent(players.get(name)));
		players.remove(name);
	}

	public void chat(Player player, String text) {
		if (text.startsWith("/")) {
			command(player, text.substring(1));
			return;
		}
		PlayerChatEvent event = call(new PlayerChatEvent(call(new AsyncPlayerChatEvent(player, text))));
		if (event.isCancelled()) return;
		// Fills the format with getName, where Bukkit uses the player's display name, and sends
		// the line to every online player rather than to the event's recipients.
		String line = String.format(event.getFormat(), player.getName(), event.getMessage());
		for (Player online : players.values()) online.sendMessage(line);
		console.sendMessage(line);
	}

	public void command(CommandSender sender, String line) {
		String[] words = line.split(" ");
		Command command = getPluginCommand(words[0]);
		if (command == null) sender.sendMessage("Unknown command");
		else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), args);
		server.load();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.split(" ", 3);
			switch (words[0]) {
			case "join": server.join(words[1]); break;
			case "quit": server.quit(words[1]); break;
			case "chat": server.chat(server.getPlayer(words[1]), words[2]); break;
			case "console": server.command(server.console, line.substring(8)); break;
			case "prefix": ((Chat) server.services.get(Chat.class)).setPlayerPrefix(server.getPlayer(words[1]), words[2]); break;
			case "nick": BetterNick.getApi().setNickName(server.getPlayer(words[1]), words[2]); break;
			}
		}
	}
}
