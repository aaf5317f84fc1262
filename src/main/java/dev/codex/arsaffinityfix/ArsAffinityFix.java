package dev.codex.arsaffinityfix;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** NeoForge mod entrypoint; the actual fixes are applied by the mixins. */
@Mod(ArsAffinityFix.MOD_ID)
public final class ArsAffinityFix {
    public static final String MOD_ID = "ars_affinity_fix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public ArsAffinityFix() {
        // Confirms at startup that the mod loaded.
        LOGGER.info("Ars Affinity Fix 1.0.0 loaded");
    }
}
