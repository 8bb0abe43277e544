/*
 * Builds the /mythsandlegends command tree, with /mal as an alias, and holds the handler behind
 * each subcommand. Each subcommand node is gated through hasPermission. Most come in two forms: a
 * self form that acts on the player running the command, and a target form that reads a player
 * argument. Both forms call one shared private method, which does the work and sends feedback.
 * That work reads or changes shared state: stored player data, the party, the cooldown storage and
 * the config held by MythsAndLegends. Bad input throws a CommandSyntaxException built from the
 * static exception types, while failures found later send a failure message and return 0 instead
 * of 1.
 */
package com.github.ixrara.mythsandlegends.commands;

import com.cobblemon.mod.common.api.permission.CobblemonPermission;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.commands.suggestions.KeyItemSuggestionProvider;
import com.github.ixrara.mythsandlegends.commands.suggestions.PokemonSpeciesSuggestionProvider;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.gui.ConfigGui;
import com.github.ixrara.mythsandlegends.items.Items;
import com.github.ixrara.mythsandlegends.items.KeyItem;
import com.github.ixrara.mythsandlegends.permissions.MythsAndLegendsPermissions;
import com.github.ixrara.mythsandlegends.utils.ForceSpawningUtils;
import com.github.ixrara.mythsandlegends.utils.ItemCooldownStorage;
import com.github.ixrara.mythsandlegends.utils.PlayerDataUtils;
import com.github.ixrara.mythsandlegends.utils.PlayerPartyUtils;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.text2speech.Narrator;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;
import static net.minecraft.commands.arguments.EntityArgument.player;

public class Commands {

    /**
     * Shared instance whose permission fields are read by every requires predicate in register;
     * the check itself goes through the static checkPermission.
     */
    private static final MythsAndLegendsPermissions PERMISSIONS = new MythsAndLegendsPermissions();

    /**
     * Each static exception type wraps a translatable message key, so create() gives a
     * CommandSyntaxException that Brigadier reports to the sender as a command error.
     */
    private static final SimpleCommandExceptionType REQUIRES_PLAYER_EXCEPTION = new SimpleCommandExceptionType(
            Component.translatable("commands.mythsandlegends.error.requires_player")
    );
    private static final SimpleCommandExceptionType PLAYER_NOT_FOUND_EXCEPTION = new SimpleCommandExceptionType(
            Component.translatable("commands.mythsandlegends.error.player_not_found")
    );
    private static final SimpleCommandExceptionType INVALID_SPECIES_EXCEPTION = new SimpleCommandExceptionType(
            Component.translatable("commands.mythsandlegends.error.invalid_species")
    );
    private static final SimpleCommandExceptionType INVALID_KEY_ITEM_EXCEPTION = new SimpleCommandExceptionType(
            Component.translatable("commands.mythsandlegends.error.invalid_key_item")
    );
    /**
     * The dynamic types take one argument, the item id string, and pass it into the translation.
     */
    private static final DynamicCommandExceptionType INVALID_COOLDOWN_ITEM_EXCEPTION = new DynamicCommandExceptionType(
            (itemName) -> Component.translatable("commands.mythsandlegends.error.invalid_cooldown_item", itemName)
    );
    private static final DynamicCommandExceptionType ITEM_NOT_TRACKED_EXCEPTION = new DynamicCommandExceptionType(
            (itemName) -> Component.translatable("commands.mythsandlegends.error.item_not_tracked", itemName)
    );

    /**
     * Grants access to any source that is not a player, such as the server console or a command
     * block. A player passes by operator level 2 or above, or failing that through the mod's own
     * permission check.
     */
    public static boolean hasPermission(CommandSourceStack source, CobblemonPermission permission) {
        if(!source.isPlayer()){
            return true;
        }
        // getPlayer cannot be null here because isPlayer was just true, so requireNonNull only
        // satisfies the nullable return type.
        if (Objects.requireNonNull(source.getPlayer()).hasPermissions(2)) {
            return true;
        }
        return MythsAndLegendsPermissions.checkPermission(source, permission);
    }

    /**
     * Adds a listener to the Architectury registration event; the command tree itself is built
     * later, when the event fires and calls register. The debug line below is therefore logged
     * when the listener is added, not when the commands exist.
     */
    public static void registerCommands() {
        CommandRegistrationEvent.EVENT.register((dispatcher, registryAccess, environment) -> register(dispatcher, registryAccess));
        MythsAndLegends.getLogger().debug("Start registering commands");
    }

    /**
     * Builds the whole tree on one builder and registers it with the dispatcher, then adds the
     * /mal redirect. Each subcommand node carries its own requires, so a source needs both the
     * root access permission and the subcommand's permission to see or run it.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandRegistryAccess) {

        // A source failing this predicate cannot see or run anything under the root, since
        // Brigadier checks requires before it descends into children.
        LiteralArgumentBuilder<CommandSourceStack> baseCommand = literal("mythsandlegends")
                .requires(source -> hasPermission(source, PERMISSIONS.ACCESS_PERMISSION));

        // With no argument the self handler runs and needs a player source; adding a player
        // selector switches to the target handler, which reports on that player to whoever ran the
        // command.
        baseCommand.then(literal("items")
                .requires(source -> hasPermission(source, PERMISSIONS.LIST_ITEMS_PERMISSION))
                .executes(Commands::executeListItemsSelf)
                .then(argument("player", player())
                        .executes(Commands::executeListItemsTarget)));

        // Sync refreshes the stored item data for the player, where the items subcommand above
        // only reads what is stored.
        baseCommand.then(literal("syncitems")
                .requires(source -> hasPermission(source, PERMISSIONS.CHECK_INVENTORY_PERMISSION))
                .executes(Commands::executeSyncItemsSelf)
                .then(argument("player", player())
                        .executes(Commands::executeSyncItemsTarget)));

        baseCommand.then(literal("party")
                .requires(source -> hasPermission(source, PERMISSIONS.LIST_POKEMON_PERMISSION))
                .executes(Commands::executeListPartySelf)
                .then(argument("player", player())
                        .executes(Commands::executeListPartyTarget)));

        // word() accepts a single unquoted token, so a species name containing a space cannot be
        // typed here. Suggestions come from the species list as it stands when the tree is built.
        baseCommand.then(literal("haspokemon")
                .requires(source -> hasPermission(source, PERMISSIONS.CHECK_POKEMON_PERMISSION))
                .then(argument("pokemon_species", StringArgumentType.word())
                        .suggests(new PokemonSpeciesSuggestionProvider(PokemonSpecies.INSTANCE.getSpecies()))
                        .executes(Commands::executeCheckPokemonSelf)
                        .then(argument("player", player())
                                .executes(Commands::executeCheckPokemonTarget))));

        // Arguments come in the order species, position, block state, then an optional player
        // whose party is checked. The block is placed in the command source's level, not in the
        // checked player's level.
        baseCommand.then(literal("placeifhas")
                .requires(source -> hasPermission(source, PERMISSIONS.SET_BLOCK_CHECK_SPECIES_PERMISSION))
                .then(argument("pokemon_species", StringArgumentType.word())
                        .suggests(new PokemonSpeciesSuggestionProvider(PokemonSpecies.INSTANCE.getSpecies()))
                        .then(argument("pos", BlockPosArgument.blockPos())
                                .then(argument("block", BlockStateArgument.block(commandRegistryAccess))
                                        .executes(Commands::executePlaceIfHasSelf)
                                        .then(argument("player", player())
                                                .executes(Commands::executePlaceIfHasTarget))))));

        // Settings uses the same access permission as the root, so any source that can see the
        // root also passes this node; the handler still requires a player source.
        baseCommand.then(literal("settings")
                .requires(source -> hasPermission(source, PERMISSIONS.ACCESS_PERMISSION))
                .executes(Commands::executeOpenSettingsGui));

        // The cooldown literal is filled with its three children first and only then attached to
        // the root, so the root gets the complete subtree.
        LiteralArgumentBuilder<CommandSourceStack> cooldownCommand = literal("cooldown");
        // The item argument is a full id, so its suggestions are the key items' full ids.
        KeyItemSuggestionProvider keyItemIds = new KeyItemSuggestionProvider(Items.KEY_ITEM_IDS.stream().map(ResourceLocation::toString).toList());

        cooldownCommand.then(literal("check")
                .requires(source -> hasPermission(source, PERMISSIONS.CHECK_COOLDOWN_PERMISSION))
                .then(argument("item", ResourceLocationArgument.id())
                        .suggests(keyItemIds)
                        .executes(Commands::executeCheckCooldownSelf)
                        .then(argument("player", player())
                                .executes(Commands::executeCheckCooldownTarget))));

        cooldownCommand.then(literal("clear")
                .requires(source -> hasPermission(source, PERMISSIONS.CLEAR_COOLDOWN_PERMISSION))
                .then(argument("item", ResourceLocationArgument.id())
                        .suggests(keyItemIds)
                        .executes(Commands::executeClearCooldownSelf)
                        .then(argument("player", player())
                                .executes(Commands::executeClearCooldownTarget))));

        // Unlike check and clear, clearall takes no item argument and acts on every stored
        // cooldown for the player.
        cooldownCommand.then(literal("clearall")
                .requires(source -> hasPermission(source, PERMISSIONS.CLEAR_ALL_COOLDOWNS_PERMISSION))
                .executes(Commands::executeClearAllCooldownsSelf)
                .then(argument("player", player())
                        .executes(Commands::executeClearAllCooldownsTarget)));

        baseCommand.then(cooldownCommand);


        // Registering here adds the root with everything attached so far.
        dispatcher.register(baseCommand);

        // Forcespawn is attached to the same builder after the first registration. Argument paths
        // map to handlers as follows: keyitem alone runs SelfOnly; keyitem and consumeVoucher run
        // SelfConsume; adding ignoreCooldown runs SelfFlags; keyitem and player run TargetOnly;
        // keyitem, player and consumeVoucher run ConsumeOnly; all four run FullArgs. Flags that
        // are left out count as false.
        baseCommand.then(literal("forcespawn")
                .requires(source -> hasPermission(source, PERMISSIONS.FORCE_SPAWN_PERMISSION))
                .then(argument("keyitem", StringArgumentType.word())
                        .suggests(new KeyItemSuggestionProvider())
                        .then(argument("consumeVoucher", BoolArgumentType.bool())
                                .then(argument("ignoreCooldown", BoolArgumentType.bool())
                                        .executes(Commands::executeForceSpawnSelfFlags))
                                .executes(Commands::executeForceSpawnSelfConsume))
                        .then(argument("player", player())
                                .then(argument("consumeVoucher", BoolArgumentType.bool())
                                        .then(argument("ignoreCooldown", BoolArgumentType.bool())
                                                .executes(Commands::executeForceSpawnFullArgs))
                                        .executes(Commands::executeForceSpawnConsumeOnly))
                                .executes(Commands::executeForceSpawnTargetOnly))
                        .executes(Commands::executeForceSpawnSelfOnly)));

        // Registering again brings forcespawn into the dispatcher. Brigadier merges a node with
        // the same name into the existing one, so the subcommands added by the first call stay in
        // place.
        dispatcher.register(baseCommand);

        // getChild finds the root node only because it was registered above, so this alias must
        // come after that registration. The redirect sends every argument after /mal into the
        // /mythsandlegends tree, and each target node's own requires still apply.
        dispatcher.register(literal("mal")
                .requires(source -> hasPermission(source, PERMISSIONS.ACCESS_PERMISSION))
                .redirect(dispatcher.getRoot().getChild("mythsandlegends")));

        MythsAndLegends.getLogger().info("Registered Myths and Legends commands (using /mythsandlegends or /mal)");
    }

    /**
     * CommandContext throws IllegalArgumentException when no argument of that name was parsed, so
     * an absent boolean yields defaultValue instead of an error.
     */
    private static boolean getOptionalBoolean(CommandContext<CommandSourceStack> context, String argName, boolean defaultValue) {
        try {
            return BoolArgumentType.getBool(context, argName);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /**
     * Reads the named player argument if present. When the argument was not parsed, it falls back
     * to the player running the command, and a source that is not a player gets
     * REQUIRES_PLAYER_EXCEPTION.
     */
    private static ServerPlayer getTargetPlayerOptional(CommandContext<CommandSourceStack> context, String argumentName) throws CommandSyntaxException {
        try {
            return EntityArgument.getPlayer(context, argumentName);
        } catch (IllegalArgumentException e) {
            CommandSourceStack source = context.getSource();
            // Because getPlayer was checked to be non-null, getPlayerOrException cannot throw on
            // this branch.
            if (source.getPlayer() != null) {
                return source.getPlayerOrException();
            } else {
                throw REQUIRES_PLAYER_EXCEPTION.create();
            }
        }
    }

    /**
     * getPlayerOrException throws Minecraft's own "requires player" error when the console runs
     * the self form, so console users must name a player.
     */
    private static int executeListItemsSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return listItems(context.getSource().getPlayerOrException(), context.getSource());
    }

    private static int executeListItemsTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return listItems(EntityArgument.getPlayer(context, "player"), context.getSource());
    }

    /**
     * Reads stored player data without refreshing it. An empty formatted string picks the "none"
     * message, and the result is 1 whether or not the player has items.
     */
    private static int listItems(ServerPlayer player, CommandSourceStack feedbackSource) {
        PlayerDataUtils.PlayerData playerData = PlayerDataUtils.getPlayerData(player);
        String itemsWithCounts = playerData.getFormattedItemsWithCounts();
        String playerName = player.getName().getString();

        if (itemsWithCounts.isEmpty()) {
            feedbackSource.sendSuccess(() -> Component.translatable(
                    "commands.mythsandlegends.items.none",
                    playerName), false);
        } else {
            feedbackSource.sendSuccess(() -> Component.translatable(
                    "commands.mythsandlegends.items.success",
                    playerName, itemsWithCounts), false);
        }
        return 1;
    }

    private static int executeSyncItemsSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return syncItems(context.getSource().getPlayerOrException(), context.getSource());
    }

    private static int executeSyncItemsTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return syncItems(EntityArgument.getPlayer(context, "player"), context.getSource());
    }

    /**
     * Feedback is sent only to the sender (false), and the result is always 1; the outcome of
     * updatePlayerData is not inspected.
     */
    private static int syncItems(ServerPlayer player, CommandSourceStack feedbackSource) {
        PlayerDataUtils.updatePlayerData(player);
        feedbackSource.sendSuccess(() -> Component.translatable(
                "commands.mythsandlegends.syncitems.success",
                player.getName().getString()), false);
        return 1;
    }

    private static int executeListPartySelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return listParty(context.getSource().getPlayerOrException(), context.getSource());
    }

    private static int executeListPartyTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return listParty(EntityArgument.getPlayer(context, "player"), context.getSource());
    }

    /**
     * The party is read fresh on each call. Every entry appears as its display name followed by
     * its species in parentheses.
     */
    private static int listParty(ServerPlayer player, CommandSourceStack feedbackSource) {
        List<Pokemon> pokemons = PlayerPartyUtils.getPokemonsInPlayerParty(player);
        String playerName = player.getName().getString();

        if (pokemons.isEmpty()) {
            feedbackSource.sendSuccess(() -> Component.translatable(
                    "commands.mythsandlegends.party.none",
                    playerName), false);
        } else {
            // With a party of two, the list reads "A (a), B (b)", entries joined by comma and
            // space, where A and B are display names and a and b are species names.
            String pokemonList = pokemons.stream()
                    .map(pokemon -> String.format("%s (%s)",
                            pokemon.getDisplayName().getString(),
                            pokemon.getSpecies().getName()))
                    .collect(Collectors.joining(", "));
            feedbackSource.sendSuccess(() -> Component.translatable(
                    "commands.mythsandlegends.party.success",
                    playerName, pokemonList), false);
        }
        return 1;
    }

    private static int executeCheckPokemonSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String speciesNameToCheck = StringArgumentType.getString(context, "pokemon_species");
        return checkPokemon(context.getSource().getPlayerOrException(), speciesNameToCheck, context.getSource());
    }

    private static int executeCheckPokemonTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String speciesNameToCheck = StringArgumentType.getString(context, "pokemon_species");
        return checkPokemon(EntityArgument.getPlayer(context, "player"), speciesNameToCheck, context.getSource());
    }

    private static int checkPokemon(ServerPlayer player, String speciesNameToCheck, CommandSourceStack feedbackSource) throws CommandSyntaxException {
        // Unknown names are rejected before the party is searched. Matching is case-insensitive.
        if (isUnknownSpecies(speciesNameToCheck)) {
            throw INVALID_SPECIES_EXCEPTION.create();
        }

        // The species name echoed back is exactly as typed, not the registered spelling, since
        // matching ignores case.
        String playerName = player.getName().getString();
        if (hasPokemon(player, speciesNameToCheck)) {
            feedbackSource.sendSuccess(() -> Component.translatable(
                    "commands.mythsandlegends.haspokemon.yes",
                    playerName, speciesNameToCheck), false);
        } else {
            feedbackSource.sendSuccess(() -> Component.translatable(
                    "commands.mythsandlegends.haspokemon.no",
                    playerName, speciesNameToCheck), false);
        }
        // The answer travels in the message only; a yes and a no both return 1, so the result
        // value cannot tell them apart.
        return 1;
    }

    /**
     * getLoadedBlockPos throws a command error when the position's chunk is not loaded or lies
     * outside the world, before the species is even looked up.
     */
    private static int executePlaceIfHasSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String speciesName = StringArgumentType.getString(context, "pokemon_species");
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        BlockInput block = BlockStateArgument.getBlock(context, "block");
        return placeIfHas(player, speciesName, pos, block, context.getSource());
    }

    private static int executePlaceIfHasTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        String speciesName = StringArgumentType.getString(context, "pokemon_species");
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        BlockInput block = BlockStateArgument.getBlock(context, "block");
        return placeIfHas(player, speciesName, pos, block, context.getSource());
    }

    /**
     * Order matters: the species name is validated, then the party is checked, and only then is
     * the block placed. A player without the species gets failure feedback and 0 while the world
     * stays unchanged.
     */
    private static int placeIfHas(ServerPlayer playerToCheck, String speciesName, BlockPos pos, BlockInput block, CommandSourceStack feedbackSource) throws CommandSyntaxException {
        // As in checkPokemon, an unknown species name throws before any block is touched.
        if(isUnknownSpecies(speciesName)) {
            throw INVALID_SPECIES_EXCEPTION.create();
        }

        String playerName = playerToCheck.getName().getString();
        if (!hasPokemon(playerToCheck, speciesName)) {
            feedbackSource.sendFailure(Component.translatable(
                    "commands.mythsandlegends.placeifhas.failure_condition",
                    playerName, speciesName));
            return 0;
        }

        // The level is taken from the command source, so the block goes into the source's
        // dimension even when the checked player is in another one.
        ServerLevel world = feedbackSource.getLevel();
        // Flag 2 tells clients about the change without sending neighbour updates. place returns
        // false when the level refuses the block, which leads to the failure branch.
        if (block.place(world, pos, 2)) {
            // Success is broadcast (true), while both failure branches reach only the sender.
            feedbackSource.sendSuccess(() -> Component.translatable(
                    "commands.mythsandlegends.placeifhas.success",
                    block.getState().toString(), pos.getX(), pos.getY(), pos.getZ(), playerName, speciesName), true);
            return 1;
        } else {
            feedbackSource.sendFailure(Component.translatable(
                    "commands.mythsandlegends.placeifhas.failure_setblock",
                    block.getState().toString(), pos.getX(), pos.getY(), pos.getZ()));
            Narrator.LOGGER.error("Failed to set block {} at {}", block.getState().toString(), pos);
            return 0;
        }
    }

    /**
     * The six forcespawn handlers differ only in where the player comes from and which flags were
     * parsed; each hands its values to forceSpawn.
     */
    private static int executeForceSpawnFullArgs(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "player");
        String keyItemPath = StringArgumentType.getString(context, "keyitem");
        boolean consumeVoucher = BoolArgumentType.getBool(context, "consumeVoucher");
        boolean ignoreCooldown = BoolArgumentType.getBool(context, "ignoreCooldown");

        return forceSpawn(targetPlayer, keyItemPath, consumeVoucher, ignoreCooldown, context.getSource());
    }

    private static int executeForceSpawnConsumeOnly(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "player");
        String keyItemPath = StringArgumentType.getString(context, "keyitem");
        boolean consumeVoucher = BoolArgumentType.getBool(context, "consumeVoucher");
        // Leaving out ignoreCooldown here means the cooldown is honoured.
        boolean ignoreCooldown = false;

        return forceSpawn(targetPlayer, keyItemPath, consumeVoucher, ignoreCooldown, context.getSource());
    }

    private static int executeForceSpawnTargetOnly(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer targetPlayer = EntityArgument.getPlayer(context, "player");
        String keyItemPath = StringArgumentType.getString(context, "keyitem");
        // Neither flag was typed on this path, so the voucher is not consumed and the cooldown is
        // honoured.
        boolean consumeVoucher = false;
        boolean ignoreCooldown = false;

        return forceSpawn(targetPlayer, keyItemPath, consumeVoucher, ignoreCooldown, context.getSource());
    }

    private static int executeForceSpawnSelfFlags(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer targetPlayer = context.getSource().getPlayerOrException();
        String keyItemPath = StringArgumentType.getString(context, "keyitem");
        boolean consumeVoucher = BoolArgumentType.getBool(context, "consumeVoucher");
        boolean ignoreCooldown = BoolArgumentType.getBool(context, "ignoreCooldown");

        return forceSpawn(targetPlayer, keyItemPath, consumeVoucher, ignoreCooldown, context.getSource());
    }

    private static int executeForceSpawnSelfConsume(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer targetPlayer = context.getSource().getPlayerOrException();
        String keyItemPath = StringArgumentType.getString(context, "keyitem");
        boolean consumeVoucher = BoolArgumentType.getBool(context, "consumeVoucher");
        boolean ignoreCooldown = false;

        return forceSpawn(targetPlayer, keyItemPath, consumeVoucher, ignoreCooldown, context.getSource());
    }

    /**
     * Shortest form: the source player, with both flags false.
     */
    private static int executeForceSpawnSelfOnly(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer targetPlayer = context.getSource().getPlayerOrException();
        String keyItemPath = StringArgumentType.getString(context, "keyitem");
        boolean consumeVoucher = false;
        boolean ignoreCooldown = false;

        return forceSpawn(targetPlayer, keyItemPath, consumeVoucher, ignoreCooldown, context.getSource());
    }

    /**
     * The key item argument is a bare path, always placed under the mythsandlegends namespace. The
     * item is checked for existence and type before anything spawns, and the result of
     * ForceSpawningUtils is turned into feedback and a return value.
     */
    private static int forceSpawn(ServerPlayer player, String keyItemIdentifierPath, boolean consumeVoucher, boolean ignoreCooldown, CommandSourceStack feedbackSource) throws CommandSyntaxException {
        // tryBuild returns null for a path with characters a resource location rejects. word()
        // allows uppercase letters, so a typed "Abc" gives null here and ends in
        // INVALID_KEY_ITEM_EXCEPTION.
        ResourceLocation itemId = ResourceLocation.tryBuild("mythsandlegends", keyItemIdentifierPath);
        Item keyItem = itemId == null ? null : BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        // Only registered items that are KeyItem instances are accepted. Anything else, a path
        // with invalid characters included, throws before any spawn is attempted.
        if (keyItem == null || !(keyItem instanceof KeyItem)) {
            throw INVALID_KEY_ITEM_EXCEPTION.create();
        }

        // The spawn runs in the target player's own level, not the source's. The raw path string
        // is passed on rather than the built id, and feedbackSource goes along as well.
        InteractionResult result = ForceSpawningUtils.forceSpawnByKeyItem(
                player.level(),
                player,
                keyItemIdentifierPath,
                consumeVoucher,
                ignoreCooldown,
                feedbackSource
        );

        String playerName = player.getName().getString();
        // SUCCESS is broadcast and returns 1. SUCCESS_NO_ITEM_USED also returns 1 but is shown
        // only to the sender.
        switch (result) {
            case SUCCESS:
                feedbackSource.sendSuccess(() -> Component.translatable(
                        "commands.mythsandlegends.forcespawn.success",
                        playerName, keyItemIdentifierPath), true);
                return 1;
            case SUCCESS_NO_ITEM_USED:
                feedbackSource.sendSuccess(() -> Component.translatable(
                        "commands.mythsandlegends.forcespawn.success_no_spawn",
                        playerName, keyItemIdentifierPath), false);
                return 1;
            // FAIL sends no message from here and returns 0.
            case FAIL:
                return 0;
            // Any other InteractionResult constant, such as PASS or CONSUME, is logged as a
            // warning and reported to the sender as a failure.
            default:
                MythsAndLegends.getLogger().warn("Unhandled ActionResult from forceSpawnByKeyItem: " + result);
                feedbackSource.sendFailure(Component.literal("An unexpected error occurred during force spawn."));
                return 0;
        }
    }

    /**
     * Needs a player source, because the settings screen is opened for that player with the config
     * as it stands now.
     */
    private static int executeOpenSettingsGui(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayerOrException();

        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        ConfigGui configGui = new ConfigGui();
        configGui.openConfigGui(player, config, 1);

        source.sendSuccess(() -> Component.translatable("commands.mythsandlegends.settings.success"), true);
        return 1;
    }

    /**
     * Confirms only that the id names a registered item; an item outside the key-item set passes.
     * checkCooldown later tests membership and rejects such items, while clearCooldown uses the id
     * as it is.
     */
    private static ResourceLocation getTrackedItemId(CommandContext<CommandSourceStack> context, String argName) throws CommandSyntaxException {
        ResourceLocation itemId = ResourceLocationArgument.getId(context, argName);
        Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        if (item == null) {
            throw INVALID_COOLDOWN_ITEM_EXCEPTION.create(itemId.toString());
        }
        return itemId;
    }

    private static int executeCheckCooldownSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        ResourceLocation itemId = getTrackedItemId(context, "item");
        return checkCooldown(player, itemId, context.getSource());
    }

    private static int executeCheckCooldownTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        ResourceLocation itemId = getTrackedItemId(context, "item");
        return checkCooldown(player, itemId, context.getSource());
    }

    /**
     * Reports, for one player and one key item, how many times it has been used, the remaining
     * cooldown, and whether one more use is allowed now. Global notes are added first when either
     * global config option is on. The values come from the shared cooldown storage and the live
     * config.
     */
    private static int checkCooldown(ServerPlayer player, ResourceLocation itemId, CommandSourceStack feedbackSource) {
        ItemCooldownStorage storage = MythsAndLegends.getItemCooldownStorage();
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        UUID playerId = player.getUUID();
        String playerName = player.getName().getString();
        String itemName = itemId.toString();

        // Rejects registered items that are not key items with failure feedback and 0, not an
        // exception.
        Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
        if (item == null || !Items.KEY_ITEM_IDS.contains(itemId)) {
            feedbackSource.sendFailure(Component.translatable("commands.mythsandlegends.error.item_not_tracked", itemName));
            return 0;
        }

        // A player without a stored list for this item counts as zero uses, through the empty
        // default list.
        Map<ResourceLocation, List<Long>> playerCooldowns = storage.getCooldownsForPlayer(playerId);
        List<Long> specificTimestamps = playerCooldowns.getOrDefault(itemId, List.of());

        int baseMaxVouchers = config.force_spawning_vouchers;
        int baseCooldownSeconds = config.force_spawn_item_cooldown;

        // Negative or zero remaining ticks mean no cooldown is left; formatTicksToTime renders
        // either case as "0s".
        int remainingTicks = ItemCooldownStorage.calculateRemainingCooldownTicks(storage, playerId, item, baseCooldownSeconds);
        String remainingTimeStr = formatTicksToTime(remainingTicks);

        // Usable by the force spawn's own rules: no cooldown left, and one more use under the
        // configured voucher limit while vouchers are enabled.
        boolean hasEnough = remainingTicks <= 0 && (!config.enable_vouchers || storage.hasEnoughVouchers(playerId, item, 1, baseMaxVouchers));

        // Starts as an empty literal so the optional global lines and the status line can be
        // appended in order.
        MutableComponent statusText = Component.literal("");
        if (config.global_item_cooldown || config.global_item_vouchers) {
            statusText.append(Component.translatable("commands.mythsandlegends.cooldown.check.global_note"));
            if (config.global_item_vouchers) {
                // Adds up the stored entries across all key items for the player, skipping the
                // global cooldown entry. For example, lists of 2 and 1 entries on two key items
                // give 3, shown against the configured voucher limit.
                int totalUsed = playerCooldowns.entrySet().stream()
                        .filter(entry -> !entry.getKey().equals(ItemCooldownStorage.GLOBAL_COOLDOWN_ID) && Items.KEY_ITEM_IDS.contains(entry.getKey()))
                        .mapToInt(entry -> entry.getValue().size())
                        .sum();
                statusText.append(Component.translatable("commands.mythsandlegends.cooldown.check.global_vouchers", totalUsed, baseMaxVouchers));
            }
        }

        // The per-item count is always shown next to the same configured limit, even when global
        // vouchers are on and the total above is the figure that matters.
        int specificTimestampsCount = specificTimestamps.size();
        statusText.append(Component.translatable("commands.mythsandlegends.cooldown.check.status",
                playerName,
                itemName,
                specificTimestampsCount,
                baseMaxVouchers,
                remainingTimeStr,
                hasEnough ? Component.translatable("commands.mythsandlegends.cooldown.check.can_use") : Component.translatable("commands.mythsandlegends.cooldown.check.cannot_use")));

        feedbackSource.sendSuccess(() -> statusText, false);

        return 1;
    }

    private static int executeClearCooldownSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        ResourceLocation itemId = getTrackedItemId(context, "item");
        return clearCooldown(player, itemId, context.getSource());
    }

    private static int executeClearCooldownTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        ResourceLocation itemId = getTrackedItemId(context, "item");
        return clearCooldown(player, itemId, context.getSource());
    }

    /**
     * Clears the stored cooldown for one item and announces it to operators, with no check of
     * whether anything was stored; the result is always 1.
     */
    private static int clearCooldown(ServerPlayer player, ResourceLocation itemId, CommandSourceStack feedbackSource) {
        ItemCooldownStorage storage = MythsAndLegends.getItemCooldownStorage();
        storage.clearCooldown(player.getUUID(), itemId);
        feedbackSource.sendSuccess(() -> Component.translatable("commands.mythsandlegends.cooldown.clear.success",
                player.getName().getString(), itemId.toString()), true);
        return 1;
    }

    private static int executeClearAllCooldownsSelf(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        return clearAllCooldowns(player, context.getSource());
    }

    private static int executeClearAllCooldownsTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        return clearAllCooldowns(player, context.getSource());
    }

    /**
     * Wipes every stored cooldown for the player at once; the result is always 1, even if nothing
     * was stored.
     */
    private static int clearAllCooldowns(ServerPlayer player, CommandSourceStack feedbackSource) {
        ItemCooldownStorage storage = MythsAndLegends.getItemCooldownStorage();
        storage.clearAllCooldowns(player.getUUID());
        feedbackSource.sendSuccess(() -> Component.translatable("commands.mythsandlegends.cooldown.clearall.success",
                player.getName().getString()), true);
        return 1;
    }

    // Returns true when no registered species matches the given name.
    private static boolean isUnknownSpecies(String speciesName) {
        return PokemonSpecies.INSTANCE.getSpecies().stream()
                .noneMatch(species -> species.getName().equalsIgnoreCase(speciesName));
    }

    /**
     * Compares species names without regard to case, so nicknames never matter. Only the party
     * returned by PlayerPartyUtils is searched.
     */
    private static boolean hasPokemon(ServerPlayer player, String speciesName) {
        return PlayerPartyUtils.getPokemonsInPlayerParty(player).stream()
                .anyMatch(pokemon -> pokemon.getSpecies().getName().equalsIgnoreCase(speciesName));
    }

    /**
     * Turns a tick count into "Xm Ys" or "Ys" at 20 ticks a second, discarding any leftover ticks.
     * Whole minutes are not carried into hours.
     */
    public static String formatTicksToTime(int ticks) {
        if (ticks <= 0) {
            return "0s";
        }
        // Integer division drops partial seconds: 1500 ticks give 75 seconds, which is 1 minute
        // and 15 seconds and prints "1m 15s", while 19 ticks give 0 seconds and print "0s" through
        // the seconds-only branch.
        long totalSeconds = ticks / 20;
        long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds);
        long seconds = totalSeconds % 60;

        // Large values stay in minutes: 144000 ticks are 7200 seconds, printed as "120m 0s".
        if (minutes > 0) {
            return String.format("%dm %ds", minutes, seconds);
        } else {
            return String.format("%ds", seconds);
        }
    }
}
