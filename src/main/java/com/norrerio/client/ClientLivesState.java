package com.norrerio.client;

import java.util.HashMap;
import java.util.Map;

// What the server last told this client about lives and ghosts
public final class ClientLivesState {
    // -1 until the first LivesSync arrives
    public static int lives = -1;
    public static boolean ghost;

    public static final Map<String, String> GHOSTS = new HashMap<>();
    public static final Map<String, Integer> PLAYER_LIVES = new HashMap<>();

    private ClientLivesState() {
    }

    // Lines are "uuid|name"; malformed lines are skipped
    public static void setGhosts(String payload) {
        // Cleared first, so a player missing from the new payload drops out; an empty payload
        // leaves the map empty.
        GHOSTS.clear();
        for (String entry : payload.split("\\n")) {
            // Limit 2 keeps later bars in the name: "u|a|b" maps u to "a|b".
            String[] parts = entry.split("\\|", 2);
            if (parts.length == 2) {
                GHOSTS.put(parts[0], parts[1]);
            }
        }
    }

    // Lines are "uuid|lives"; malformed lines are skipped
    public static void setPlayerLives(String payload) {
        PLAYER_LIVES.clear();
        for (String entry : payload.split("\\n")) {
            String[] parts = entry.split("\\|", 2);
            if (parts.length != 2) {
                continue;
            }
            // A count that is not a number drops only its own line.
            try {
                PLAYER_LIVES.put(parts[0], Integer.parseInt(parts[1]));
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
