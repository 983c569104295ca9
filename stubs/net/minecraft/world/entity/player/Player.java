// Stand-in for Minecraft's Player: lets NorreRio run without the game.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public abstract class Player extends Entity {
}
