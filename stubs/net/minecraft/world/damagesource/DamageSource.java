// Stand-in for Minecraft's DamageSource: lets NorreRio run without the game.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
	private final Entity entity;
	private final boolean bypassesInvulnerability;

	public DamageSource(Entity entity, boolean bypassesInvulnerability) {
		this.entity = entity;
		this.bypassesInvulnerability = bypassesInvulnerability;
	}

	public Entity getEntity() {
		return entity;
	}

	// A melee hit comes straight from the one who caused it
	public Entity getDirectEntity() {
		return entity;
	}

	public boolean bypassesInvulnerability() {
		return bypassesInvulnerability;
	}
}
