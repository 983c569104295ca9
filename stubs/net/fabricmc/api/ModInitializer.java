// Stand-in for Fabric Loader's ModInitializer: lets NorreRio run without the game.
package net.fabricmc.api;

public interface ModInitializer {
	void onInitialize();
}
