package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bytebuddy.agent.ByteBuddyAgent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.*;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

/**
 * Stand-in for NeoForge's mod loader, and the start: the real Mixin library applies each config that
 * a META-INF/neoforge.mods.toml names to the classes that load afterwards, then each @Mod class named
 * in main's arguments is constructed. It is Mixin's host service and class file transformer too.
 */
public class ModLoader extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService,
        ClassFileTransformer {
    private final Map<IPropertyKey, Object> properties = new HashMap<>();
    private IMixinTransformer transformer;

    public static void main(String[] modClassNames) throws Exception {
        System.setProperty("mixin.service", ModLoader.class.getName());
        MixinBootstrap.init();
        for (URL modsToml : ModLoader.class.getClassLoader().resources("META-INF/neoforge.mods.toml").toList()) {
            for (String line : new String(modsToml.openStream().readAllBytes()).split("\n")) {
                // Unlike NeoForge, which parses the file as TOML, this takes any line starting
                // with config and passes the text between its first two double quotes as a Mixin
                // config name.
                if (line.startsWith("config")) Mixins.addConfiguration(line.split("\"")[1]);
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        ModLoader service = (ModLoader) MixinService.getService();
        service.transformer = service.getInternal(IMixinTransformerFactory.class).createTransformer();
        ByteBuddyAgent.install().addTransformer(service);
        // NeoForge finds @Mod classes by scanning, but here only the names passed in are
        // constructed, each through a public no-argument constructor.
        for (String name : modClassNames) Class.forName(name).getConstructor().newInstance();
    }

    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        try {
            return this.transformer.transformClassBytes(name, name.replace('/', '.'), bytes);
        } catch (Throwable error) {
            // The JVM would load the class unpatched; an invalid class fails it loudly.
            error.printStackTrace();
            return new byte[1];
        }
    }

    public String getName() { return "ModLoader"; }

    public boolean isValid() { return true; }

    public IClassProvider getClassProvider() { return null; }

    public IClassBytecodeProvider getBytecodeProvider() { return this; }

    public ITransformerProvider getTransformerProvider() { return null; }

    public IClassTracker getClassTracker() { return null; }

    public IMixinAuditTrail getAuditTrail() { return null; }

    public List<String> getPlatformAgents() { return List.of(); }

    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    public InputStream getResourceAsStream(String name) { return ModLoader.class.getClassLoader().getResourceAsStream(name); }

    public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }

    public ClassNode getClassNode(String name, boolean transform) throws IOException { return getClassNode(name, transform, 0); }

    public ClassNode getClassNode(String name, boolean transform, int readerFlags) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(getResourceAsStream(name.replace('.', '/') + ".class")).accept(node, readerFlags);
        return node;
    }

    public IPropertyKey resolveKey(String name) { return new IPropertyKey() { }; }

    public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }

    public void setProperty(IPropertyKey key, Object value) { this.properties.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) this.properties.getOrDefault(key, defaultValue); }

    public String getPropertyString(IPropertyKey key, String defaultValue) { return getProperty(key, defaultValue); }
}
