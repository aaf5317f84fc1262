/*
 * Calls ModLoader.main once before any test so the mod's Mixin configs patch the library classes
 * as they load. It then checks three outcomes: the shared player-data cache is a
 * ConcurrentHashMap, a client-side player sharing a server-side player's UUID leaves the server's
 * saved data alone, and a resolver that resolves twice counts once.
 */
package dev.codex.arsaffinityfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.ars_affinity.capability.PlayerAffinityDataProvider;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.wrapped_caster.PlayerCaster;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;

import org.junit.BeforeClass;
import org.junit.Test;

/** Loads the mod as the game does, through the loader stand-in, and checks each of its jobs. */
public class ArsAffinityFixTest {
    @BeforeClass
    public static void loadMod() throws Exception {
        // This must run before the tests first use PlayerAffinityDataProvider or SpellResolver,
        // because the transformer is installed here and only classes loaded after that are
        // patched.
        ModLoader.main(new String[] {"dev.codex.arsaffinityfix.ArsAffinityFix"});
    }

    @Test
    public void cacheIsConcurrentMap() throws Exception {
        Field cache = PlayerAffinityDataProvider.class.getDeclaredField("playerDataCache");
        cache.setAccessible(true);
        // The field is static, so get takes null as its instance.
        assertTrue(cache.get(null) instanceof ConcurrentHashMap);
    }

    @Test
    public void clientSideKeepsApartFromServerSide() {
        UUID uuid = UUID.randomUUID();
        Player server = new Player(uuid, new Level(false));
        Player client = new Player(uuid, new Level(true));
        PlayerAffinityDataProvider.getPlayerAffinityData(server).spellUsages = 1;
        PlayerAffinityDataProvider.savePlayerData(server);
        PlayerAffinityDataProvider.getPlayerAffinityData(client).spellUsages = 2;
        PlayerAffinityDataProvider.savePlayerData(client);
        PlayerAffinityDataProvider.removePlayerData(client);
        PlayerAffinityDataProvider.removePlayerData(server);
        // The server saves 1 and the client saves 2 under the same UUID. Removing both empties the
        // cache, so this get reloads saved data, and it reads 1 only if the client's save did not
        // replace the server's.
        assertEquals(1, PlayerAffinityDataProvider.getPlayerAffinityData(server).spellUsages);
    }

    @Test
    public void eachResolverIsTrackedOnce() {
        PlayerCaster caster = new PlayerCaster(new Player(UUID.randomUUID(), new Level(false)));
        SpellResolver resolver = new SpellResolver(caster, new Spell());
        resolver.resolve();
        resolver.resolve();
        new SpellResolver(caster, new Spell()).resolve();
        // Three resolve calls, two of them on one resolver, expect 2, so a repeat call on the same
        // resolver must not count again; the fresh UUID keeps other tests' counts out.
        assertEquals(2, PlayerAffinityDataProvider.getPlayerAffinityData(caster.player()).spellUsages);
    }
}
