/*
 * Test helpers that put Pokémon in the player's party, add their entities to the player's level,
 * and place mod items in the main hand. Each given Pokémon and spawned entity is recorded in a
 * static list. reset() undoes them all: it discards the entities, removes the given Pokémon from
 * the party and PC of every online player, and empties the player's inventory. Tests call it after
 * each case so nothing carries over inside the one game TestGame starts.
 */
package com.github.ixrara.mythsandlegends;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Pokémon given, sent out and items held in a test; reset() takes them all back. */
public final class TestPokemon {
    /**
     * Given Pokémon are tracked so reset can remove them from the PC too, where a fusion moves its
     * partner.
     */
    private static final List<Pokemon> GIVEN = new ArrayList<>();
    private static final List<Entity> SENT_OUT = new ArrayList<>();

    public static Pokemon give(ServerPlayer owner, String species) {
        // Every given Pokémon is created at level 10.
        Pokemon pokemon = PokemonSpecies.INSTANCE.getByName(species).create(10);
        Cobblemon.INSTANCE.getStorage().getParty(owner).add(pokemon);
        GIVEN.add(pokemon);
        return pokemon;
    }

    /** The Pokémon's entity added to the level, {@code distance} blocks east of the player. */
    public static PokemonEntity sendOut(Pokemon pokemon, double distance) {
        ServerPlayer player = TestGame.GAME.player();
        PokemonEntity entity = new PokemonEntity(player.serverLevel(), pokemon);
        // The position is set before the entity is added to the level, so it appears there
        // directly, offset east by distance.
        entity.setPos(player.getX() + distance, player.getY(), player.getZ());
        player.serverLevel().addFreshEntity(entity);
        SENT_OUT.add(entity);
        return entity;
    }

    public static ItemStack stack(String modItem) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(MythsAndLegends.MOD_ID, modItem)));
    }

    /** Puts one of the mod's items (or nothing, for null) in the player's main hand. */
    public static ItemStack hold(String modItem) {
        ItemStack stack = modItem == null ? ItemStack.EMPTY : stack(modItem);
        TestGame.GAME.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    public static void reset() {
        SENT_OUT.forEach(Entity::discard);
        SENT_OUT.clear();
        for (ServerPlayer player : TestGame.GAME.server().getPlayerList().getPlayers()) {
            GIVEN.forEach(Cobblemon.INSTANCE.getStorage().getParty(player)::remove);
            // Both stores are cleared because a fusion moves the partner from the party to the PC.
            GIVEN.forEach(Cobblemon.INSTANCE.getStorage().getPC(player)::remove);
        }
        GIVEN.clear();
        // Clearing the whole inventory also empties the main hand set by hold.
        TestGame.GAME.player().getInventory().clearContent();
    }

    private TestPokemon() {
    }
}
