// Stand-in for Minecraft's MinecartTNT: lets NorreRio run without the game.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;

// The stand-in world has no minecarts: nothing creates one, and none has riders
public class MinecartTNT extends Entity {
	public Entity getControllingPassenger() {
		return null;
	}

	public Entity getFirstPassenger() {
		return null;
	}
}
