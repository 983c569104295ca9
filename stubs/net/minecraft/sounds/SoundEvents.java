// Stand-in for Minecraft's SoundEvents: lets NorreRio run without the game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
	public static final SoundEvent WITHER_HURT = new SoundEvent("entity.wither.hurt");
	public static final SoundEvent TOTEM_USE = new SoundEvent("item.totem.use");
	public static final SoundEvent BEACON_POWER_SELECT = new SoundEvent("block.beacon.power_select");
	public static final SoundEvent ITEM_PICKUP = new SoundEvent("entity.item.pickup");
	private static final SoundEvent RESPAWN_ANCHOR_DEPLETE_SOUND = new SoundEvent("block.respawn_anchor.deplete");
	public static final Holder<SoundEvent> RESPAWN_ANCHOR_DEPLETE = () -> RESPAWN_ANCHOR_DEPLETE_SOUND;
}
