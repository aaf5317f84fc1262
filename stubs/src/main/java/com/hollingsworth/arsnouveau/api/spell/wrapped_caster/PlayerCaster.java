package com.hollingsworth.arsnouveau.api.spell.wrapped_caster;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Ars Nouveau's caster that wraps the player who casts. */
public record PlayerCaster(Player player) {
}
