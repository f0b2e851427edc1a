// Stand-in for NeoForge 21.1's mod loading, on the client: each META-INF/neoforge.mods.toml on the
// class path marks a mod, whose @Mod class is constructed with its own mod bus. Then its lang file
// is read, RegisterKeyMappingsEvent is posted on that bus and its client @EventBusSubscriber
// classes are registered on the game bus.
package net.neoforged.fml;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {

    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private ModLoader() {
    }

    public static void load(Path gameDir) throws Exception {
        ClassLoader loader = ModLoader.class.getClassLoader();
        Path configDir = Files.createDirectories(gameDir.resolve("config"));
        for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
            List<Class<?>> annotated = findAnnotatedClasses(url.toURI(), loader);
            List<Config> mods = new TomlParser().parse(url).get("mods");
            for (Config mod : mods) {
                String modId = mod.get("modId");
                IEventBus modBus = BusBuilder.builder().build();
                for (Class<?> type : annotated) {
                    Mod entry = type.getAnnotation(Mod.class);
                    if (entry != null && entry.value().equals(modId)) {
                        // Only a public constructor taking exactly IEventBus, ModContainer and
                        // Dist, in that order, is looked up, so any other @Mod constructor throws
                        // here, while NeoForge accepts any subset of these parameters in any
                        // order.
                        type.getConstructor(IEventBus.class, ModContainer.class, Dist.class)
                                .newInstance(modBus, new ModContainer(configDir), Dist.CLIENT);
                    }
                }
                // A mod with no assets/<modid>/lang/en_us.json makes getResourceAsStream return
                // null and this reader throw, while NeoForge loads a mod that has no lang file.
                try (Reader lang = new InputStreamReader(loader.getResourceAsStream(
                        "assets/" + modId + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(lang).getAsJsonObject().entrySet()
                            .forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
                }
                modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().keyMappings));
                for (Class<?> type : annotated) {
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId)
                            && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                        // Each matching class goes on the game bus, since no bus is read from the
                        // annotation, while NeoForge sends a subscriber whose bus is MOD to that
                        // mod's own bus instead.
                        NeoForge.EVENT_BUS.register(type);
                    }
                }
            }
        }
    }

    /**
     * The classes beside the mods.toml that carry an FML annotation. They are picked by reading
     * their bytes, so that no other class (a mixin above all) is loaded.
     */
    private static List<Class<?>> findAnnotatedClasses(URI modsToml, ClassLoader loader) throws Exception {
        if (modsToml.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(modsToml, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // Opened already.
            }
        }
        Path root = Path.of(modsToml).getParent().getParent();
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream()
                        .anyMatch(a -> a.desc.startsWith("Lnet/neoforged/fml/common/"))) {
                    found.add(Class.forName(node.name.replace('/', '.'), false, loader));
                }
            }
        }
        return found;
    }
}
