// Stand-in for FML's mod loader and the game's start: loads the mod, boots a server with one operator player, runs a console.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    private Launcher() {
    }

    /** The running game: the server, its overworld and the one operator player. */
    public record Game(MinecraftServer server, ServerLevel level, ServerPlayer player) {
    }

    /** Loaded mods by id; each container holds the mod's bus and its configs. */
    public static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    /** Where the server config files go (config/<modid>-server.toml). */
    public static Path configDir = Path.of("config");
    /** Registries filled first, in this order (the rest follow in the order their registers were hooked up). */
    private static final List<ResourceKey<?>> FIRST = List.of(Registries.DATA_COMPONENT_TYPE, Registries.SOUND_EVENT,
            Registries.BLOCK, Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.ITEM);
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUB_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    static {
        // The buses log through log4j-api; without log4j-core, use its simple logger quietly.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private static Game game;
    private static int shown;

    /** Loads the mods and starts the server with its player, once; later calls return the same game. */
    public static synchronized Game boot() {
        if (game != null) {
            return game;
        }
        loadMods();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level, "Player");
        player.setPermissionLevel(4);
        if (FMLEnvironment.dist.isClient()) {
            Minecraft.getInstance().serverPlayer = player;
        }
        server.getPlayerList().placeNewPlayer(player, level);
        game = new Game(server, level, player);
        return game;
    }

    public static MinecraftServer server() {
        return boot().server();
    }

    /** Runs n game ticks: a server tick, then (on the physical client) a client tick. */
    public static void tick(int n) {
        MinecraftServer server = server();
        for (int i = 0; i < n; i++) {
            server.tickServer();
            if (FMLEnvironment.dist.isClient()) {
                Minecraft.getInstance().tick();
            }
        }
    }

    /** Runs a command (with or without '/') as the player; returns, in English, what the player was sent meanwhile. */
    public static List<String> runCommand(String command) {
        Game g = boot();
        int before = g.player().received.size();
        g.server().getCommands().performPrefixedCommand(new CommandSourceStack(g.player()), command);
        return g.player().received.subList(before, g.player().received.size()).stream().map(Component::getString).toList();
    }

    /** Shuts the server down (players log out, ServerStoppedEvent is posted). */
    public static synchronized void stop() {
        if (game != null) {
            game.server().stopServer();
        }
    }

    /** The console: boots, ticks 20 times a second, runs each line of standard input as a command of the player. */
    public static void main(String[] args) throws InterruptedException {
        Game g = boot();
        Runtime.getRuntime().addShutdownHook(new Thread(Launcher::stop));
        System.out.println("fenvatia: server started, you are " + g.player().getPlainTextName()
                + " (operator). Type commands, e.g. /fenvatia ...; 'stop' quits.");
        printReceived(g.player());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // end of input
            }
            lines.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                line = line.strip();
                if (line.equals("stop") || line.equals("/stop")) {
                    stop();
                    printReceived(g.player());
                    return;
                }
                if (!line.isEmpty()) {
                    g.server().getCommands().performPrefixedCommand(new CommandSourceStack(g.player()), line);
                    printReceived(g.player());
                }
            }
            tick(1);
            printReceived(g.player());
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
    }

    private static void printReceived(ServerPlayer player) {
        List<Component> received = player.received;
        for (; shown < received.size(); shown++) {
            System.out.println(received.get(shown).getString());
        }
    }

    // ---------------------------------------------------------------- loading

    /** What NeoForge does for each mod: enum extensions, @Mod classes, subscribers, registries, mod-bus events, configs. */
    private static void loadMods() {
        // Always sets the side to the physical client, overwriting any earlier value. FML takes
        // the side from the launch target instead.
        FMLEnvironment.dist = Dist.CLIENT;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Launcher.class.getClassLoader();
        }
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        Set<String> declared = new LinkedHashSet<>();
        try {
            for (URL url : java.util.Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = TomlFormat.instance().createParser().parse(in);
                }
                List<Config> mods = toml.get("mods");
                for (Config mod : mods) {
                    declared.add(mod.get("modId"));
                    String ext = mod.get("enumExtensions");
                    if (ext != null) {
                        extendEnums(loader, ext);
                    }
                }
                for (String name : classesWith(url)) {
                    Class<?> c = Class.forName(name, false, loader);
                    if (c.isAnnotationPresent(Mod.class)) {
                        modClasses.add(c);
                    }
                    if (c.isAnnotationPresent(EventBusSubscriber.class)) {
                        subscribers.add(c);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Stand-in mods without a mods.toml (the mod's dependencies) come first; a mod's common class before its
        // side-specific one.
        modClasses.sort(Comparator.comparingInt(c -> (declared.contains(c.getAnnotation(Mod.class).value()) ? 2 : 0)
                + (c.getAnnotation(Mod.class).dist().length == 2 ? 0 : 1)));
        for (Class<?> c : modClasses) {
            Mod mod = c.getAnnotation(Mod.class);
            if (Arrays.asList(mod.dist()).contains(FMLEnvironment.dist)) {
                construct(c, MODS.computeIfAbsent(mod.value(), id -> new ModContainer(id, BusBuilder.builder().build())));
            }
        }
        for (Class<?> c : subscribers) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if ((sub.modid().isEmpty() || MODS.containsKey(sub.modid())) && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                NeoForge.EVENT_BUS.register(c);
            }
        }
        Set<ResourceKey<?>> keys = new LinkedHashSet<>(FIRST);
        DeferredRegister.ALL.forEach(r -> keys.add(r.getRegistryKey()));
        for (ResourceKey<?> key : keys) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            Registry<?> registry = BuiltInRegistries.registry((ResourceKey) key);
            @SuppressWarnings("unchecked")
            RegisterEvent event = new RegisterEvent((ResourceKey<? extends Registry<?>>) key, registry);
            modBuses().forEach(bus -> bus.post(event));
        }
        modBuses().forEach(bus -> bus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS)));
        modBuses().forEach(bus -> bus.post(new RegisterPayloadHandlersEvent()));
        if (FMLEnvironment.dist.isClient()) {
            modBuses().forEach(Minecraft::start);
        }
        for (ModContainer container : MODS.values()) {
            for (ModConfig config : container.configs) {
                // Every config, server ones included, is loaded here once during mod loading, from
                // configDir. NeoForge loads server configs per world when a server starts.
                config.spec().load(configDir.resolve(config.fileName()));
            }
        }
    }

    private static Stream<IEventBus> modBuses() {
        return MODS.values().stream().map(ModContainer::getEventBus);
    }

    /** Builds a @Mod class, handing its constructor the mod bus, the container and the dist as it asks. */
    private static void construct(Class<?> c, ModContainer container) {
        try {
            // Only the first declared constructor is used.
            Constructor<?> ctor = c.getDeclaredConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            Class<?>[] types = ctor.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                args[i] = types[i] == IEventBus.class ? container.getEventBus()
                        : types[i] == ModContainer.class ? container
                        : types[i] == Dist.class ? FMLEnvironment.dist
                        : null;
                if (args[i] == null) {
                    // Only parameters whose type is exactly IEventBus, ModContainer or Dist get a
                    // value. Any other type stops loading with this exception.
                    throw new IllegalStateException("Unsupported @Mod constructor parameter " + types[i] + " in " + c);
                }
            }
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to build mod class " + c.getName(), e);
        }
    }

    /** Names of the classes beside a mods.toml (directory or jar) that carry @Mod or @EventBusSubscriber. */
    private static List<String> classesWith(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (var e : java.util.Collections.list(jar.entries())) {
                    if (e.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(e)) {
                            addIfAnnotated(names, e.getName(), in.readAllBytes());
                        }
                    }
                }
            }
            return names;
        }
        Path root;
        try {
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                addIfAnnotated(names, root.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
            }
        }
        return names;
    }

    private static void addIfAnnotated(List<String> names, String path, byte[] bytes) {
        // Finds candidates by searching the raw class bytes for the annotation descriptors, read
        // as ISO-8859-1 so each byte maps to one char. FML's scanner parses the class files
        // instead. A class that only references an annotation also matches here, so loadMods keeps
        // only classes where isAnnotationPresent is true.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (text.contains(MOD_DESC) || text.contains(SUB_DESC)) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }

    /**
     * Adds the enum constants a mod lists in its enum extension file: each entry names the enum, the new constant,
     * its constructor and the EnumProxy field holding the arguments; the proxy is bound to the new constant.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void extendEnums(ClassLoader loader, String file) throws IOException {
        URL url = loader.getResource(file);
        if (url == null) {
            throw new IOException("Missing enum extension file " + file);
        }
        JsonObject root;
        try (InputStream in = url.openStream()) {
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement el : root.getAsJsonArray("entries")) {
            JsonObject entry = el.getAsJsonObject();
            try {
                Class<? extends Enum> type = (Class<? extends Enum>) Class.forName(
                        entry.get("enum").getAsString().replace('/', '.'), true, loader);
                JsonObject params = entry.getAsJsonObject("parameters");
                EnumProxy proxy = (EnumProxy) Class.forName(params.get("class").getAsString().replace('/', '.'), true, loader)
                        .getDeclaredField(params.get("field").getAsString()).get(null);
                String desc = entry.get("constructor").getAsString();
                MethodType ctor = MethodType.fromMethodDescriptorString("(Ljava/lang/String;I" + desc.substring(1), loader);
                Object[] args = new Object[2 + proxy.getParameterCount()];
                args[0] = entry.get("name").getAsString();
                // The ordinal is the current count of constants; with two existing constants the
                // new one gets ordinal 2.
                args[1] = type.getEnumConstants().length;
                for (int i = 0; i < proxy.getParameterCount(); i++) {
                    args[2 + i] = proxy.getParameter(i);
                }
                // The constant is built through the enum's private constructor but is not added to
                // values() or valueOf. NeoForge adds extended constants to the enum class itself,
                // so they appear in values().
                Enum value = (Enum) MethodHandles.privateLookupIn(type, MethodHandles.lookup()).findConstructor(type, ctor)
                        .invokeWithArguments(args);
                proxy.bind(value);
            } catch (Throwable e) {
                throw new IllegalStateException("Enum extension failed: " + entry, e);
            }
        }
    }
}
