package com.github.ixrara.mythsandlegends.net;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.configs.FormChangeConfig;
import com.github.ixrara.mythsandlegends.utils.FusionTransformation;
import com.github.ixrara.mythsandlegends.utils.InteractionTransformation;
import com.github.ixrara.mythsandlegends.utils.TransformationConfig;
import com.github.ixrara.mythsandlegends.utils.TransformationHelper;
import com.github.ixrara.mythsandlegends.utils.ZygardeUtil;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;

import org.apache.logging.log4j.Logger;

public class MythsAndLegendsNetworking {
    private static final Logger LOGGER = MythsAndLegends.getLogger();
    
    public static void init() {
        // Register client-to-server packet receivers
        registerPacketsC2S();
        
        // Register S2C packets on server side (for sending to clients)
        if (Platform.getEnv().equals(Dist.DEDICATED_SERVER)) {
            registerS2CServer();
        }
    }

    /**
     * Registers Server-to-Client (S2C) payload types on the server side.
     * This must be called on the server to enable sending S2C packets.
     */
    private static void registerS2CServer() {
        NetworkManager.registerS2CPayloadType(SyncTransformConfigPacket.ID, SyncTransformConfigPacket.CODEC);
        LOGGER.info("Registered S2C SyncTransformConfigPacket payload type on server.");
    }

    /**
     * Registers Client-to-Server (C2S) payload types and their handlers.
     * These need to be registered on the server to receive and process packets from clients.
     */
    public static void registerPacketsC2S() {
        // Register C2S TriggerTransformationPacket payload type
        NetworkManager.registerReceiver(
            NetworkManager.Side.C2S,
            TriggerTransformationPacket.ID,
            TriggerTransformationPacket.CODEC,
            (packet, context) -> {
                Player player = context.getPlayer();
                // Rejects a null or non-server player before any work is queued, so the handlers
                // below can assume a ServerPlayer.
                if (player instanceof ServerPlayer serverPlayer) {
                    // Queue the handler to run on the server thread
                    context.queue(() -> {
                        handleTransformationTrigger(serverPlayer, packet.pokemonId());
                    });
                } else {
                    LOGGER.warn("Received TriggerTransformationPacket from a non-ServerPlayerEntity or null player: {}", player);
                }
            }
        );
        
        // Register C2S TriggerZygardeActionPacket payload type
        NetworkManager.registerReceiver(
            NetworkManager.Side.C2S,
            TriggerZygardeActionPacket.ID,
            TriggerZygardeActionPacket.CODEC,
            (packet, context) -> {
                Player player = context.getPlayer();
                if (player instanceof ServerPlayer serverPlayer) {
                    // Queue the handler to run on the server thread
                    if (packet.actionType() == TriggerZygardeActionPacket.ZygardeActionType.TRANSFORM) {
                        context.queue(() -> ZygardeUtil.handleZygardeFormChange(serverPlayer, packet.pokemonId()));
                    } else if (packet.actionType() == TriggerZygardeActionPacket.ZygardeActionType.CHARGE) {
                        context.queue(() -> ZygardeUtil.handleZygardeCharge(serverPlayer, packet.pokemonId()));
                    }
                } else {
                    LOGGER.warn("Received TriggerZygardeActionPacket from a non-ServerPlayerEntity or null player: {}", player);
                }
            }
        );
        
        LOGGER.info("Registered C2S network packets for Myths and Legends.");
    }

    /**
     * Handles the logic for triggering a Pokemon transformation based on a received packet.
     * Runs on the server thread.
     */
    private static void handleTransformationTrigger(ServerPlayer player, UUID pokemonId) {
        // The null checks cover a call that does not come through the packet receiver.
        if (player == null || player.serverLevel() == null) {
             LOGGER.warn("Received transformation trigger packet with null player or world.");
            return;
        }

        // The entity is looked up by UUID in the player's own level only, so a Pokemon in another
        // dimension is treated as not found.
        Entity entity = player.serverLevel().getEntity(pokemonId);
        if (!(entity instanceof PokemonEntity pokemonEntity)) {
            LOGGER.warn("Received transformation trigger packet for non-Pokemon entity or invalid UUID: {}", pokemonId);
             return;
        }

        // The client's claim is checked again here: the Pokemon must be within interaction range
        // plus a 1.0 block margin.
        if (!player.canInteractWithEntity(pokemonEntity.getBoundingBox(), 1.0)) {
            LOGGER.warn("Player {} tried to trigger transformation on Pokemon {} out of interaction range via packet.", player.getName().getString(), pokemonId);
            return;
        }
        // A Pokemon with no owner passes this check; only one owned by someone else is refused.
        if (pokemonEntity.getPokemon().getOwnerUUID() != null && !pokemonEntity.getPokemon().getOwnerUUID().equals(player.getUUID())) {
             LOGGER.warn("Player {} tried to trigger transformation on Pokemon {} they don't own via packet.", player.getName().getString(), pokemonId);
             return;
        }
         // Battle clones are skipped so a form change never lands on a temporary battle copy.
         if (pokemonEntity.isBattleClone()) {
            LOGGER.debug("Transformation trigger ignored for battle clone {}", pokemonId);
            return;
        }

        // Apply the transformation trigger logic
        Pokemon targetPokemon = pokemonEntity.getPokemon();
        // Only the main hand is read, so an item held in the off hand never triggers a rule.
        ItemStack heldStack = player.getMainHandItem(); // Assuming trigger is from main hand
        // Lower-cased to match the config names; the rule checks also ignore case.
        String speciesName = targetPokemon.getSpecies().getName().toLowerCase();
        TransformationConfig config = FormChangeConfig.getConfig();

        LOGGER.debug("Handling transformation trigger for {} from player {} with item {}", speciesName, player.getName().getString(), heldStack.getItem());

        // Check for fusion/unfusion triggers
        for (FusionTransformation rule : config.fusions) {
            if (rule.basePokemon.equalsIgnoreCase(speciesName)) {
                 LOGGER.debug("Checking fusion/unfusion rule for {}", speciesName);
                 if (TransformationHelper.tryApplyFusionOrUnfusion(player, targetPokemon, heldStack, rule, InteractionHand.MAIN_HAND)) {
                    LOGGER.debug("Applied fusion/unfusion based on rule via packet.");
                    // Swing hand on server
                    player.swing(InteractionHand.MAIN_HAND);
                   return; // Exit after applying a rule
                }
            }
        }

        // Check for interaction change triggers
        for (InteractionTransformation rule : config.interactionChanges) {
            if (rule.pokemon.equalsIgnoreCase(speciesName)) {
                 LOGGER.debug("Checking interaction rule for {}", speciesName);
                if (TransformationHelper.tryApplyInteractionChange(player, targetPokemon, heldStack, rule)) {
                    LOGGER.debug("Applied interaction form change based on rule via packet.");
                    // Swing hand on server
                    player.swing(InteractionHand.MAIN_HAND);
                    return; // Exit after applying a rule
                }
            }
        }

         // Reached when no rule matched or every matching rule declined the held item.
         LOGGER.debug("No matching transformation rule found for {} with item {} via packet trigger.", speciesName, heldStack.getItem());
    }
}
