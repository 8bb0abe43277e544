/*
 * Runs the mod's common setup: init wires up the managers, items, loot changes, event handlers,
 * commands, spawn conditions, Cobblemon event subscriptions and networking in a fixed order. The
 * managers are built first, so the later steps and the static getters can reach the shared config,
 * cooldown storage and debt data held in static fields. Each Cobblemon event is forwarded from a
 * subscription lambda to one of the mod's listener classes, and each lambda returns Unit.INSTANCE
 * to satisfy the Kotlin function type. getLogger re-applies the log level on every call, following
 * the config's debug flag.
 */
package com.github.ixrara.mythsandlegends;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.PokemonEntityLoadEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokemon.HeldItemEvent;
import com.github.ixrara.mythsandlegends.cobblemon.events.BattleStartEventHandler;
import com.github.ixrara.mythsandlegends.cobblemon.events.HeldItemUpdateEventListener;
import com.github.ixrara.mythsandlegends.cobblemon.events.SpawnEventListener;
import com.github.ixrara.mythsandlegends.cobblemon.spawning.condition.MythsAndLegendsConditions;
import com.github.ixrara.mythsandlegends.commands.Commands;
import com.github.ixrara.mythsandlegends.configs.ConfigManager;
import com.github.ixrara.mythsandlegends.events.LifeCycleEvents;
import com.github.ixrara.mythsandlegends.events.PlayerEvents;
import com.github.ixrara.mythsandlegends.events.TickEvents;
import com.github.ixrara.mythsandlegends.items.CreativeTab;
import com.github.ixrara.mythsandlegends.items.Items;
import com.github.ixrara.mythsandlegends.loot.LootTableModifier;
import com.github.ixrara.mythsandlegends.net.MythsAndLegendsNetworking;
import com.github.ixrara.mythsandlegends.utils.DebtUtils;
import com.github.ixrara.mythsandlegends.utils.ItemCooldownStorage;
import com.github.ixrara.mythsandlegends.utils.PlayerDataUtils;
import com.github.ixrara.mythsandlegends.utils.TransformationHelper;

import dev.architectury.platform.Platform;

import kotlin.Unit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

public class MythsAndLegends {
    public static final String MOD_ID = "mythsandlegends";

    private static final Logger LOGGER = LogManager.getLogger(MythsAndLegends.MOD_ID);

    private static ConfigManager configManager;
    private static ItemCooldownStorage cooldownStorage;
    private static DebtUtils debtUtils;

    /**
     * Order matters: initializeManagers runs first, so the config is loaded and handed to
     * PlayerDataUtils before any of the registration steps that follow.
     */
    public static void init() {
        initializeManagers();
        registerItemsAndGroups();
        registerLootModifiers();
        registerEvents();
        Commands.registerCommands();
        MythsAndLegendsConditions.register();
        registerCobblemonEvents();
        MythsAndLegendsNetworking.init();
    }

    private static void registerItemsAndGroups() {
        Items.registerItems();
        CreativeTab.TABS.register();
    }

    /**
     * The cooldown storage and the debt data are given the same directory: the platform config
     * folder plus a subfolder named by MOD_ID, for example <config folder>/mythsandlegends.
     */
    private static void initializeManagers() {
        configManager = new ConfigManager();
        PlayerDataUtils.setModConfig(configManager.getConfig());
        cooldownStorage = new ItemCooldownStorage(Platform.getConfigFolder().resolve(MOD_ID));
        debtUtils = new DebtUtils(Platform.getConfigFolder().resolve(MOD_ID));
    }

    private static void registerLootModifiers() {
        LootTableModifier.registerLootModifications();
    }

    /**
     * No reference to these instances is kept, so their effect depends entirely on what their
     * constructors do.
     */
    private static void registerEvents() {
        new TickEvents();
        new PlayerEvents();
        new LifeCycleEvents();
    }

    public static void registerCobblemonEvents() {
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.NORMAL, event -> {
            SpawnEventListener.onPokemonSpawn(event);
            return Unit.INSTANCE;
        });
        CobblemonEvents.HELD_ITEM_POST.subscribe(Priority.NORMAL, event -> {
            HeldItemUpdateEventListener.onHeldItemPost(event);
            return Unit.INSTANCE;
        });
        CobblemonEvents.POKEMON_ENTITY_LOAD.subscribe(Priority.NORMAL, event -> {
            // component1() is the Kotlin accessor for the event's first property; its getPokemon
            // result is passed on so a persistent form can be checked and reapplied when the
            // entity loads.
            TransformationHelper.checkAndApplyPersistentForm(event.component1().getPokemon());
            return Unit.INSTANCE;
        });
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.NORMAL, event -> {
            BattleStartEventHandler.onPreBattleStarted(event);
            return Unit.INSTANCE;
        });
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * These getters return null until init has run initializeManagers.
     */
    public static ItemCooldownStorage getItemCooldownStorage() {
        return cooldownStorage;
    }

    public static DebtUtils getDebtUtils() {
        return debtUtils;
    }

    /**
     * Before returning the single shared logger, sets the MOD_ID logger level to ALL when
     * debug_mode is on and to INFO otherwise. While the config manager or its config is still
     * null, for example when called before init, the level falls back to INFO.
     */
    public static Logger getLogger() {
        boolean debug = false;
        
        if (configManager != null && configManager.getConfig() != null) {
            debug = configManager.getConfig().debug_mode;
        }
            
        if (debug) {
            Configurator.setLevel(MOD_ID, Level.ALL);
        } else {
            Configurator.setLevel(MOD_ID, Level.INFO);
        }
        
        return LOGGER;
    }
}
