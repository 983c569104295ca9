// Stand-in for Mojang's authlib GameProfile: lets NorreRio run without the game.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
