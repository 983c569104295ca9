// Stand-in for Minecraft's Item: lets NorreRio run without the game.
package net.minecraft.world.item;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Item {
	private final Identifier id;
	private final String descriptionId;

	public Item(Properties properties) {
		this.id = properties.key.identifier();
		this.descriptionId = properties.descriptionPrefix + id.namespace() + "." + id.path();
	}

	// Names come from the namespace's assets/<namespace>/lang/en_us.json, as the game's do;
	// the stand-in has no vanilla language file, so vanilla names are made from the path
	public Component getName() {
		// Both branches give literal text; the game's getName returns a translatable component for
		// the client to resolve.
		if (id.namespace().equals("minecraft")) {
			StringBuilder name = new StringBuilder();
			for (String word : id.path().split("_")) {
				name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
			return Component.literal(name.toString());
		}
		try (InputStream in = Item.class.getResourceAsStream("/assets/" + id.namespace() + "/lang/en_us.json")) {
			Map<?, ?> lang = in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
			return Component.literal(lang.containsKey(descriptionId) ? String.valueOf(lang.get(descriptionId)) : descriptionId);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static class Properties {
		private ResourceKey<Item> key;
		private String descriptionPrefix = "item.";

		public Properties setId(ResourceKey<Item> key) {
			this.key = key;
			return this;
		}

		public Properties useBlockDescriptionPrefix() {
			this.descriptionPrefix = "block.";
			return this;
		}
	}
}
