/*
 * Checks the server side of the transformation and Zygarde packets. A client-sent
 * TriggerTransformationPacket fuses or unfuses Calyrex with a partner, or toggles an interaction
 * form. A TriggerZygardeActionPacket changes Zygarde's form while moving cells and cores between
 * the held cube and the Pokémon. The refusal tests show that a failed check leaves the form, the
 * party and the cube unchanged. The tests use the shared main player plus an optional rival, who
 * is removed after each test along with TestPokemon's state.
 */
package com.github.ixrara.mythsandlegends.net;

import static com.github.ixrara.mythsandlegends.TestPokemon.give;
import static com.github.ixrara.mythsandlegends.TestPokemon.hold;
import static com.github.ixrara.mythsandlegends.TestPokemon.sendOut;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.TestPokemon;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;
import com.github.ixrara.mythsandlegends.items.ZygardeCubeBundleItem;
import com.github.ixrara.mythsandlegends.net.TriggerZygardeActionPacket.ZygardeActionType;

import dev.architectury.networking.NetworkManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MythsAndLegendsNetworkingTest {
    private final ServerPlayer player = TestGame.GAME.player();
    private final PokemonStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
    private final PokemonStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
    /**
     * Set only by tests that need a second player; cleanUp removes it when it is non-null.
     */
    private ServerPlayer rival;

    @AfterEach
    void cleanUp() {
        TestPokemon.reset();
        if (rival != null) {
            TestGame.GAME.server().getPlayerList().remove(rival);
        }
    }

    /**
     * Sent from the client side; the assertions that follow expect the change to be made already
     * when this returns.
     */
    private static void trigger(PokemonEntity entity) {
        NetworkManager.sendToServer(new TriggerTransformationPacket(entity.getUUID()));
    }

    private static void zygarde(PokemonEntity entity, ZygardeActionType action) {
        NetworkManager.sendToServer(new TriggerZygardeActionPacket(entity.getUUID(), action));
    }

    private static void assertForm(String form, Pokemon pokemon, String why) {
        assertEquals(form, pokemon.getForm().getName(), why);
    }

    @Test
    void packetFusesUnfusesAndSwitchesInteractionForm() {
        Pokemon calyrex = give(player, "calyrex");
        Pokemon spectrier = give(player, "spectrier");
        PokemonEntity entity = sendOut(calyrex, 2);
        hold("reins_of_unity");

        trigger(entity);
        assertForm("Shadow", calyrex, "fused");
        // Fusion moves the partner out of the party into the PC, and unfusing moves the same
        // object back, as assertSame checks.
        assertNull(party.get(spectrier.getUuid()));
        assertSame(spectrier, pc.get(spectrier.getUuid()));
        trigger(entity);
        assertForm("Normal", calyrex, "unfused");
        assertSame(spectrier, party.get(spectrier.getUuid()));
        assertNull(pc.get(spectrier.getUuid()));

        Pokemon hoopa = give(player, "hoopa");
        PokemonEntity hoopaEntity = sendOut(hoopa, 2);
        hold("prison_bottle");
        trigger(hoopaEntity);
        assertForm("Unbound", hoopa, "interaction");
        trigger(hoopaEntity);
        assertForm("Normal", hoopa, "interaction again");
    }

    @Test
    void packetChangesNothingWhenAFusionCheckFails() {
        rival = TestGame.GAME.join("Rival", 0);
        Pokemon calyrex = give(player, "calyrex");
        Pokemon spectrier = give(player, "spectrier");
        PokemonEntity mine = sendOut(calyrex, 2);
        Pokemon kyurem = give(player, "kyurem");
        Pokemon theirs = give(rival, "calyrex");

        hold("dna_splicer");
        // Each trigger below fails for a single reason while the other conditions still hold:
        // wrong item here, then wrong species, owner, reach, battle clone, config switch and
        // partner location.
        trigger(mine);
        assertForm("Normal", calyrex, "wrong item");
        hold("reins_of_unity");
        trigger(sendOut(kyurem, 2));
        assertForm("Normal", kyurem, "wrong species");
        trigger(sendOut(theirs, 2));
        assertForm("Normal", theirs, "another player's Pokémon");
        // Ten blocks along x puts Calyrex out of reach; moving it back to two blocks restores
        // reach for the later checks.
        mine.setPos(player.getX() + 10, player.getY(), player.getZ());
        trigger(mine);
        assertForm("Normal", calyrex, "out of reach");
        mine.setPos(player.getX() + 2, player.getY(), player.getZ());
        mine.setBattleClone(true);
        trigger(mine);
        assertForm("Normal", calyrex, "battle clone");
        mine.setBattleClone(false);
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        // The live config is changed, so the old value is put back in finally even if the
        // assertion fails.
        boolean formChanges = config.form_changes;
        config.form_changes = false;
        try {
            trigger(mine);
            assertForm("Normal", calyrex, "form changes switched off");
        } finally {
            config.form_changes = formChanges;
        }
        // Moving Spectrier to the PC leaves every other check passing, so the last refusal comes
        // only from the partner not being in the party.
        assertSame(spectrier, party.get(spectrier.getUuid()));
        party.remove(spectrier);
        pc.add(spectrier);
        trigger(mine);
        assertForm("Normal", calyrex, "partner not in the party");
    }

    @Test
    void zygardeTransformAndChargeMoveCellsAndCores() {
        Pokemon zygarde = give(player, "zygarde");
        PokemonEntity entity = sendOut(zygarde, 2);
        ItemStack cube = hold("zygarde_cube");

        zygarde(entity, ZygardeActionType.TRANSFORM);
        // From the Normal form, TRANSFORM gives the 10% form and puts 38 cells and a core into the
        // empty cube; transforming back takes exactly those out again.
        assertZygarde("10%", 38, 1, zygarde, cube);
        zygarde(entity, ZygardeActionType.TRANSFORM);
        assertZygarde("Normal", 0, 0, zygarde, cube);
        ZygardeCubeBundleItem.addCells(cube, 48);
        ZygardeCubeBundleItem.addCores(cube, 3);
        zygarde(entity, ZygardeActionType.CHARGE);
        // CHARGE uses all 48 cells and 3 cores to reach the 50%-C form; transforming that to 10%-C
        // returns 38 cells and a core, as before.
        assertZygarde("50%-C", 0, 0, zygarde, cube);
        zygarde(entity, ZygardeActionType.TRANSFORM);
        assertZygarde("10%-C", 38, 1, zygarde, cube);
    }

    @Test
    void zygardeActionsRefuseOtherSpeciesAndAnotherPlayersZygarde() {
        rival = TestGame.GAME.join("Rival", 0);
        Pokemon theirs = give(rival, "zygarde");
        PokemonEntity theirEntity = sendOut(theirs, 2);
        PokemonEntity calyrex = sendOut(give(player, "calyrex"), 2);
        ItemStack cube = hold("zygarde_cube");
        ZygardeCubeBundleItem.addCells(cube, 48);
        ZygardeCubeBundleItem.addCores(cube, 3);

        // Every action type is refused for a rival's Zygarde and for a non-Zygarde, each with its
        // own chat message, and neither form nor the cube's 48 cells and 3 cores change.
        for (ZygardeActionType action : ZygardeActionType.values()) {
            zygarde(theirEntity, action);
            assertEquals("That Pokemon is not yours.", lastMessage(), action.name());
            zygarde(calyrex, action);
            assertEquals("That Pokemon is not a Zygarde.", lastMessage(), action.name());
            assertZygarde("Normal", 48, 3, theirs, cube);
            assertForm("Normal", calyrex.getPokemon(), action.name());
        }
    }

    private String lastMessage() {
        return player.getReceivedMessages().getLast().getString();
    }

    private static void assertZygarde(String form, int cells, int cores, Pokemon zygarde, ItemStack cube) {
        assertForm(form, zygarde, "form");
        assertEquals(cells, ZygardeCubeBundleItem.getCellCount(cube), "cells in the cube");
        assertEquals(cores, ZygardeCubeBundleItem.getCoreCount(cube), "cores in the cube");
    }
}
