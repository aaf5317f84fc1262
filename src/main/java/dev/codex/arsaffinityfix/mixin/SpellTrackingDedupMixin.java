/*
 * Guards the trackSpellUsage method that another mixin adds to SpellResolver, so each resolver
 * instance records spell usage at most once. A per-instance flag is set on the first call. Any
 * later call on that resolver is cancelled at the method head before the tracking body runs. A
 * static flag limits the suppression log line to the first suppressed call in the process.
 */
package dev.codex.arsaffinityfix.mixin;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.PlayerCaster;

import dev.codex.arsaffinityfix.ArsAffinityFix;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Dynamic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Ensures Ars Affinity's spell usage tracking runs at most once per spell resolver. */
@Mixin(value = SpellResolver.class, priority = 900, remap = false)
public abstract class SpellTrackingDedupMixin {
    /**
     * Starts false for each new resolver and is never reset, so a resolver that resolves
     * repeatedly is only tracked on its first pass.
     */
    @Unique private boolean arsAffinityFix$affinityAccounted;
    /**
     * Static, so it is shared by every resolver instance.
     */
    @Unique private static boolean arsAffinityFix$deduplicationReported;

    @Inject(
            method = "trackSpellUsage",
            at = @At("HEAD"),
            cancellable = true,
            require = 1
    )
    @Dynamic("Method merged into SpellResolver by Ars Affinity's SpellTrackingMixin")
    private void arsAffinityFix$accountResolverOnce(PlayerCaster caster, Spell spell, SpellStats stats,
                                                    Level level, CallbackInfo info) {
        if (this.arsAffinityFix$affinityAccounted) {
            if (!arsAffinityFix$deduplicationReported) {
                arsAffinityFix$deduplicationReported = true;
                ArsAffinityFix.LOGGER.info("Repeated Ars Affinity spell resolution successfully suppressed");
            }

            // Cancelling at HEAD skips the whole tracking body for this repeated call.
            info.cancel();
            return;
        }

        // The flag is set before the body runs, so the first call proceeds normally.
        this.arsAffinityFix$affinityAccounted = true;
    }
}
