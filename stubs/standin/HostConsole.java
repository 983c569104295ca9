// The start: a console that plays the host's part (Fabric Loader, the server and the local client) for NorreRio.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class HostConsole {
	private static boolean modLoaded;

	public final MinecraftServer server;
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	// Starts a server on the world folder; the mod is loaded once a JVM, as in the game
	public HostConsole(Path world) throws ReflectiveOperationException {
		if (!modLoaded) {
			JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(HostConsole.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("entrypoints");
			// Each entry must be a plain class name with a no-argument constructor; Fabric Loader
			// also accepts object entries and Class::member references.
			for (JsonElement name : entrypoints.getAsJsonArray("main")) {
				((ModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
			}
			for (JsonElement name : entrypoints.getAsJsonArray("client")) {
				((ClientModInitializer) Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
			}
			modLoaded = true;
		}
		server = new MinecraftServer(world);
		// The build context and registration environment are passed as null, where Fabric supplies
		// both.
		CommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, null, null));
		// Only SERVER_STARTED is fired; SERVER_STARTING, which Fabric fires before it, is not
		// fired here.
		ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.accept(server));
	}

	public static void main(String[] args) throws Exception {
		HostConsole console = new HostConsole(Path.of(args.length > 0 ? args[0] : "world"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			console.run(line);
		}
		console.stop();
	}

	public void stop() {
		// Only SERVER_STOPPING is fired; SERVER_STOPPED, which Fabric fires after it, is not fired
		// here.
		ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.accept(server));
		System.out.println("(server stopped)");
	}

	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
				case "" -> {
				}
				case "join" -> join(words[1], words.length > 2 && words[2].equals("local"));
				// Grants level 2, whereas the game's /op gives the server's op-permission-level, 4
				// by default.
				case "op" -> player(words[1]).permissionLevel = 2;
				case "as" -> command(player(words[1]), line.trim().split("\\s+", 3)[2]);
				case "attack" -> {
					ServerPlayer attacker = player(words[1]);
					ServerPlayer target = player(words[2]);
					if (passes(AttackEntityCallback.EVENT, listener -> listener.interact(attacker, attacker.level(), InteractionHand.MAIN_HAND, target, null))) {
						// Damage is the given number or 1; the game derives it from the attacker's
						// attack damage and weapon.
						target.hurtServer(target.level(), attacker.damageSources().playerAttack(attacker), words.length > 3 ? Float.parseFloat(words[3]) : 1.0F);
					}
				}
				case "hurt" -> player(words[1]).hurtServer(server.overworld(), player(words[1]).damageSources().fall(), Float.parseFloat(words[2]));
				case "use" -> {
					ServerPlayer player = player(words[1]);
					ServerPlayer target = player(words[2]);
					passes(UseEntityCallback.EVENT, listener -> listener.interact(player, player.level(), InteractionHand.MAIN_HAND, target, new EntityHitResult()));
				}
				case "crouch" -> player(words[1]).crouching = words[2].equals("on");
				case "useblock" -> {
					ServerPlayer player = player(words[1]);
					passes(UseBlockCallback.EVENT, listener -> listener.interact(player, player.level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos(words))));
				}
				case "mine" -> {
					ServerPlayer player = player(words[1]);
					BlockPos pos = pos(words);
					if (passes(AttackBlockCallback.EVENT, listener -> listener.interact(player, player.level(), InteractionHand.MAIN_HAND, pos, null))) {
						// The block goes at once with no drops and no PlayerBlockBreakEvents,
						// whereas the game fires AttackBlockCallback when mining starts.
						player.level().setBlock(pos, Level.AIR, 3);
						System.out.println("(block at " + pos.toShortString() + " broken)");
					}
				}
				case "useitem" -> {
					ServerPlayer player = player(words[1]);
					passes(UseItemCallback.EVENT, listener -> listener.interact(player, player.level(), InteractionHand.MAIN_HAND));
				}
				case "give" -> give(player(words[1]), Identifier.parse(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1, words.length > 4 ? Integer.parseInt(words[4]) : -1);
				case "tp" -> player(words[1]).teleportTo(server.overworld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Set.of(), 0.0F, 0.0F, false);
				case "tick" -> {
					for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
						server.tickServer();
					}
				}
				case "click" -> {
					ServerPlayer player = player(words[1]);
					if (player.containerMenu == null) {
						throw new IllegalArgumentException(words[1] + " has no menu open");
					}
					player.containerMenu.clicked(Integer.parseInt(words[2]), 0, words.length > 3 && words[3].equals("shift") ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP, player);
				}
				case "screen" -> Minecraft.getInstance().setScreen(Minecraft.getInstance().screen);
				case "press" -> press(line.trim().substring(5).trim());
				case "hud" -> {
					GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
					// The second argument, which the game supplies each frame, is null here.
					HudElementRegistry.ELEMENTS.values().forEach(element -> element.extractRenderState(graphics, null));
					System.out.println("(hud) " + String.join(" ", graphics.lines));
				}
				case "status" -> status(player(words[1]));
				default -> {
					if (!words[0].startsWith("/")) {
						throw new IllegalArgumentException("unknown line");
					}
					command(null, line);
				}
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			System.out.println("(cannot do '" + line.trim() + "': " + e.getMessage() + ")");
		}
	}

	private void join(String name, boolean local) {
		if (server.getPlayerList().getPlayerByName(name) != null) {
			throw new IllegalArgumentException(name + " is already online");
		}
		ServerPlayer player = new ServerPlayer(server, name);
		server.getPlayerList().getPlayers().add(player);
		if (local) {
			Minecraft.getInstance().player = player;
		}
		System.out.println("[all] " + name + " joined the game");
		// The packet sender is passed as null, unlike Fabric.
		ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(new ServerGamePacketListenerImpl(player), null, server));
	}

	private void command(ServerPlayer player, String command) {
		try {
			dispatcher.execute(command.trim().replaceFirst("^/", ""), new CommandSourceStack(server, player));
		} catch (CommandSyntaxException e) {
			System.out.println("[" + (player == null ? "console" : player.getGameProfile().name()) + "] " + e.getMessage());
		}
	}

	// Listeners stop at the first answer that is not PASS; only PASS lets the vanilla action happen
	private static <T> boolean passes(Event<T> event, Function<T, InteractionResult> call) {
		for (T listener : event.listeners()) {
			InteractionResult result = call.apply(listener);
			if (result != InteractionResult.PASS) {
				if (result == InteractionResult.FAIL) {
					System.out.println("(refused)");
				}
				return false;
			}
		}
		return true;
	}

	// The game holds every vanilla item; the stand-in registers one when it is first given
	private void give(ServerPlayer player, Identifier id, int count, int slot) {
		Item item = BuiltInRegistries.ITEM.getValue(id);
		if (item == null) {
			ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
			item = Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
		}
		if (slot >= 0) {
			player.getInventory().setItem(slot, new ItemStack(item, count));
		} else if (!player.getInventory().add(new ItemStack(item, count))) {
			throw new IllegalArgumentException("inventory full");
		}
	}

	private void press(String label) {
		if (Minecraft.getInstance().screen == null) {
			throw new IllegalArgumentException("no screen is open");
		}
		for (Button button : Minecraft.getInstance().screen.renderables) {
			if (button.getMessage().getString().equals(label)) {
				if (!button.active) {
					throw new IllegalArgumentException("the button is inactive");
				}
				button.onPress();
				return;
			}
		}
		throw new IllegalArgumentException("no such button");
	}

	private void status(ServerPlayer player) {
		StringBuilder inventory = new StringBuilder();
		for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
			if (!player.getInventory().getItem(slot).isEmpty()) {
				inventory.append(" slot ").append(slot).append(": ").append(player.getInventory().getItem(slot)).append(';');
			}
		}
		System.out.println("(" + player.getGameProfile().name() + ": health " + player.getHealth() + ", " + player.pose + ", at " + player.position()
				+ (player.invulnerable ? ", invulnerable" : "") + (player.invisible ? ", invisible" : "") + (player.noGravity ? ", no gravity" : "")
				+ (player.isCrouching() ? ", crouching" : "") + " | action bar: " + player.overlay
				+ " | menu: " + (player.containerMenu == null ? "none" : player.containerMenu) + " | inventory:" + inventory + ")");
	}

	private ServerPlayer player(String name) {
		ServerPlayer player = server.getPlayerList().getPlayerByName(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " is online");
		}
		return player;
	}

	private static BlockPos pos(String[] words) {
		return new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
	}
}
