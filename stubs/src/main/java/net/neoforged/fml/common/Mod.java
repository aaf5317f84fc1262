package net.neoforged.fml.common;

/** Stand-in for NeoForge's annotation that marks a mod's entry class with its mod id. */
public @interface Mod {
    String value();
}
