// Stand-in for Fabric Loader's ClientModInitializer: lets NorreRio run without the game.
package net.fabricmc.api;

public interface ClientModInitializer {
	void onInitializeClient();
}
