/*
 * Runs the mod's commands under both the "/mal" and "/mythsandlegends" roots through the test
 * game, and asserts on the reply text. The tests cover item and party sync and listing, party
 * checks, conditional block placement, key-item cooldowns, refusal without permissions, and tab
 * completion. Two operator players are created when the class loads and are shared by every test.
 * `cleanUp` empties both players' inventories, parties and cooldowns after each test. Tests that
 * place blocks or spawn entities undo that in finally blocks.
 */
package com.github.ixrara.mythsandlegends.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    private static final Main GAME = TestGame.GAME;
    /**
     * These players join during class initialisation at permission level 4 and are never removed
     * here.
     */
    private static final ServerPlayer ASH = GAME.join("CmdAsh", 4);
    private static final ServerPlayer MISTY = GAME.join("CmdMisty", 4);

    @AfterEach
    void cleanUp() {
        for (ServerPlayer p : List.of(ASH, MISTY)) {
            p.getInventory().clearContent();
            List<Pokemon> party = new ArrayList<>();
            Cobblemon.INSTANCE.getStorage().getParty(p).forEach(party::add);
            // The party is copied first so members are not removed while it is being iterated.
            party.forEach(Cobblemon.INSTANCE.getStorage().getParty(p)::remove);
            // Clearing cooldowns keeps a key item used in one test from blocking its use in
            // another.
            MythsAndLegends.getItemCooldownStorage().clearAllCooldowns(p.getUUID());
        }
    }

    private static String run(ServerPlayer sender, String line) {
        // A command can reply with several lines. Joining them lets a single `contains` search all
        // of them.
        return String.join("\n", GAME.run(sender, line));
    }

    @Test
    void syncitemsThenItemsListsWhatThePlayerHolds() {
        GAME.run(ASH, "/give minecraft:blaze_rod 3");
        assertTrue(run(ASH, "/mal syncitems").contains("Updated the item and party data of CmdAsh."));
        assertTrue(run(ASH, "/mal items").contains("Items of CmdAsh: Blaze Rod: 3"));

        // The paper goes straight into the inventory. The next items listing shows it only after
        // syncitems for that player has run.
        MISTY.getInventory().add(new ItemStack(Items.PAPER, 2));
        assertTrue(run(ASH, "/mythsandlegends syncitems CmdMisty").contains("Updated the item and party data of CmdMisty."));
        assertTrue(run(ASH, "/mythsandlegends items CmdMisty").contains("Items of CmdMisty: Paper: 2"));
        // Once the inventory is cleared and synced again, the listing reports no items.
        MISTY.getInventory().clearContent();
        run(ASH, "/mal syncitems CmdMisty");
        assertTrue(run(ASH, "/mal items CmdMisty").contains("CmdMisty has no items."));
    }

    @Test
    void partyAndHaspokemonReadTheParty() {
        GAME.run(ASH, "/pokegive pikachu");
        assertTrue(run(ASH, "/mal party").contains("Party of CmdAsh: Pikachu (Pikachu)"));
        assertTrue(run(ASH, "/mal party CmdMisty").contains("CmdMisty has no Pokemon in their party."));
        assertTrue(run(ASH, "/mal haspokemon pikachu").contains("CmdAsh has pikachu in their party."));
        assertTrue(run(ASH, "/mal haspokemon Eevee").contains("CmdAsh does not have Eevee in their party."));
        assertTrue(run(ASH, "/mal haspokemon pikachu CmdMisty").contains("CmdMisty does not have pikachu in their party."));
        // An unknown species gets its own reply rather than a "does not have" answer.
        assertTrue(run(ASH, "/mal haspokemon missingno").contains("Unknown Pokemon species."));
    }

    @Test
    void placeifhasPlacesOnlyWhenThePartyHoldsTheSpecies() {
        // The blocks go far from the players. Only `pos` is ever filled, since the second
        // placement is refused because CmdMisty's party lacks Pikachu.
        BlockPos pos = new BlockPos(1000, 100, 1000);
        BlockPos other = new BlockPos(1001, 100, 1000);
        try {
            assertTrue(run(ASH, "/mal placeifhas pikachu 1000 100 1000 minecraft:stone")
                    .contains("CmdAsh does not have pikachu in their party, so no block was placed."));
            assertTrue(ASH.serverLevel().getBlockState(pos).isAir());

            GAME.run(ASH, "/pokegive pikachu");
            assertTrue(run(ASH, "/mal placeifhas pikachu 1000 100 1000 minecraft:stone")
                    .contains("at 1000, 100, 1000, because CmdAsh has pikachu in their party."));
            assertEquals(Blocks.STONE, ASH.serverLevel().getBlockState(pos).getBlock());

            assertTrue(run(ASH, "/mal placeifhas pikachu 1001 100 1000 minecraft:stone CmdMisty")
                    .contains("CmdMisty does not have pikachu"));
            assertTrue(ASH.serverLevel().getBlockState(other).isAir());
            assertTrue(run(ASH, "/mal placeifhas missingno 1001 100 1000 minecraft:stone").contains("Unknown Pokemon species."));
        } finally {
            ASH.serverLevel().setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
        }
    }

    @Test
    void cooldownCommandsOnAKeyItemUsedEarlier() {
        Item orb = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, "adamant_orb"));
        // A snapshot of the existing entities lets `finally` discard only what using the orb
        // added.
        Set<Entity> before = new HashSet<>();
        ASH.serverLevel().getAllEntities().forEach(before::add);
        try {
            useKeyItem(orb);
            String check = run(ASH, "/mal cooldown check mythsandlegends:adamant_orb");
            // After one use, the orb shows 1 of 1 uses and cannot be used, and its cooldown is not
            // yet 0s.
            assertTrue(check.contains("CmdAsh, mythsandlegends:adamant_orb: 1 of 1 uses"), check);
            assertTrue(check.contains("cannot be used now") && !check.contains("cooldown left: 0s"), check);
            assertTrue(run(ASH, "/mal cooldown check minecraft:blaze_rod CmdAsh")
                    .contains("minecraft:blaze_rod is not a key item, so it has no cooldown."));
            assertTrue(run(ASH, "/mal cooldown check mythsandlegends:no_such_item").contains("Unknown item: mythsandlegends:no_such_item"));

            // Once the cooldown has run out, the voucher count decides only while vouchers are on.
            ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
            // With the cooldown length set to 0, the remaining time reads 0s and the same single
            // use no longer blocks the orb.
            config.force_spawn_item_cooldown = 0;
            assertTrue(run(ASH, "/mal cooldown check mythsandlegends:adamant_orb").contains("1 of 1 uses, cooldown left: 0s, can be used."));
            config.enable_vouchers = true;
            assertTrue(run(ASH, "/mal cooldown check mythsandlegends:adamant_orb").contains("1 of 1 uses, cooldown left: 0s, cannot be used now."));
            config.enable_vouchers = false;
            config.force_spawn_item_cooldown = 20;

            // Clearing one item for a named player resets its use count, as the next check shows
            // with 0 of 1.
            assertTrue(run(ASH, "/mal cooldown clear mythsandlegends:adamant_orb CmdAsh")
                    .contains("Cleared the cooldown of mythsandlegends:adamant_orb for CmdAsh."));
            assertTrue(run(ASH, "/mal cooldown check mythsandlegends:adamant_orb CmdAsh")
                    .contains("0 of 1 uses, cooldown left: 0s, can be used."));

            useKeyItem(orb);
            assertTrue(run(ASH, "/mal cooldown check mythsandlegends:adamant_orb").contains("1 of 1 uses"));
            // Without a player argument, clearall acts on the sender.
            assertTrue(run(ASH, "/mythsandlegends cooldown clearall").contains("Cleared all cooldowns of CmdAsh."));
            assertTrue(run(ASH, "/mal cooldown check mythsandlegends:adamant_orb").contains("0 of 1 uses, cooldown left: 0s"));
            useKeyItem(orb);
            assertTrue(run(ASH, "/mal cooldown clearall CmdAsh").contains("Cleared all cooldowns of CmdAsh."));
            // After clearall, the storage holds no cooldown entries at all for the player.
            assertTrue(MythsAndLegends.getItemCooldownStorage().getCooldownsForPlayer(ASH.getUUID()).isEmpty());
        } finally {
            ASH.serverLevel().getAllEntities().forEach(e -> {
                if (!before.contains(e)) {
                    e.discard();
                }
            });
        }
    }

    /** Right-click as the host does, after the inventory check has seen the key item. */
    private static void useKeyItem(Item orb) {
        ASH.getInventory().clearContent();
        // The orb goes into the selected hotbar slot, so the main hand holds it when `use` is
        // called.
        ASH.getInventory().setItem(ASH.getInventory().selected, new ItemStack(orb));
        // Syncing first makes the orb tracked before use. Untracked, a force spawn answers that
        // the item is not known to be in the inventory yet.
        run(ASH, "/mal syncitems");
        orb.use(ASH.serverLevel(), ASH, InteractionHand.MAIN_HAND);
    }

    @Test
    void playerWithoutOperatorRightsIsRefused() {
        ServerPlayer joe = GAME.join("CmdJoe", 0);
        for (String line : List.of("/mal items", "/mythsandlegends party", "/mal cooldown clearall", "/mal forcespawn adamant_orb")) {
            String out = run(joe, line);
            // A player at level 0 sees the command as unknown, and no reply names the player. That
            // shows none of these commands ran.
            assertTrue(out.contains("Unknown or incomplete command"), line + " -> " + out);
            assertFalse(out.contains("CmdJoe"), line + " -> " + out);
        }
        // Permission level 2 is enough for the party command.
        ServerPlayer moderator = GAME.join("CmdMod", 2);
        assertTrue(run(moderator, "/mal party").contains("CmdMod has no Pokemon in their party."));
    }

    @Test
    void malAliasReachesForcespawnAddedAfterTheFirstRegistration() {
        assertTrue(run(ASH, "/mal forcespawn no_such_item").contains("Unknown key item."));
        assertTrue(run(ASH, "/mythsandlegends forcespawn no_such_item").contains("Unknown key item."));
        // CmdMisty holds nothing, so the command path reaches the key-item check of the force spawn.
        run(ASH, "/mal syncitems CmdMisty");
        assertTrue(run(ASH, "/mal forcespawn adamant_orb CmdMisty")
                .contains("Adamant Orb is not known to be in your inventory yet."));
    }

    @Test
    void suggestionsCompleteSpeciesAndKeyItems() {
        // Species completion ignores case: "PIK" completes to "Pikachu".
        assertEquals(List.of("Pikachu"), GAME.suggest("/mal haspokemon PIK"));
        List<String> gi = GAME.suggest("/mythsandlegends placeifhas gi");
        assertTrue(gi.contains("Giratina") && gi.stream().allMatch(s -> s.toLowerCase().startsWith("gi")), gi.toString());
        assertEquals(List.of("adamant_orb"), GAME.suggest("/mal forcespawn adam"));
        List<String> keyItems = GAME.suggest("/mal forcespawn ");
        // Force-spawn completion includes the Griseous Orb but leaves the Zygarde Cube out.
        assertTrue(keyItems.contains("griseous_orb") && !keyItems.contains("zygarde_cube"), keyItems.toString());
        // The cooldown commands take a full item id, and suggest one.
        assertEquals(List.of(), GAME.suggest("/mal cooldown check ada"));
        assertEquals(List.of("mythsandlegends:adamant_orb"), GAME.suggest("/mal cooldown clear mythsandlegends:ad"));
    }
}
