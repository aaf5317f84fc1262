package com.hollingsworth.arsnouveau.api.spell;

/** Stand-in for Ars Nouveau's spell stats: a plain class. */
public class SpellStats {
}
