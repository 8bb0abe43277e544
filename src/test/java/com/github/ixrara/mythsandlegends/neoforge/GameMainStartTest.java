/*
 * Checks that the game's Main entry point reads command lines from standard input, echoes each one
 * with a "> " prefix, prints its output and stops the server at the end of input. Standard input
 * and output are swapped for byte buffers around Main.main. The finally block then puts back the
 * streams, the client player, the online players and the party, so the rest of the suite keeps a
 * running game.
 */
package com.github.ixrara.mythsandlegends.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.github.ixrara.mythsandlegends.TestGame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class GameMainStartTest {

    @Test
    void gameMainFindsModAndRunsCommandLinesFromStandardInput() throws Exception {
        MinecraftServer server = TestGame.GAME.server();
        ServerPlayer player = TestGame.GAME.player();
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        List<Pokemon> partyBefore = new ArrayList<>();
        // Snapshot of the party, so Pokémon added by the command lines can be removed afterwards.
        party.forEach(partyBefore::add);
        // main() stops the server at the end of input (players leave, the client goes); kept to be put back.
        List<ServerPlayer> online = new ArrayList<>(server.getPlayerList().getPlayers());
        LocalPlayer client = Minecraft.getInstance().player;
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The blank line between commands prints nothing, as the expected output below has no
            // entry for it.
            System.setIn(new ByteArrayInputStream("/pokegive dialga\n\n/mal haspokemon dialga\n/mal haspokemon palkia\n"
                    .getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            Minecraft.getInstance().player = client;
            // Rejoins every player who was online, since main removes them when it stops the
            // server.
            online.forEach(server.getPlayerList()::placeNewPlayer);
            List<Pokemon> added = new ArrayList<>();
            party.forEach(p -> { if (!partyBefore.contains(p)) added.add(p); });
            added.forEach(party::remove);
        }
        List<String> lines = printed.toString(StandardCharsets.UTF_8).lines().toList();
        // Output before the first echoed command is ignored; everything from it to the end must
        // match exactly.
        int start = lines.indexOf("> /pokegive dialga");
        assertTrue(start >= 0, lines.toString());
        assertEquals(List.of("> /pokegive dialga", "Gave Dialga (level 10) to Player",
                "> /mal haspokemon dialga", "Player has dialga in their party.",
                "> /mal haspokemon palkia", "Player does not have palkia in their party."),
                lines.subList(start, lines.size()));
        // Put back, the game runs the mod's commands as before.
        assertEquals(List.of("Player does not have dialga in their party."), TestGame.GAME.run("/mal haspokemon dialga"));
    }
}
