// Stand-in for Minecraft 1.21.1's game main (net.minecraft.client.main): does what the game and NeoForge do to load
// this mod in single player, and no more. It finds the mod through META-INF/neoforge.mods.toml and its @Mod class,
// constructs it, registers the deferred registers, fires setup and the client setup subscribers, starts the
// integrated server, joins one player with a connected client, then runs each line of standard input as that
// player's chat command and prints every message the player receives. Host commands: /give <item> [count] and
// /pokegive <species> [level].
package net.minecraft.client.main;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.CobblemonWorldSpawnerManager;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.moandjiezana.toml.Toml;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.registry.registries.DeferredRegister;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public final class Main {
    /** Server ticks run after each command line (one second of game time). */
    public static final int TICKS_PER_LINE = 20;

    private static Main game;

    private final MinecraftServer server;
    private final ServerPlayer player;

    private Main(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Loads the mod and starts the game up to the joined player "Player" (operator level 4); once per JVM, later
     *  calls return the same game. */
    public static synchronized Main boot() {
        if (game == null) {
            try {
                game = start();
            } catch (ReflectiveOperationException | IOException e) {
                throw new IllegalStateException("The game could not start", e);
            }
        }
        return game;
    }

    public MinecraftServer server() {
        return server;
    }

    /** The joined player, whose client Minecraft.getInstance().player is. */
    public ServerPlayer player() {
        return player;
    }

    /** Runs a chat command line ("/..." or without the slash) as the joined player, then ticks the server;
     *  returns the text of every message the player received meanwhile. */
    public List<String> run(String commandLine) {
        return run(player, commandLine);
    }

    public List<String> run(ServerPlayer sender, String commandLine) {
        int before = sender.getReceivedMessages().size();
        server.getCommands().performPrefixedCommand(new CommandSourceStack(sender), commandLine);
        for (int i = 0; i < TICKS_PER_LINE; i++) {
            server.tickServer();
        }
        List<Component> received = sender.getReceivedMessages();
        return received.subList(before, received.size()).stream().map(Component::getString).toList();
    }

    /** What the client would offer for the last word of a partly typed command line, as the joined player. */
    public List<String> suggest(String partialLine) {
        String line = partialLine.startsWith("/") ? partialLine.substring(1) : partialLine;
        return server.getCommands().getDispatcher().getCompletionSuggestions(line, new CommandSourceStack(player))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    /** Joins another player, with no client of its own (packets sent to it reach no receiver). */
    public ServerPlayer join(String name, int permissionLevel) {
        ServerPlayer other = new ServerPlayer(server, server.overworld(), name, permissionLevel);
        enter(server, other);
        return other;
    }

    /** Stops the server: SERVER_STOPPING, the players leave, the level unloads, SERVER_STOPPED. */
    public void stop() {
        // This stop saves nothing and fires no SERVER_LEVEL_SAVE. The real server saves every
        // level before it stops.
        LifecycleEvent.SERVER_STOPPING.invoker().stateChanged(server);
        new ArrayList<>(server.getPlayerList().getPlayers()).forEach(server.getPlayerList()::remove);
        Minecraft.getInstance().player = null;
        LifecycleEvent.SERVER_LEVEL_UNLOAD.invoker().act(server.overworld());
        LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(server);
    }

    public static void main(String[] args) throws IOException {
        Main game = boot();
        game.player().getReceivedMessages().forEach(message -> System.out.println(message.getString()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.strip());
            try {
                game.run(line.strip()).forEach(System.out::println);
            } catch (RuntimeException e) {
                System.out.println("An unexpected error occurred trying to execute that command: " + e);
            }
        }
        game.stop();
    }

    private static Main start() throws ReflectiveOperationException, IOException {
        ClassLoader loader = Main.class.getClassLoader();
        List<URL> modFiles = Collections.list(loader.getResources("META-INF/neoforge.mods.toml"));
        if (modFiles.isEmpty()) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
        }
        // Mod loading: construct each @Mod class, then the registry events, common setup and client setup.
        List<Method> clientSetup = new ArrayList<>();
        // Mods are constructed in classpath order. NeoForge instead sorts them by their declared
        // dependencies.
        for (URL modFile : modFiles) {
            List<Class<?>> classes = classesBeside(modFile, loader);
            for (Toml mod : read(modFile).getTables("mods")) {
                String modId = mod.getString("modId");
                Class<?> modClass = classes.stream()
                        .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                        .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for " + modId));
                modClass.getDeclaredConstructor().newInstance();
                for (Class<?> c : classes) {
                    EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
                    if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                        Arrays.stream(c.getDeclaredMethods())
                                .filter(m -> m.isAnnotationPresent(SubscribeEvent.class)
                                        && Arrays.equals(m.getParameterTypes(), new Class<?>[] {FMLClientSetupEvent.class}))
                                .forEach(clientSetup::add);
                    }
                }
            }
        }
        DeferredRegister.registerAll();
        LifecycleEvent.SETUP.invoker().run();
        for (Method method : clientSetup) {
            method.invoke(null, new FMLClientSetupEvent());
        }

        // The integrated server: data (species, spawn pools), then the server with its loot tables and commands.
        PokemonSpecies.INSTANCE.getSpecies();
        CobblemonSpawnPools.INSTANCE.load();
        CommandRegistrationEvent.EVENT.register(Main::registerHostCommands);
        MinecraftServer server = new MinecraftServer();
        LifecycleEvent.SERVER_BEFORE_START.invoker().stateChanged(server);
        LifecycleEvent.SERVER_STARTING.invoker().stateChanged(server);
        LifecycleEvent.SERVER_LEVEL_LOAD.invoker().act(server.overworld());
        LifecycleEvent.SERVER_STARTED.invoker().stateChanged(server);

        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player", 4);
        Minecraft.getInstance().player = new LocalPlayer(player);
        enter(server, player);
        return new Main(server, player);
    }

    /** The player stands on the ground at the origin, joins, gets its Cobblemon party and its player spawner. */
    private static void enter(MinecraftServer server, ServerPlayer player) {
        player.setPos(0.5, 64, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        Cobblemon.INSTANCE.getStorage().getParty(player);
        CobblemonWorldSpawnerManager.INSTANCE.onPlayerLogin(player);
    }

    private static Toml read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new Toml().read(in);
        }
    }

    /** Every class in the folder or jar the mods.toml lies in, loaded without being initialised. */
    private static List<Class<?>> classesBeside(URL modFile, ClassLoader loader) throws IOException {
        List<String> names = new ArrayList<>();
        if (modFile.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) modFile.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                jar.stream().map(JarEntry::getName).forEach(names::add);
            }
        } else {
            Path root = Path.of(URI.create(modFile.toString())).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(file -> root.relativize(file).toString().replace(File.separatorChar, '/')).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    // Not loadable here (e.g. it needs a class only the real host has): not one to look at.
                }
            }
        }
        return classes;
    }

    private static void registerHostCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context,
                                             Commands.CommandSelection selection) {
        // Unlike vanilla /give, there is no targets argument, so the item always goes to the
        // player running the command.
        dispatcher.register(Commands.literal("give").requires(source -> source.hasPermission(2))
                .then(Commands.argument("item", ResourceLocationArgument.id())
                        .executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        dispatcher.register(Commands.literal("pokegive").requires(source -> source.hasPermission(2))
                .then(Commands.argument("species", StringArgumentType.word())
                        .executes(c -> pokegive(c, 10))
                        .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                .executes(c -> pokegive(c, IntegerArgumentType.getInteger(c, "level"))))));
    }

    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ServerPlayer target = context.getSource().getPlayerOrException();
        ResourceLocation id = ResourceLocationArgument.getId(context, "item");
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> StringReader.error("Unknown item '" + id + "'"));
        // The count has no upper cap here. Vanilla /give refuses more than 100 stacks of one item.
        ItemStack stack = new ItemStack(item, count);
        String itemName = stack.getHoverName().getString();
        target.getInventory().placeItemBackInInventory(stack);
        context.getSource().sendSuccess(() -> Component.literal(
                "Gave " + count + " [" + itemName + "] to " + target.getName().getString()), true);
        return count;
    }

    private static int pokegive(CommandContext<CommandSourceStack> context, int level) throws CommandSyntaxException {
        ServerPlayer target = context.getSource().getPlayerOrException();
        String name = StringArgumentType.getString(context, "species");
        Species species = PokemonSpecies.INSTANCE.getByName(name);
        if (species == null) {
            throw StringReader.error("Unknown species '" + name + "'");
        }
        Pokemon pokemon = species.create(level);
        if (!Cobblemon.INSTANCE.getStorage().getParty(target).add(pokemon)) {
            Cobblemon.INSTANCE.getStorage().getPC(target).add(pokemon);
        }
        context.getSource().sendSuccess(() -> Component.literal(
                "Gave " + species.getName() + " (level " + level + ") to " + target.getName().getString()), true);
        return 1;
    }
}
