// Stand-in for Cobblemon's PokemonEntity (com.cobblemon.mod.common.entity.pokemon): a Pokémon out in a level. It posts
// POKEMON_ENTITY_LOAD when it enters a level, runs actions scheduled with after() on its ticks, and takes held items.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.PokemonEntityLoadEvent;
import com.cobblemon.mod.common.api.events.pokemon.HeldItemEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minecraft.network.syncher.EntityDataAccessor;

import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PokemonEntity extends Entity {
    // No factory: a Pokémon entity is always made for a given Pokémon.
    private static final EntityType<PokemonEntity> TYPE = EntityType.Builder.<PokemonEntity>of(null, MobCategory.CREATURE).build("pokemon");
    private static final EntityDataAccessor<Boolean> EVOLUTION_STARTED =
            SynchedEntityData.defineId(PokemonEntity.class, EntityDataSerializers.BOOLEAN);

    private record ScheduledAction(int dueTick, Function0<Unit> action) {}

    private final Pokemon pokemon;
    private final PathNavigation navigation = new PathNavigation();
    private final List<ScheduledAction> scheduled = new ArrayList<>();
    private boolean battleClone;
    private int ticks;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(TYPE, level);
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public static EntityDataAccessor<Boolean> getEVOLUTION_STARTED() {
        return EVOLUTION_STARTED;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(EVOLUTION_STARTED, false);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    /** A copy standing in for a Pokémon in a battle, not the Pokémon itself. */
    public boolean isBattleClone() {
        return battleClone;
    }

    public void setBattleClone(boolean battleClone) {
        this.battleClone = battleClone;
    }

    /** Plays the species' cry where the Pokémon stands. */
    public void cry() {
        playSound(SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cobblemon",
                "pokemon." + pokemon.getSpecies().showdownId() + ".cry")), 1f, 1f);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    /** Runs the action on the first tick at least {@code seconds} (20 ticks a second) from now. */
    public void after(float seconds, Function0<Unit> action) {
        scheduled.add(new ScheduledAction(ticks + Math.round(seconds * 20), action));
    }

    @Override
    public void tick() {
        super.tick();
        ticks++;
        for (ScheduledAction due : List.copyOf(scheduled)) {
            if (due.dueTick() <= ticks) {
                scheduled.remove(due);
                due.action().invoke();
            }
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        CobblemonEvents.POKEMON_ENTITY_LOAD.post(new PokemonEntityLoadEvent(this));
    }

    /**
     * The owner hands the Pokémon one of the given stack; HELD_ITEM_POST is posted, then the item it held before goes
     * to the owner's inventory. False for anyone but the owner.
     */
    public boolean offerHeldItem(Player player, ItemStack stack) {
        if (!player.getUUID().equals(pokemon.getOwnerUUID())) {
            return false;
        }
        ItemStack returned = pokemon.swapHeldItem(stack, true);
        // Posted before the returned item moves into the inventory, which empties that stack.
        CobblemonEvents.HELD_ITEM_POST.post(new HeldItemEvent.Post(pokemon, pokemon.heldItem(), returned));
        if (!returned.isEmpty()) {
            player.getInventory().add(returned);
        }
        return true;
    }
}
