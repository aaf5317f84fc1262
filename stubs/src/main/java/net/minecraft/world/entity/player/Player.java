package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's player: its UUID and the level it is in. */
public record Player(UUID getUUID, Level level) {
}
