package com.hollingsworth.arsnouveau.api.spell;

import com.github.ars_affinity.capability.PlayerAffinityDataProvider;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.PlayerCaster;

import net.minecraft.world.level.Level;

/** Stand-in for Ars Nouveau's resolver of a caster's spell, with Ars Affinity's tracking merged in. */
public class SpellResolver {
    private final PlayerCaster caster;
    private final Spell spell;

    public SpellResolver(PlayerCaster caster, Spell spell) {
        this.caster = caster;
        this.spell = spell;
    }

    public void resolve() {
        // In this stub resolving only counts a usage, whereas Ars Nouveau's resolver also carries
        // out the spell.
        trackSpellUsage(this.caster, this.spell, new SpellStats(), this.caster.player().level());
    }

    public void trackSpellUsage(PlayerCaster caster, Spell spell, SpellStats stats, Level level) {
        PlayerAffinityDataProvider.getPlayerAffinityData(caster.player()).spellUsages++;
    }
}
