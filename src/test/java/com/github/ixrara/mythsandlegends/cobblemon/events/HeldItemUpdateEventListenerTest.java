/*
 * Checks held-item form rules through an entity's offerHeldItem. Giving a species its orb changes
 * its form, and taking the orb away returns it to the standard form. Another species' orb, or
 * form_changes switched off, leaves the form alone. A Pokémon's form is also put right when its
 * entity is added to the level. Each test's Pokémon are removed afterwards by TestPokemon.reset.
 */
package com.github.ixrara.mythsandlegends.cobblemon.events;

import static com.github.ixrara.mythsandlegends.TestPokemon.give;
import static com.github.ixrara.mythsandlegends.TestPokemon.sendOut;
import static com.github.ixrara.mythsandlegends.TestPokemon.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.MythsAndLegends;
import com.github.ixrara.mythsandlegends.TestGame;
import com.github.ixrara.mythsandlegends.TestPokemon;
import com.github.ixrara.mythsandlegends.configs.ConfigVariables;

import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HeldItemUpdateEventListenerTest {
    private final ServerPlayer player = TestGame.GAME.player();

    @AfterEach
    void cleanUp() {
        TestPokemon.reset();
    }

    @Test
    void givingTheOrbChangesFormAndTakingItRevertsIt() {
        Pokemon dialga = give(player, "dialga");
        PokemonEntity entity = sendOut(dialga, 2);

        // The offer must be accepted, and the Origin form must follow at once.
        assertTrue(entity.offerHeldItem(player, stack("adamant_orb")));
        assertEquals("Origin", dialga.getForm().getName());
        // Offering an empty stack takes the orb back, which reverts Dialga from Origin.
        entity.offerHeldItem(player, ItemStack.EMPTY);
        assertEquals("Normal", dialga.getForm().getName(), "orb taken away");

        entity.offerHeldItem(player, stack("lustrous_orb"));
        assertEquals("Normal", dialga.getForm().getName(), "another species' orb");
        ConfigVariables config = MythsAndLegends.getConfigManager().getConfig();
        boolean formChanges = config.form_changes;
        // The config object is the mod's own and shared by every test, so the flag's old value is
        // put back in the finally block.
        config.form_changes = false;
        try {
            entity.offerHeldItem(player, stack("adamant_orb"));
            assertEquals("Normal", dialga.getForm().getName(), "form changes switched off");
        } finally {
            config.form_changes = formChanges;
        }
    }

    @Test
    void sameOrbRenamedKeepsTheForm() {
        Pokemon giratina = give(player, "giratina");
        PokemonEntity entity = sendOut(giratina, 2);
        entity.offerHeldItem(player, stack("griseous_orb"));
        ItemStack renamed = stack("griseous_orb");
        renamed.set(DataComponents.CUSTOM_NAME, Component.literal("Lucky Orb"));
        // The renamed stack is still the same item, and items are matched by registry id only.
        // Since Giratina is already in the rule's form, it keeps it.
        entity.offerHeldItem(player, renamed);
        assertEquals("Origin", giratina.getForm().getName());
    }

    @Test
    void loadedPokemonTakesTheFormItsHeldItemGives() {
        Pokemon giratina = give(player, "giratina");
        // The orb is given before any entity exists, so the Origin form can only come from the
        // check made when the entity is added.
        giratina.swapHeldItem(stack("griseous_orb"), false);
        sendOut(giratina, 2);
        assertEquals("Origin", giratina.getForm().getName());

        Pokemon palkia = give(player, "palkia");
        // Forcing the aspect and initializing puts Palkia into Origin without its orb, the case
        // the load-time check must undo.
        palkia.setForcedAspects(Set.of("origin"));
        palkia.initialize();
        assertEquals("Origin", palkia.getForm().getName());
        sendOut(palkia, 2);
        assertEquals("Normal", palkia.getForm().getName(), "Origin without the orb loads in its standard form");
    }
}
