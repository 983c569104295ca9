// Stand-in for Minecraft's ParticleTypes: lets NorreRio run without the game.
package net.minecraft.core.particles;

public final class ParticleTypes {
	public static final ParticleOptions DAMAGE_INDICATOR = new ParticleOptions("damage_indicator");
	public static final ParticleOptions TOTEM_OF_UNDYING = new ParticleOptions("totem_of_undying");
	public static final ParticleOptions SOUL = new ParticleOptions("soul");
	public static final ParticleOptions ITEM_SLIME = new ParticleOptions("item_slime");
}
