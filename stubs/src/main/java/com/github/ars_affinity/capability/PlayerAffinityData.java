package com.github.ars_affinity.capability;

/** Stand-in for Ars Affinity's per-player data: how many spell usages were tracked. */
public class PlayerAffinityData {
    public int spellUsages;
}
