// Stand-in for Minecraft's EntityHitResult: lets NorreRio run without the game.
package net.minecraft.world.phys;

public class EntityHitResult {
}
