package com.hollingsworth.arsnouveau.api.spell;

/** Stand-in for Ars Nouveau's spell: a plain class. */
public class Spell {
}
