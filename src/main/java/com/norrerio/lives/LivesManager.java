/*
 * Runs a server-side lives system in which each player holds a lives count and a ghost flag, and a
 * player killed by another player is downed instead of dying. A downed player can be revived by a
 * crouching player nearby, or after a delay can be executed or looted once by the player who
 * downed them; otherwise they bleed out and lose a life. At zero lives a player becomes a ghost
 * until another player spends a life for them at a Revival Shrine. The event handlers installed by
 * register() feed UUID-keyed in-memory maps that tick() advances, and lives are kept in a JSON
 * file that is loaded on server start and saved on stop or during ticks.
 */
package com.norrerio.lives;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.norrerio.NorreRio;
import com.norrerio.block.ModBlocks;
import com.norrerio.config.NorreRioConfig;
import com.norrerio.menu.DownedLootMenu;
import com.norrerio.network.ShrinePackets;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class LivesManager {
	/**
	 * Pretty-printing Gson, used both to read and to write norrerio.json.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/**
	 * Lives records keyed by UUID; the same PlayerData objects are put into saveData.players under
	 * the UUID string, so changing one here changes what gets saved.
	 */
	private final Map<UUID, PlayerData> players = new HashMap<>();
	/**
	 * Downed state is never persisted; an entry here is the only thing isDowned checks.
	 */
	private final Map<UUID, DownedPlayer> downedPlayers = new HashMap<>();
	/**
	 * Last player who hurt each victim and the tick it happened, used to credit a kill when the
	 * fatal damage itself has no player behind it.
	 */
	private final Map<UUID, CombatState> combatStates = new HashMap<>();
	/**
	 * Keyed by the reviver, so each reviver works on one target at a time, while several revivers
	 * may target the same downed player.
	 */
	private final Map<UUID, ReviveAttempt> reviveAttempts = new HashMap<>();
	/**
	 * Players whose next damage check must pass untouched; loseLife adds an entry just before its
	 * own kill.
	 */
	private final Set<UUID> forcedDeaths = new HashSet<>();
	private final SaveData saveData = new SaveData();
	/**
	 * Replaced in load(); this default instance is only used before the server has started.
	 */
	private NorreRioConfig config = new NorreRioConfig();
	/**
	 * Null until SERVER_STARTED fires; several methods check for that, others use it directly.
	 */
	private MinecraftServer server;
	/**
	 * Set by every change to saved data and cleared only by a successful save().
	 */
	private boolean dirty;

	/**
	 * Installs every handler this class needs; each call adds another full set of handlers to the
	 * Fabric events.
	 */
	public void register() {
		ServerLifecycleEvents.SERVER_STARTED.register(this::load);
		ServerLifecycleEvents.SERVER_STOPPING.register(this::save);
		// Downed players are not saved, so none may be saved invulnerable
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> downedPlayers.keySet().forEach(uuid -> {
			ServerPlayer player = server.getPlayerList().getPlayer(uuid);
			if (player != null) {
				player.setInvulnerable(false);
			}
		}));
		ServerTickEvents.END_SERVER_TICK.register(this::tick);
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> initialize(handler.player));
		// Returning false from ALLOW_DAMAGE cancels the hit; damage to non-players is always
		// allowed.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !(entity instanceof ServerPlayer player) || !shouldCancelDamage(player, source, amount));
		// Returning false from ALLOW_DEATH keeps the player alive, which happens exactly when they
		// have just been downed.
		ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> !(entity instanceof ServerPlayer player) || !shouldDownInsteadOfDeath(player, source));

		AttackEntityCallback.EVENT.register(this::onAttackEntity);
		UseEntityCallback.EVENT.register(this::onUseEntity);
		// FAIL stops ghosts and downed players from attacking blocks; PASS leaves the event to
		// other handlers.
		AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> isGhost(player) || isDowned(player) ? InteractionResult.FAIL : InteractionResult.PASS);
		UseBlockCallback.EVENT.register(this::onUseBlock);
		UseItemCallback.EVENT.register((player, level, hand) -> isGhost(player) || isDowned(player) ? InteractionResult.FAIL : InteractionResult.PASS);

		// Anyone can run /lives; the /norrerio tree needs gamemaster permission. "set" accepts 0,
		// which makes a ghost, while "give" and "take" need at least 1, and "take" passes a
		// negative amount that addLives clamps at 0.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(Commands.literal("lives").executes(context -> sendOwnLives(context.getSource())));

			dispatcher.register(Commands.literal("norrerio")
					.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
					.then(Commands.literal("lives")
							.then(Commands.literal("get")
									.then(Commands.argument("player", EntityArgument.player())
											.executes(context -> sendLives(context.getSource(), EntityArgument.getPlayer(context, "player")))))
							.then(Commands.literal("set")
									.then(Commands.argument("player", EntityArgument.player())
											.then(Commands.argument("amount", IntegerArgumentType.integer(0))
													.executes(context -> setLives(context.getSource(), EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "amount"))))))
							.then(Commands.literal("give")
									.then(Commands.argument("player", EntityArgument.player())
											.then(Commands.argument("amount", IntegerArgumentType.integer(1))
													.executes(context -> addLives(context.getSource(), EntityArgument.getPlayer(context, "player"), IntegerArgumentType.getInteger(context, "amount"))))))
							.then(Commands.literal("take")
									.then(Commands.argument("player", EntityArgument.player())
											.then(Commands.argument("amount", IntegerArgumentType.integer(1))
													.executes(context -> addLives(context.getSource(), EntityArgument.getPlayer(context, "player"), -IntegerArgumentType.getInteger(context, "amount")))))))
					.then(Commands.literal("shrine")
							.then(Commands.literal("spawn")
									.executes(context -> spawnShrine(context.getSource().getLevel(), BlockPos.containing(context.getSource().getPosition()), context.getSource())))));
		});
	}

	/**
	 * True means the hit is cancelled.
	 */
	public boolean shouldCancelDamage(ServerPlayer player, DamageSource source, float amount) {
		initialize(player);
		// A kill issued by loseLife must go through once
		if (forcedDeaths.remove(player.getUUID())) {
			return false;
		}
		// Runs before the ghost and downed check, so hits on an already downed player still
		// refresh the combat tag.
		recordCombatDamage(player, source);
		return isGhost(player) || isDowned(player);
	}

	/**
	 * True means the death is cancelled and the player is now downed. Ghosts, players who are
	 * already downed and players with invulnerable abilities die normally, as does anyone with no
	 * creditable player attacker.
	 */
	public boolean shouldDownInsteadOfDeath(ServerPlayer player, DamageSource source) {
		initialize(player);
		if (isGhost(player) || isDowned(player) || player.getAbilities().invulnerable) {
			return false;
		}

		// The attacker is taken from this damage source or, failing that, from an unexpired combat
		// tag.
		ServerPlayer attackingPlayer = combatAttacker(player, source);
		if (attackingPlayer == null) {
			return false;
		}

		down(player, attackingPlayer, source);
		return true;
	}

	/**
	 * Accepts any Entity so callbacks can pass a Player directly. Asking about a player who has no
	 * record creates one with the starting lives and marks the data dirty.
	 */
	public boolean isGhost(Entity entity) {
		return entity instanceof ServerPlayer player && getData(player).ghost;
	}

	public boolean isDowned(Entity entity) {
		return entity instanceof ServerPlayer player && downedPlayers.containsKey(player.getUUID());
	}

	/**
	 * A left-click on a downed player executes them, but only when it comes from the player who
	 * downed them and the execute delay has passed. SUCCESS consumes the click.
	 */
	private InteractionResult onAttackEntity(Player player, Level level, InteractionHand hand, Entity entity, EntityHitResult hitResult) {
		if (level.isClientSide()) {
			return InteractionResult.PASS;
		}
		if (isGhost(player) || isDowned(player)) {
			return InteractionResult.FAIL;
		}
		if (!(entity instanceof ServerPlayer target) || !(player instanceof ServerPlayer attacker) || !isDowned(target)) {
			return InteractionResult.PASS;
		}

		DownedPlayer downed = downedPlayers.get(target.getUUID());
		if (downed == null || !downed.attacker.equals(attacker.getUUID())) {
			return InteractionResult.PASS;
		}

		// Remaining time is rounded up to whole seconds: a 10 s delay is 200 ticks, and at
		// ticksDown 150 the message shows (200 - 150 + 19) / 20 = 3s.
		if (downed.ticksDown >= executeDelayTicks()) {
			// loseLife runs before the broadcast; executedMessage reads the attacker's main-hand
			// item at this moment.
			loseLife(target, "executed by " + attacker.getGameProfile().name());
			broadcastCombatMessage(executedMessage(target, attacker));
			attacker.sendSystemMessage(Component.literal("Executed " + target.getGameProfile().name() + "."));
		} else {
			attacker.sendSystemMessage(Component.literal("Execution unlocks in " + ((executeDelayTicks() - downed.ticksDown + 19) / 20) + "s."));
		}
		return InteractionResult.SUCCESS;
	}

	/**
	 * A right-click on a downed player by the player who downed them, without crouching, opens
	 * loot. Any other player who is not crouching gets a hint, and any crouching player, including
	 * the one who downed them, starts or continues a revive.
	 */
	private InteractionResult onUseEntity(Player player, Level level, InteractionHand hand, Entity entity, EntityHitResult hitResult) {
		if (level.isClientSide()) {
			return InteractionResult.PASS;
		}
		if (isGhost(player) || isDowned(player)) {
			return InteractionResult.FAIL;
		}
		if (!(entity instanceof ServerPlayer target) || !(player instanceof ServerPlayer reviver) || !isDowned(target)) {
			return InteractionResult.PASS;
		}

		DownedPlayer downed = downedPlayers.get(target.getUUID());
		if (downed != null && downed.attacker.equals(reviver.getUUID()) && !player.isCrouching()) {
			openDownedLootScreen(reviver, target);
			return InteractionResult.SUCCESS;
		}
		if (!player.isCrouching()) {
			reviver.sendSystemMessage(Component.literal("Crouch and hold right-click to revive."));
			return InteractionResult.SUCCESS;
		}

		startOrContinueRevive(reviver, target);
		return InteractionResult.SUCCESS;
	}

	/**
	 * A right-click on a Revival Shrine opens the shrine screen, or revives directly for clients
	 * that cannot receive it.
	 */
	private InteractionResult onUseBlock(Player player, Level level, InteractionHand hand, BlockHitResult hitResult) {
		if (level.isClientSide()) {
			return InteractionResult.PASS;
		}
		if (isGhost(player) || isDowned(player)) {
			return InteractionResult.FAIL;
		}
		if (!(player instanceof ServerPlayer reviver) || !isRevivalShrine(level, hitResult.getBlockPos())) {
			return InteractionResult.PASS;
		}

		// Clients without the mod get a direct revive attempt on the first ghost instead of the screen
		if (ServerPlayNetworking.canSend(reviver, ShrinePackets.OpenShrineScreen.TYPE)) {
			openShrineScreen(reviver, hitResult.getBlockPos());
		} else {
			// The payload looks like "uuidA|Alice\nuuidB|Bob"; splitting on the first '|' with
			// limit 2 gives "uuidA" at index 0.
			handleShrineReviveRequest(reviver, hitResult.getBlockPos(), ghostListPayload().split("\\|", 2)[0]);
		}
		return InteractionResult.SUCCESS;
	}

	/**
	 * Revive attempts are ticked before downed players, so a revive that completes this tick
	 * removes the target before their bleed-out can be checked. Both loops walk copies because
	 * loseLife and reviveDowned remove entries from these maps during the loop.
	 */
	private void tick(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			initialize(player);
			if (isGhost(player)) {
				applyGhost(player);
			}
		}

		for (ReviveAttempt attempt : new ArrayList<>(reviveAttempts.values())) {
			if (tickReviveAttempt(attempt)) {
				// Removal is by reviver key, matching how reviveAttempts is keyed.
				reviveAttempts.remove(attempt.reviver);
			}
		}

		for (DownedPlayer downed : new ArrayList<>(downedPlayers.values())) {
			if (tickDowned(server, downed)) {
				downedPlayers.remove(downed.player);
			}
		}

		// Autosaves when dirty on ticks that are a multiple of 200, which at 20 ticks per second
		// is every 10 s.
		if (dirty && server.getTickCount() % 200 == 0) {
			save(server);
		}
	}

	/**
	 * Returns true when the downed state ended by bleeding out. An offline downed player keeps
	 * their entry, and their timer stays frozen until they return.
	 */
	private boolean tickDowned(MinecraftServer server, DownedPlayer downed) {
		ServerPlayer player = server.getPlayerList().getPlayer(downed.player);
		if (player == null) {
			return false;
		}

		// Any attempt aimed at this player pauses the bleed timer; tickReviveAttempt has already
		// dropped invalid attempts earlier in the same tick.
		boolean reviveInProgress = reviveAttempts.values().stream().anyMatch(attempt -> attempt.target.equals(downed.player));
		if (!reviveInProgress) {
			downed.ticksDown++;
		}
		applyDowned(player);
		enforceDownedPosition(player, downed);
		// A 30 s bleed-out is 600 ticks; at ticksDown 590 the remaining time is 10 ticks, shown as
		// (10 + 19) / 20 = 1s.
		int remaining = bleedOutTicks() - downed.ticksDown;
		if (remaining > 0) {
			String status = reviveInProgress ? "Reviving" : ((remaining + 19) / 20) + "s until bleed out";
			// The true flag shows the text on the action bar instead of in chat.
			player.sendSystemMessage(Component.literal("Downed: " + status), true);
			ServerPlayer attacker = server.getPlayerList().getPlayer(downed.attacker);
			if (attacker != null) {
				int executeRemaining = Math.max(0, executeDelayTicks() - downed.ticksDown);
				String executeText = executeRemaining == 0 ? "Execute/Loot ready" : "Execute/Loot in " + ((executeRemaining + 19) / 20) + "s";
				String bleedOutText = reviveInProgress ? "Bleed out paused" : "Bleed out " + ((remaining + 19) / 20) + "s";
				attacker.sendSystemMessage(Component.literal(player.getGameProfile().name() + " downed | " + executeText + " | " + bleedOutText), true);
			}
			// A chat reminder every 100 ticks (5 s); for example, remaining 500 prints "Bleeding
			// out in 25s."
			if (!reviveInProgress && remaining % 100 == 0) {
				player.sendSystemMessage(Component.literal("Bleeding out in " + (remaining / 20) + "s."));
			}
		}

		// While a revive is in progress ticksDown does not grow, so the player cannot bleed out
		// during it.
		if (downed.ticksDown >= bleedOutTicks()) {
			loseLife(player, "bled out");
			return true;
		}
		return false;
	}

	/**
	 * Returns true to drop the attempt. It ends when either player is offline, the target is no
	 * longer downed, the reviver is a ghost, stops crouching or moves out of range. Only crouching
	 * and distance are checked each tick, not a held click.
	 */
	private boolean tickReviveAttempt(ReviveAttempt attempt) {
		ServerPlayer reviver = server.getPlayerList().getPlayer(attempt.reviver);
		ServerPlayer target = server.getPlayerList().getPlayer(attempt.target);
		if (reviver == null || target == null || !isDowned(target) || isGhost(reviver) || !reviver.isCrouching() || reviver.distanceToSqr(target) > reviveRangeSquared()) {
			return true;
		}

		attempt.ticks++;
		// With a 5 s revive time this needs 100 ticks of staying crouched in range.
		if (attempt.ticks >= downedReviveTicks()) {
			reviveDowned(target);
			reviver.sendSystemMessage(Component.literal("Revived " + target.getGameProfile().name() + "."));
			return true;
		}
		return false;
	}

	private void down(ServerPlayer victim, ServerPlayer attacker, DamageSource source) {
		// Position and rotation are captured now, and enforceDownedPosition holds the player there
		// every tick.
		downedPlayers.put(victim.getUUID(), new DownedPlayer(victim.getUUID(), attacker.getUUID(), victim.position(), victim.getYRot(), victim.getXRot()));
		// Health goes back to 1 so the death that triggered ALLOW_DEATH does not go ahead.
		victim.setHealth(1.0F);
		applyDowned(victim);
		playCue(victim.level(), victim.position(), ParticleTypes.DAMAGE_INDICATOR, SoundEvents.WITHER_HURT);

		// The message is built before the combat tag is removed on the next line, because
		// downedMessage may need that tag to name the attacker.
		broadcastCombatMessage(downedMessage(victim, source));
		combatStates.remove(victim.getUUID());
		victim.sendSystemMessage(Component.literal("You are downed. You can be revived for " + config.bleedOutSeconds + "s."));
		attacker.sendSystemMessage(Component.literal(victim.getGameProfile().name() + " is downed. After " + config.executeDelaySeconds + "s, left-click executes and right-click loots one item."));
	}

	/**
	 * Undoes the downed state and leaves the player with at least 10 health.
	 */
	private void reviveDowned(ServerPlayer target) {
		downedPlayers.remove(target.getUUID());
		combatStates.remove(target.getUUID());
		target.setInvulnerable(false);
		target.setNoGravity(false);
		target.setInvisible(false);
		target.setPose(Pose.STANDING);
		target.setHealth(Math.max(target.getHealth(), 10.0F));
		playCue(target.level(), target.position(), ParticleTypes.TOTEM_OF_UNDYING, SoundEvents.TOTEM_USE);
		target.sendSystemMessage(Component.literal("You were revived."));
	}

	/**
	 * Clears every downed, combat and revive entry involving the player and takes one life,
	 * floored at 0. Going from 1 life to 0 makes a ghost, and at 0 the player stays at 0. It then
	 * forces a real kill.
	 */
	private void loseLife(ServerPlayer player, String reason) {
		downedPlayers.remove(player.getUUID());
		combatStates.remove(player.getUUID());
		reviveAttempts.values().removeIf(attempt -> attempt.target.equals(player.getUUID()) || attempt.reviver.equals(player.getUUID()));

		PlayerData data = getData(player);
		data.lives = Math.max(0, data.lives - 1);
		data.ghost = data.lives <= 0;
		dirty = true;
		player.sendSystemMessage(Component.literal("You lost a life (" + reason + "). Lives: " + data.lives));
		playCue(player.level(), player.position(), ParticleTypes.SOUL, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value());
		if (data.ghost) {
			player.sendSystemMessage(Component.literal("You are now a ghost. A player must revive you at a Revival Shrine."));
			applyGhost(player);
		}
		syncLives(player);
		syncGhosts();
		syncPlayerLives();
		// Resets the flags set by applyDowned, and by applyGhost just above, before the kill
		// below.
		player.setInvulnerable(false);
		player.setNoGravity(false);
		player.setInvisible(false);
		player.setPose(Pose.STANDING);
		player.setHealth(Math.max(player.getHealth(), 1.0F));
		// The entry makes shouldCancelDamage let this hit through. The combat tag was removed
		// above and genericKill has no causing entity, so shouldDownInsteadOfDeath finds no
		// attacker and the player dies instead of being downed again.
		forcedDeaths.add(player.getUUID());
		player.hurtServer(player.level(), player.damageSources().genericKill(), Float.MAX_VALUE);
	}

	/**
	 * computeIfAbsent runs the lambda, and sends the "Reviving" message, only when the reviver has
	 * no attempt yet.
	 */
	private void startOrContinueRevive(ServerPlayer reviver, ServerPlayer target) {
		ReviveAttempt attempt = reviveAttempts.computeIfAbsent(reviver.getUUID(), uuid -> {
			reviver.sendSystemMessage(Component.literal("Reviving " + target.getGameProfile().name() + "..."));
			return new ReviveAttempt(reviver.getUUID(), target.getUUID());
		});
		// Switching to a different downed player restarts the count from zero, without a new
		// message.
		if (!attempt.target.equals(target.getUUID())) {
			attempt.target = target.getUUID();
			attempt.ticks = 0;
		}
	}

	/**
	 * The reviver pays one life and needs at least 2, so they never become a ghost by reviving;
	 * for example, a reviver with 3 lives drops to 2 and the ghost gets 1. The ghost is moved to
	 * the top center of the shrine block in the reviver's dimension.
	 */
	private void reviveGhost(ServerPlayer reviver, ServerPlayer ghost, BlockPos shrinePos) {
		PlayerData reviverData = getData(reviver);
		PlayerData ghostData = getData(ghost);
		if (reviverData.lives <= 1) {
			reviver.sendSystemMessage(Component.literal("You need at least 2 lives to revive a ghost."));
			return;
		}

		reviverData.lives--;
		ghostData.lives = 1;
		ghostData.ghost = false;
		dirty = true;
		removeGhost(ghost);
		ghost.teleportTo(reviver.level(), shrinePos.getX() + 0.5D, shrinePos.getY() + 1.0D, shrinePos.getZ() + 0.5D, Set.of(), ghost.getYRot(), ghost.getXRot(), false);
		ghost.setHealth(20.0F);
		playCue(reviver.level(), Vec3.atCenterOf(shrinePos), ParticleTypes.TOTEM_OF_UNDYING, SoundEvents.BEACON_POWER_SELECT);
		syncLives(reviver);
		syncLives(ghost);
		syncGhosts();
		syncPlayerLives();
		reviver.sendSystemMessage(Component.literal("Revived " + ghost.getGameProfile().name() + " for 1 life. Lives: " + reviverData.lives));
		ghost.sendSystemMessage(Component.literal("You were revived at the Revival Shrine with 1 life."));
	}

	public void handleShrineReviveRequest(ServerPlayer reviver, BlockPos shrinePos, String ghostUuid) {
		// All of these failures report the same distance message. The range is measured from the
		// shrine block's center.
		if (isGhost(reviver) || isDowned(reviver) || !isRevivalShrine(reviver.level(), shrinePos) || reviver.position().distanceToSqr(Vec3.atCenterOf(shrinePos)) > shrineRangeSquared()) {
			reviver.sendSystemMessage(Component.literal("You are too far away from the Revival Shrine."));
			return;
		}

		ServerPlayer ghost = selectedGhost(reviver, ghostUuid);
		if (ghost == null) {
			reviver.sendSystemMessage(Component.literal("Select a dead player to revive."));
			openShrineScreen(reviver, shrinePos);
			return;
		}

		reviveGhost(reviver, ghost, shrinePos);
		// The screen is reopened so the client sees the updated lives and ghost list.
		openShrineScreen(reviver, shrinePos);
	}

	/**
	 * canRevive mirrors reviveGhost's 2-life rule. The packet is sent without a canSend check,
	 * while onUseBlock checks before calling this.
	 */
	private void openShrineScreen(ServerPlayer reviver, BlockPos shrinePos) {
		PlayerData reviverData = getData(reviver);
		String ghosts = ghostListPayload();
		boolean hasGhosts = !ghosts.isEmpty();
		boolean canRevive = hasGhosts && reviverData.lives > 1;
		String status;
		if (!hasGhosts) {
			status = "No dead players to revive.";
		} else if (reviverData.lives <= 1) {
			status = "You need at least 2 lives.";
		} else {
			status = "Select a dead player.";
		}
		ServerPlayNetworking.send(reviver, new ShrinePackets.OpenShrineScreen(shrinePos, reviverData.lives, ghosts, canRevive, status));
	}

	private void openDownedLootScreen(ServerPlayer attacker, ServerPlayer target) {
		DownedPlayer downed = downedPlayers.get(target.getUUID());
		if (downed == null) {
			attacker.sendSystemMessage(Component.literal("That player can no longer be looted."));
			return;
		}
		if (!canOpenDownedLoot(attacker, target, downed.attacker, downed.ticksDown, true)) {
			return;
		}

		// Clients without the mod get the chest menu instead of the screen
		if (ServerPlayNetworking.canSend(attacker, ShrinePackets.OpenDownedLootScreen.TYPE)) {
			// Item list lines are "slot|name|count" joined by newlines, for example "0|Diamond
			// Sword|1\n5|Bread|12".
			StringBuilder items = new StringBuilder();
			for (int slot : DownedLootMenu.collectLootableSlots(target)) {
				ItemStack stack = target.getInventory().getItem(slot);
				items.append(items.isEmpty() ? "" : "\n").append(slot).append('|').append(stack.getHoverName().getString()).append('|').append(stack.getCount());
			}
			ServerPlayNetworking.send(attacker, new ShrinePackets.OpenDownedLootScreen(target.getUUID().toString(), target.getGameProfile().name(), items.toString(), true, "Choose one item to take."));
			return;
		}

		// The menu receives the current attacker UUID and ticksDown, which canOpenDownedLoot later
		// compares against the live downed record.
		attacker.openMenu(new SimpleMenuProvider(
				(containerId, inventory, player) -> new DownedLootMenu(containerId, inventory, attacker, target, downed.attacker, downed.ticksDown, this),
				Component.literal("Loot " + target.getGameProfile().name())));
	}

	/**
	 * A malformed UUID string makes UUID.fromString throw, which is treated the same as a victim
	 * who is no longer downed. The current record supplies the expected attacker and ticks, so
	 * those checks reduce to attacker identity and the execute delay.
	 */
	public void handleDownedLootRequest(ServerPlayer attacker, String victimUuid, int slot) {
		DownedPlayer downed;
		try {
			downed = downedPlayers.get(UUID.fromString(victimUuid));
		} catch (IllegalArgumentException exception) {
			downed = null;
		}
		ServerPlayer target = downed == null ? null : server.getPlayerList().getPlayer(downed.player);
		if (target == null) {
			attacker.sendSystemMessage(Component.literal("That player can no longer be looted."));
			return;
		}
		takeSingleDownedLoot(attacker, target, downed.attacker, downed.ticksDown, slot);
	}

	/**
	 * Returns an online ghost other than the reviver, or null for anything else, including
	 * malformed UUID text.
	 */
	private ServerPlayer selectedGhost(ServerPlayer reviver, String uuidText) {
		try {
			ServerPlayer player = reviver.level().getServer().getPlayerList().getPlayer(UUID.fromString(uuidText));
			return player != null && player != reviver && isGhost(player) ? player : null;
		} catch (IllegalArgumentException exception) {
			return null;
		}
	}

	private int spawnShrine(ServerLevel level, BlockPos pos, CommandSourceStack source) {
		// Flag 3 updates neighbouring blocks and sends the change to clients.
		level.setBlock(pos, ModBlocks.REVIVAL_SHRINE.defaultBlockState(), 3);
		// Keys look like "<dimension id>:x, y, z".
		saveData.shrines.put(level.dimension().identifier().toString() + ":" + pos.toShortString(), true);
		dirty = true;
		source.sendSuccess(() -> Component.literal("Spawned Revival Shrine at " + pos.toShortString()), true);
		return 1;
	}

	private boolean isRevivalShrine(Level level, BlockPos pos) {
		return level.getBlockState(pos).is(ModBlocks.REVIVAL_SHRINE);
	}

	private int sendLives(CommandSourceStack source, ServerPlayer player) {
		PlayerData data = getData(player);
		source.sendSuccess(() -> Component.literal(player.getGameProfile().name() + " has " + data.lives + " lives" + (data.ghost ? " and is a ghost." : ".")), false);
		// The lives count is also the command's result value.
		return data.lives;
	}

	private int sendOwnLives(CommandSourceStack source) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		PlayerData data = getData(player);
		source.sendSuccess(() -> Component.literal("You have " + data.lives + " lives" + (data.ghost ? " and are a ghost." : ".")), false);
		return data.lives;
	}

	/**
	 * The argument type keeps amount at 0 or above; 0 turns the player into a ghost, anything
	 * higher restores visibility and vulnerability.
	 */
	private int setLives(CommandSourceStack source, ServerPlayer player, int amount) {
		PlayerData data = getData(player);
		data.lives = amount;
		data.ghost = amount <= 0;
		dirty = true;
		if (data.ghost) {
			applyGhost(player);
		} else {
			removeGhost(player);
		}
		syncLives(player);
		syncGhosts();
		syncPlayerLives();
		source.sendSuccess(() -> Component.literal("Set " + player.getGameProfile().name() + " to " + amount + " lives."), true);
		return amount;
	}

	private int addLives(CommandSourceStack source, ServerPlayer player, int amount) {
		PlayerData data = getData(player);
		// Clamped at zero: 2 lives minus 5 gives max(0, -3) = 0, which makes a ghost.
		data.lives = Math.max(0, data.lives + amount);
		data.ghost = data.lives <= 0;
		dirty = true;
		if (data.ghost) {
			applyGhost(player);
		} else {
			removeGhost(player);
		}
		syncLives(player);
		syncGhosts();
		syncPlayerLives();
		source.sendSuccess(() -> Component.literal("Changed " + player.getGameProfile().name() + "'s lives by " + amount + ". Lives: " + data.lives), true);
		return data.lives;
	}

	/**
	 * Runs on join, for every online player each tick, and at each damage and death check. It puts
	 * the record back into saveData so it is saved, reapplies ghost flags and sends the lives and
	 * ghost lists to all online players.
	 */
	private void initialize(ServerPlayer player) {
		PlayerData data = players.computeIfAbsent(player.getUUID(), uuid -> new PlayerData(config.startingLives));
		saveData.players.put(player.getUUID().toString(), data);
		if (data.ghost) {
			applyGhost(player);
		}
		syncLives(player);
		syncGhosts();
		syncPlayerLives();
	}

	/**
	 * Non-player entities get a fresh default record that is not stored anywhere.
	 */
	private PlayerData getData(Entity entity) {
		if (entity instanceof ServerPlayer player) {
			return players.computeIfAbsent(player.getUUID(), uuid -> {
				PlayerData data = new PlayerData(config.startingLives);
				saveData.players.put(uuid.toString(), data);
				dirty = true;
				return data;
			});
		}
		return new PlayerData();
	}

	/**
	 * Invulnerability blocks further hits while downed, the swimming pose lays the player flat,
	 * and health stays at least 1.
	 */
	private void applyDowned(ServerPlayer player) {
		player.setInvulnerable(true);
		player.setNoGravity(false);
		player.setPose(Pose.SWIMMING);
		player.setDeltaMovement(Vec3.ZERO);
		player.setHealth(Math.max(player.getHealth(), 1.0F));
		player.stopUsingItem();
	}

	private void enforceDownedPosition(ServerPlayer player, DownedPlayer downed) {
		player.setDeltaMovement(Vec3.ZERO);
		// 0.0001 is the squared distance, so the player is teleported back only after drifting
		// more than 0.01 blocks, with the locked rotation restored too.
		if (player.position().distanceToSqr(downed.lockedPosition) > 0.0001D) {
			player.teleportTo(player.level(), downed.lockedPosition.x, downed.lockedPosition.y, downed.lockedPosition.z, Set.of(), downed.yRot, downed.xRot, false);
		}
	}

	/**
	 * tick() reapplies this every tick while the player is a ghost.
	 */
	private void applyGhost(ServerPlayer player) {
		player.setInvulnerable(true);
		player.setInvisible(true);
		player.setNoGravity(false);
		player.stopUsingItem();
	}

	private void removeGhost(ServerPlayer player) {
		player.setInvulnerable(false);
		player.setInvisible(false);
	}

	/**
	 * Only hits with a creditable player attacker refresh the tag, and each one overwrites the
	 * previous attacker.
	 */
	private void recordCombatDamage(ServerPlayer victim, DamageSource source) {
		ServerPlayer attacker = directAttackingPlayer(victim, source);
		if (attacker == null || server == null) {
			return;
		}
		combatStates.put(victim.getUUID(), new CombatState(attacker.getUUID(), server.getTickCount()));
	}

	/**
	 * Checks the damage itself first, then a combat tag. With a 15 s tag (300 ticks), a hit at
	 * tick 1000 still credits a death at tick 1250, but at tick 1301 the tag has expired and is
	 * deleted. Tags pointing to an offline player, the victim or a ghost are also deleted.
	 */
	private ServerPlayer combatAttacker(ServerPlayer victim, DamageSource source) {
		ServerPlayer directAttacker = directAttackingPlayer(victim, source);
		if (directAttacker != null) {
			return directAttacker;
		}

		CombatState combatState = combatStates.get(victim.getUUID());
		if (combatState == null || server == null) {
			return null;
		}

		if (server.getTickCount() - combatState.lastCombatTick > combatTagTicks()) {
			combatStates.remove(victim.getUUID());
			return null;
		}

		ServerPlayer attacker = server.getPlayerList().getPlayer(combatState.attacker);
		if (attacker == null || attacker == victim || isGhost(attacker)) {
			combatStates.remove(victim.getUUID());
			return null;
		}
		return attacker;
	}

	/**
	 * Uses the damage's causing entity first, then for a TNT minecart blast credits its
	 * controlling passenger, or else its first passenger.
	 */
	private ServerPlayer directAttackingPlayer(ServerPlayer victim, DamageSource source) {
		ServerPlayer attackingPlayer = playerAttackerFromEntity(victim, source.getEntity());
		if (attackingPlayer != null) {
			return attackingPlayer;
		}

		if (source.getDirectEntity() instanceof MinecartTNT minecart) {
			attackingPlayer = playerAttackerFromEntity(victim, minecart.getControllingPassenger());
			if (attackingPlayer != null) {
				return attackingPlayer;
			}
			return playerAttackerFromEntity(victim, minecart.getFirstPassenger());
		}

		return null;
	}

	private ServerPlayer playerAttackerFromEntity(ServerPlayer victim, Entity attacker) {
		// Self-damage and damage from ghosts are never credited to a player.
		if (!(attacker instanceof ServerPlayer attackingPlayer) || attackingPlayer == victim || isGhost(attackingPlayer)) {
			return null;
		}
		return attackingPlayer;
	}

	/**
	 * Reloads the config on every start. With no save file the in-memory data is kept. The final
	 * saveData is filled in place instead of being replaced, so references to its maps stay valid.
	 */
	private void load(MinecraftServer server) {
		this.server = server;
		config = NorreRioConfig.load(server);
		Path path = savePath(server);
		if (!Files.exists(path)) {
			return;
		}

		try (Reader reader = Files.newBufferedReader(path)) {
			SaveData loaded = GSON.fromJson(reader, SaveData.class);
			if (loaded != null) {
				saveData.players.clear();
				saveData.players.putAll(loaded.players);
				saveData.shrines.clear();
				saveData.shrines.putAll(loaded.shrines);
				players.clear();
				for (Map.Entry<String, PlayerData> entry : saveData.players.entrySet()) {
					players.put(UUID.fromString(entry.getKey()), entry.getValue());
				}
			}
		} catch (IOException | IllegalArgumentException | JsonSyntaxException exception) {
			NorreRio.LOGGER.warn("Could not load NorreRio data", exception);
		}
	}

	private void save(MinecraftServer server) {
		// Returns without writing before load() has set a server.
		if (server == null) {
			return;
		}
		try {
			Path path = savePath(server);
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(saveData, writer);
			}
			// Cleared only after a successful write, so a failed save is retried at the next
			// autosave.
			dirty = false;
		} catch (IOException exception) {
			NorreRio.LOGGER.warn("Could not save NorreRio data", exception);
		}
	}

	private Path savePath(MinecraftServer server) {
		// Resolves to <world folder>/data/norrerio.json.
		return server.getWorldPath(LevelResource.ROOT).resolve("data").resolve("norrerio.json");
	}

	private int executeDelayTicks() {
		// Config values are in seconds; at 20 ticks per second, 10 s gives 200 ticks.
		return config.executeDelaySeconds * 20;
	}

	private int bleedOutTicks() {
		return config.bleedOutSeconds * 20;
	}

	private int downedReviveTicks() {
		return config.downedReviveSeconds * 20;
	}

	private int combatTagTicks() {
		return config.combatTagSeconds * 20;
	}

	private double reviveRangeSquared() {
		// Squared so it can be compared with distanceToSqr; a range of 3 gives 9.
		return config.downedReviveRange * config.downedReviveRange;
	}

	private double shrineRangeSquared() {
		return config.shrineRange * config.shrineRange;
	}

	private void syncLives(ServerPlayer player) {
		// Clients that have not registered this packet type are skipped.
		if (!ServerPlayNetworking.canSend(player, ShrinePackets.LivesSync.TYPE)) {
			return;
		}
		PlayerData data = getData(player);
		ServerPlayNetworking.send(player, new ShrinePackets.LivesSync(data.lives, data.ghost));
	}

	private void syncGhosts() {
		if (server == null) {
			return;
		}
		String payload = ghostListPayload();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (ServerPlayNetworking.canSend(player, ShrinePackets.GhostListSync.TYPE)) {
				ServerPlayNetworking.send(player, new ShrinePackets.GhostListSync(payload));
			}
		}
	}

	private void syncPlayerLives() {
		if (server == null) {
			return;
		}
		String payload = playerLivesPayload();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (ServerPlayNetworking.canSend(player, ShrinePackets.PlayerLivesListSync.TYPE)) {
				ServerPlayNetworking.send(player, new ShrinePackets.PlayerLivesListSync(payload));
			}
		}
	}

	/**
	 * Checks run in order and report only the first failure when sendMessage is set. Because
	 * ticksDown only grows while the player stays downed, a snapshot with a higher
	 * requiredTicksDown than the live record means the player was downed again since the snapshot
	 * was taken.
	 */
	public boolean canOpenDownedLoot(ServerPlayer attacker, ServerPlayer target, UUID expectedAttacker, int requiredTicksDown, boolean sendMessage) {
		DownedPlayer downed = downedPlayers.get(target.getUUID());
		if (isGhost(attacker) || isDowned(attacker) || downed == null) {
			if (sendMessage) {
				attacker.sendSystemMessage(Component.literal("That player can no longer be looted."));
			}
			return false;
		}
		if (!downed.attacker.equals(expectedAttacker) || !expectedAttacker.equals(attacker.getUUID())) {
			if (sendMessage) {
				attacker.sendSystemMessage(Component.literal("Only the player who downed them can loot."));
			}
			return false;
		}
		if (downed.ticksDown < executeDelayTicks() || downed.ticksDown < requiredTicksDown) {
			if (sendMessage) {
				// For example, with a 200-tick delay at ticksDown 150 this shows (200 - 150 + 19)
				// / 20 = 3s.
				attacker.sendSystemMessage(Component.literal("Loot unlocks in " + ((executeDelayTicks() - downed.ticksDown + 19) / 20) + "s."));
			}
			return false;
		}
		if (downed.itemLooted) {
			if (sendMessage) {
				attacker.sendSystemMessage(Component.literal("You already took an item from this downed player."));
			}
			return false;
		}
		// Looting uses the same range as reviving.
		if (attacker.distanceToSqr(target) > reviveRangeSquared()) {
			if (sendMessage) {
				attacker.sendSystemMessage(Component.literal("You are too far away to loot."));
			}
			return false;
		}
		if (target.getInventory().getContainerSize() <= 0 || !hasLootableItems(target)) {
			if (sendMessage) {
				attacker.sendSystemMessage(Component.literal("No lootable items available."));
			}
			return false;
		}
		return true;
	}

	/**
	 * Takes a single item from one slot, at most once per downed episode. itemLooted is set only
	 * after a non-empty removal. If the attacker's inventory is full, the item is dropped at the
	 * attacker.
	 */
	public boolean takeSingleDownedLoot(ServerPlayer attacker, ServerPlayer target, UUID expectedAttacker, int requiredTicksDown, int slot) {
		if (!canOpenDownedLoot(attacker, target, expectedAttacker, requiredTicksDown, true)) {
			return false;
		}
		if (!isLootableSlot(slot, target.getInventory())) {
			attacker.sendSystemMessage(Component.literal("That slot cannot be looted."));
			return false;
		}

		ItemStack stolen = target.getInventory().removeItem(slot, 1);
		if (stolen.isEmpty()) {
			attacker.sendSystemMessage(Component.literal("That item is no longer available."));
			return false;
		}
		DownedPlayer downed = downedPlayers.get(target.getUUID());
		if (downed == null) {
			return false;
		}
		downed.itemLooted = true;
		if (!attacker.getInventory().add(stolen.copy())) {
			attacker.drop(stolen.copy(), false, false);
		}
		// Pushes the changed inventories to both clients.
		target.inventoryMenu.broadcastChanges();
		attacker.inventoryMenu.broadcastChanges();
		playCue(attacker.level(), target.position(), ParticleTypes.ITEM_SLIME, SoundEvents.ITEM_PICKUP);
		attacker.sendSystemMessage(Component.literal("Took 1 " + stolen.getDisplayName().getString() + " from " + target.getGameProfile().name() + "."));
		target.sendSystemMessage(Component.literal(attacker.getGameProfile().name() + " took 1 " + stolen.getDisplayName().getString() + " while you were downed."));
		return true;
	}

	private boolean hasLootableItems(ServerPlayer target) {
		Inventory inventory = target.getInventory();
		for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
			if (isLootableSlot(slot, inventory)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isLootableSlot(int slot, Inventory inventory) {
		// The bounds check also covers slot numbers sent by clients. The offhand slot and empty
		// slots are never lootable.
		return slot >= 0 && slot < inventory.getContainerSize() && slot != Inventory.SLOT_OFFHAND && !inventory.getItem(slot).isEmpty();
	}

	/**
	 * Returns one "uuid|name" line per online ghost, joined by newlines, or an empty string when
	 * there are none.
	 */
	private String ghostListPayload() {
		StringBuilder builder = new StringBuilder();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (isGhost(player)) {
				if (!builder.isEmpty()) {
					builder.append('\n');
				}
				builder.append(player.getUUID()).append('|').append(player.getGameProfile().name());
			}
		}
		return builder.toString();
	}

	/**
	 * Returns one "uuid|lives" line per online player.
	 */
	private String playerLivesPayload() {
		StringBuilder builder = new StringBuilder();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			PlayerData data = getData(player);
			if (!builder.isEmpty()) {
				builder.append('\n');
			}
			builder.append(player.getUUID()).append('|').append(data.lives);
		}
		return builder.toString();
	}

	private void playCue(ServerLevel level, Vec3 pos, ParticleOptions particle, SoundEvent sound) {
		// Sends 24 particles centered one block above pos.
		level.sendParticles(particle, pos.x, pos.y + 1.0D, pos.z, 24, 0.35D, 0.6D, 0.35D, 0.04D);
		// A null player means no nearby player is left out of hearing the sound.
		level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.PLAYERS, 1.0F, 1.0F);
	}

	private void broadcastCombatMessage(Component message) {
		if (server != null) {
			// false sends the message to chat rather than the action bar.
			server.getPlayerList().broadcastSystemMessage(message, false);
		}
	}

	private Component downedMessage(ServerPlayer victim, DamageSource source) {
		// down() calls this before it removes the combat tag, so a tagged attacker can still be
		// named.
		ServerPlayer attacker = combatAttacker(victim, source);
		Component attackerName = attacker != null ? attacker.getDisplayName() : Component.literal("Unknown");
		Component weaponName = attacker != null ? weaponName(attacker) : Component.literal("unknown weapon");
		return Component.empty()
				.append(victim.getDisplayName())
				.append(Component.literal(" was downed by "))
				.append(attackerName)
				.append(Component.literal(" using "))
				.append(weaponName);
	}

	private Component executedMessage(ServerPlayer victim, ServerPlayer attacker) {
		return Component.empty()
				.append(victim.getDisplayName())
				.append(Component.literal("'s life has been taken by "))
				.append(attacker.getDisplayName())
				.append(Component.literal(" using "))
				.append(weaponName(attacker));
	}

	private Component weaponName(ServerPlayer attacker) {
		ItemStack stack = attacker.getMainHandItem();
		// An empty main hand is described as "their fists".
		return stack.isEmpty() ? Component.literal("their fists") : stack.getDisplayName().copy();
	}

	/**
	 * The shape Gson writes to and reads from norrerio.json.
	 */
	private static class SaveData {
		Map<String, PlayerData> players = new HashMap<>();
		Map<String, Boolean> shrines = new HashMap<>();
	}

	private static class PlayerData {
		/**
		 * The default of 5 applies only through the no-argument constructor; the constructor below
		 * takes the configured starting lives.
		 */
		int lives = 5;
		boolean ghost;

		PlayerData() {
		}

		PlayerData(int lives) {
			this.lives = lives;
		}
	}

	private static class DownedPlayer {
		final UUID player;
		final UUID attacker;
		/**
		 * Where the player was downed; enforceDownedPosition holds them here.
		 */
		final Vec3 lockedPosition;
		final float yRot;
		final float xRot;
		/**
		 * Counts ticks spent online and not being revived; execute, loot and bleed-out timing all
		 * compare against it.
		 */
		int ticksDown;
		/**
		 * Limits looting to one item per downed episode.
		 */
		boolean itemLooted;

		DownedPlayer(UUID player, UUID attacker, Vec3 lockedPosition, float yRot, float xRot) {
			this.player = player;
			this.attacker = attacker;
			this.lockedPosition = lockedPosition;
			this.yRot = yRot;
			this.xRot = xRot;
		}
	}

	private static class ReviveAttempt {
		final UUID reviver;
		/**
		 * Mutable so startOrContinueRevive can retarget the attempt.
		 */
		UUID target;
		int ticks;

		ReviveAttempt(UUID reviver, UUID target) {
			this.reviver = reviver;
			this.target = target;
		}
	}

	private static class CombatState {
		final UUID attacker;
		/**
		 * Server tick count at the most recent credited hit.
		 */
		final int lastCombatTick;

		CombatState(UUID attacker, int lastCombatTick) {
			this.attacker = attacker;
			this.lastCombatTick = lastCombatTick;
		}
	}
}
