/*
 * Swaps the provider's static player-data map for a concurrent copy once the class finishes static
 * initialization. It then routes the UUID lookups in three provider methods through one key
 * function. Server-side players keep their real UUID as the key. Client-side players get a UUID
 * with both halves XORed against fixed masks, so a process running both sides holds two separate
 * entries per player. Get, save and remove all derive the key the same way, so one player on one
 * side always reaches the same entry.
 */
package dev.codex.arsaffinityfix.mixin;

import com.github.ars_affinity.capability.PlayerAffinityData;
import com.github.ars_affinity.capability.PlayerAffinityDataProvider;

import dev.codex.arsaffinityfix.ArsAffinityFix;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Makes the shared Ars Affinity player-data cache thread-safe and keys client-side entries apart from server-side ones. */
@Mixin(value = PlayerAffinityDataProvider.class, remap = false)
public abstract class PlayerAffinityDataProviderMixin {
    @Unique private static final long ARS_AFFINITY_FIX_CLIENT_MSB_MASK = 0x4152534146464958L;
    @Unique private static final long ARS_AFFINITY_FIX_CLIENT_LSB_MASK = 0x434C49454E545349L;

    @Shadow @Final @Mutable private static Map<UUID, PlayerAffinityData> playerDataCache;

    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void arsAffinityFix$makeCacheThreadSafe(CallbackInfo info) {
        // Copying the old map at TAIL keeps any entries the static initializer already stored, and
        // @Mutable is what allows the final field to be reassigned here.
        playerDataCache = new ConcurrentHashMap<>(playerDataCache);
        ArsAffinityFix.LOGGER.info("Separated Ars Affinity client/server cache enabled");
    }

    /**
     * require = 3 makes mixin application fail unless three getUUID call sites are matched across
     * the listed methods.
     */
    @Redirect(
            method = {"getPlayerAffinityData", "savePlayerData", "removePlayerData(Lnet/minecraft/world/entity/player/Player;)V"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;getUUID()Ljava/util/UUID;"),
            require = 3
    )
    private static UUID arsAffinityFix$sideAwareCacheKey(Player player) {
        final UUID identity = player.getUUID();
        // XOR with the same masks is its own inverse, so masking a client key again gives back the
        // real UUID.
        if (!player.level().isClientSide()) return identity;

        // Client-side players get a scrambled key so they never collide with the server entry
        return new UUID(
                identity.getMostSignificantBits() ^ ARS_AFFINITY_FIX_CLIENT_MSB_MASK,
                identity.getLeastSignificantBits() ^ ARS_AFFINITY_FIX_CLIENT_LSB_MASK
        );
    }
}
