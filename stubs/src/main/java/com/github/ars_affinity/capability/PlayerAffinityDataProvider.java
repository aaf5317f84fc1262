package com.github.ars_affinity.capability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Ars Affinity's shared player-data cache, in front of saved data kept in memory. */
public final class PlayerAffinityDataProvider {
    private static final Map<UUID, PlayerAffinityData> playerDataCache = new HashMap<>();
    private static final Map<UUID, PlayerAffinityData> savedPlayerData = new HashMap<>();

    public static PlayerAffinityData getPlayerAffinityData(Player player) {
        return playerDataCache.computeIfAbsent(player.getUUID(),
                key -> savedPlayerData.getOrDefault(key, new PlayerAffinityData()));
    }

    public static void savePlayerData(Player player) {
        final UUID key = player.getUUID();
        if (playerDataCache.containsKey(key)) savedPlayerData.put(key, playerDataCache.get(key));
    }

    public static void removePlayerData(Player player) {
        playerDataCache.remove(player.getUUID());
    }
}
