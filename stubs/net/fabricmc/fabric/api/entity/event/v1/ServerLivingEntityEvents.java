// Stand-in for Fabric API's ServerLivingEntityEvents: lets NorreRio run without the game.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class ServerLivingEntityEvents {
	public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>();
	public static final Event<AllowDeath> ALLOW_DEATH = new Event<>();

	public interface AllowDamage {
		/**
		 * This takes any Entity, where Fabric passes a LivingEntity; AllowDeath below does the
		 * same.
		 */
		boolean allowDamage(Entity entity, DamageSource source, float amount);
	}

	public interface AllowDeath {
		boolean allowDeath(Entity entity, DamageSource source, float damageAmount);
	}
}
