// Stand-in for Minecraft's ServerPlayer: lets NorreRio run without the game.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
	public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu() {
		@Override
		public ItemStack quickMoveStack(Player player, int index) {
			return ItemStack.EMPTY;
		}

		@Override
		public boolean stillValid(Player player) {
			return true;
		}
	};
	public AbstractContainerMenu containerMenu;
	public int permissionLevel;
	public String overlay = "";
	public Pose pose = Pose.STANDING;
	public boolean invulnerable;
	public boolean invisible;
	public boolean noGravity;

	private final MinecraftServer server;
	private final GameProfile profile;
	private final Abilities abilities = new Abilities();
	private final Inventory inventory = new Inventory();
	private Vec3 position = ServerLevel.SPAWN;
	private float yRot;
	private float xRot;
	private float health = 20.0F;
	private int containerCounter;

	// Offline players get the same UUID from the same name on every join
	public ServerPlayer(MinecraftServer server, String name) {
		this.server = server;
		this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
	}

	public GameProfile getGameProfile() {
		return profile;
	}

	public UUID getUUID() {
		return profile.id();
	}

	public Component getDisplayName() {
		return Component.literal(profile.name());
	}

	public ServerLevel level() {
		return server.overworld();
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getMainHandItem() {
		// Always slot 0, whereas the game uses the selected hotbar slot.
		return inventory.getItem(0);
	}

	public DamageSources damageSources() {
		return new DamageSources();
	}

	public Vec3 position() {
		return position;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public double distanceToSqr(ServerPlayer other) {
		return position.distanceToSqr(other.position);
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		// Clamps to a fixed 20, where the game uses the max health attribute.
		this.health = Math.max(0.0F, Math.min(20.0F, health));
	}

	public void setPose(Pose pose) {
		this.pose = pose;
	}

	public void setInvulnerable(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public void setNoGravity(boolean noGravity) {
		this.noGravity = noGravity;
	}

	// The stand-in moves players only by teleporting them, and has no item in use
	public void setDeltaMovement(Vec3 motion) {
	}

	public void stopUsingItem() {
	}

	public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean resetCamera) {
		this.position = new Vec3(x, y, z);
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (invulnerable && !source.bypassesInvulnerability() || abilities.invulnerable) {
			return false;
		}
		for (ServerLivingEntityEvents.AllowDamage listener : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners()) {
			if (!listener.allowDamage(this, source, amount)) {
				return false;
			}
		}
		setHealth(health - amount);
		if (health > 0.0F) {
			return true;
		}
		for (ServerLivingEntityEvents.AllowDeath listener : ServerLivingEntityEvents.ALLOW_DEATH.listeners()) {
			if (!listener.allowDeath(this, source, amount)) {
				return true;
			}
		}
		// Respawns at spawn at once with full health and items kept, whereas the game shows a
		// death screen and drops items unless keepInventory is on.
		server.getPlayerList().broadcastSystemMessage(Component.literal(profile.name() + " died"), false);
		teleportTo(level, ServerLevel.SPAWN.x, ServerLevel.SPAWN.y, ServerLevel.SPAWN.z, Set.of(), 0.0F, 0.0F, false);
		health = 20.0F;
		pose = Pose.STANDING;
		invulnerable = false;
		invisible = false;
		noGravity = false;
		return true;
	}

	public void sendSystemMessage(Component message) {
		sendSystemMessage(message, false);
	}

	public void sendSystemMessage(Component message, boolean overlay) {
		if (overlay) {
			this.overlay = message.getString();
		} else {
			System.out.println("[" + profile.name() + "] " + message.getString());
		}
	}

	public void openMenu(SimpleMenuProvider provider) {
		// Ids keep rising here; the game wraps them from 1 to 100 and closes any open menu first.
		containerMenu = provider.createMenu(++containerCounter, inventory, this);
		System.out.println("[" + profile.name() + "] opened " + provider.getDisplayName().getString() + ": " + containerMenu);
	}

	public void closeContainer() {
		// Sets null, where the game falls back to inventoryMenu.
		containerMenu = null;
		System.out.println("[" + profile.name() + "] menu closed");
	}

	public void drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
		// Only prints; no item entity is spawned.
		System.out.println("[" + profile.name() + "] dropped " + stack);
	}
}
