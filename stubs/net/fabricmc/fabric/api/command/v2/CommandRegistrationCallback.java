// Stand-in for Fabric API's CommandRegistrationCallback: lets NorreRio run without the game.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;

public interface CommandRegistrationCallback {
	Event<CommandRegistrationCallback> EVENT = new Event<>();

	// The stand-in has no registry access or environment to hand on
	void register(CommandDispatcher<CommandSourceStack> dispatcher, Object registryAccess, Object environment);
}
