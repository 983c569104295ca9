// Stand-in for Minecraft's DamageSources: lets NorreRio run without the game.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
	public DamageSource genericKill() {
		return new DamageSource(null, true);
	}

	public DamageSource fall() {
		return new DamageSource(null, false);
	}

	public DamageSource playerAttack(Player attacker) {
		return new DamageSource(attacker, false);
	}
}
