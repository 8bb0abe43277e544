/*
 * Adds the mod's options to Cobblemon's Pokémon interaction wheel on the client, chosen by the
 * item in the player's main hand. Fusion and interaction items are recognised through the item
 * sets last synced from the server into ClientSyncedConfig, and any ZygardeCubeBundleItem adds two
 * more options. When pressed, each option sends the server a packet naming the Pokémon's UUID and
 * then closes the current screen, so the client only offers the choice and the server handles the
 * request. The three checks are independent, so one held item can add several options.
 */
package com.github.ixrara.mythsandlegends.client.events.cobblemon;

import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.client.ClientSyncedConfig;
import com.github.ixrara.mythsandlegends.items.ZygardeCubeBundleItem;
import com.github.ixrara.mythsandlegends.net.TriggerTransformationPacket;
import com.github.ixrara.mythsandlegends.net.TriggerZygardeActionPacket;

import dev.architectury.networking.NetworkManager;

import java.util.UUID;

import kotlin.Unit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CobblemonGuiEventHandler {

    /**
     * Returns without adding anything when there is no local player or the main hand is empty; the
     * off hand is never checked.
     */
    public static void handlePokemonInteractionGUICreation(PokemonInteractionGUICreationEvent event) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        if (player == null) return;

        ItemStack heldStack = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (heldStack.isEmpty()) return;

        // The UUID is captured once here, so each option's callback sends the id of the Pokémon
        // the wheel was opened for, even if the option is pressed later.
        UUID pokemonUuid = event.getPokemonID();
        Item heldItem = heldStack.getItem();

        // Depends on the server's last sync; before any sync the set is empty, so no fusion option
        // appears.
        if (ClientSyncedConfig.isFusionItem(heldItem)) {
            MythsAndLegends.getLogger().debug("Held item {} matches a synced fusion rule, adding GUI option.",
                    BuiltInRegistries.ITEM.getKey(heldItem));

            InteractWheelOption fusionOption = new InteractWheelOption(
                    ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, "textures/gui/interact/icon_fuse.png"),
                    null,
                    "mythsandlegends.ui.interact.fuse.tooltip",
                    () -> null,
                    () -> {
                        MythsAndLegends.getLogger().debug("Fusion wheel option pressed for {}", pokemonUuid);
                        TriggerTransformationPacket packet = new TriggerTransformationPacket(pokemonUuid);
                        NetworkManager.sendToServer(packet);

                        // setScreen(null) closes the open wheel once the request has been sent.
                        client.setScreen(null);
                        return Unit.INSTANCE;
                    }
            );

            event.addFillingOption(fusionOption);
            MythsAndLegends.getLogger().debug("Added fusion option to interaction wheel.");
        }

        // This option sends the same TriggerTransformationPacket as the fusion option, and only
        // the icon and tooltip differ, so the packet carries no sign of which of the two options
        // was chosen.
        if (ClientSyncedConfig.isInteractionItem(heldItem)) {
            MythsAndLegends.getLogger().debug("Held item {} matches a synced interaction rule, adding GUI option.",
                    BuiltInRegistries.ITEM.getKey(heldItem));

            InteractWheelOption interactionOption = new InteractWheelOption(
                    ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, "textures/gui/interact/icon_change_form.png"),
                    null,
                    "mythsandlegends.ui.interact.change_form.tooltip",
                    () -> null,
                    () -> {
                        MythsAndLegends.getLogger().debug("Interaction change wheel option pressed for {}", pokemonUuid);
                        TriggerTransformationPacket packet = new TriggerTransformationPacket(pokemonUuid);
                        NetworkManager.sendToServer(packet);

                        client.setScreen(null);
                        return Unit.INSTANCE;
                    }
            );

            event.addFillingOption(interactionOption);
            MythsAndLegends.getLogger().debug("Added interaction transformation option to interaction wheel.");
        }

        // Matched by item class rather than by the synced sets, so this works even before any
        // server sync; both Zygarde options are always added together.
        if (heldItem instanceof ZygardeCubeBundleItem) {
            MythsAndLegends.getLogger().debug("Held item is Zygarde Cube, adding Zygarde options (server will validate).");

            InteractWheelOption zygardeTransformOption = new InteractWheelOption(
                    ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, "textures/gui/interact/icon_zygarde_transform.png"),
                    null,
                    "mythsandlegends.ui.interact.zygarde_transform.tooltip",
                    () -> null,
                    () -> {
                        MythsAndLegends.getLogger().debug("Zygarde Transform wheel option pressed for {}", pokemonUuid);
                        // The two Zygarde options differ only in the action type the packet
                        // carries: TRANSFORM here and CHARGE in the option below.
                        TriggerZygardeActionPacket packet = new TriggerZygardeActionPacket(pokemonUuid, TriggerZygardeActionPacket.ZygardeActionType.TRANSFORM);
                        NetworkManager.sendToServer(packet);

                        client.setScreen(null);
                        return Unit.INSTANCE;
                    }
            );

            event.addFillingOption(zygardeTransformOption);

            InteractWheelOption zygardeChargeOption = new InteractWheelOption(
                    ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, "textures/gui/interact/icon_zygarde_charge.png"),
                    null,
                    "mythsandlegends.ui.interact.zygarde_charge.tooltip",
                    () -> null,
                    () -> {
                        MythsAndLegends.getLogger().debug("Zygarde Charge wheel option pressed for {}", pokemonUuid);
                        TriggerZygardeActionPacket packet = new TriggerZygardeActionPacket(pokemonUuid, TriggerZygardeActionPacket.ZygardeActionType.CHARGE);
                        NetworkManager.sendToServer(packet);

                        client.setScreen(null);
                        return Unit.INSTANCE;
                    }
            );

            event.addFillingOption(zygardeChargeOption);
            MythsAndLegends.getLogger().debug("Added Zygarde Transform and Charge options to interaction wheel.");
        }
    }
}
