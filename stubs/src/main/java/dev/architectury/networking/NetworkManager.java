// Stand-in for Architectury's NetworkManager (dev.architectury.networking): payload receivers per side, and sending.
// Every payload is encoded with its StreamCodec into a real buffer and decoded from it before the receiver on the
// other side gets it. The one client is connected as the player Minecraft.getInstance().player stands for.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    public enum Side {
        S2C, C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    /** The receiving side's view: the player the packet concerns, and the task queue of its thread. */
    public record PacketContext(Player getPlayer) {
        public void queue(Runnable task) {
            // Runs the task at once on the caller's thread. Architectury instead hands it to the
            // receiving side's main thread.
            task.run();
        }
    }

    private record Channel(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, NetworkReceiver<?> receiver) {
    }

    private static final Map<Side, Map<CustomPacketPayload.Type<?>, Channel>> CHANNELS =
            Map.of(Side.S2C, new HashMap<>(), Side.C2S, new HashMap<>());

    private NetworkManager() {
    }

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        CHANNELS.get(side).put(type, new Channel(codec, receiver));
    }

    /** Lets a dedicated server send a payload type it has no receiver for. */
    public static <T extends CustomPacketPayload> void registerS2CPayloadType(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        CHANNELS.get(Side.S2C).putIfAbsent(type, new Channel(codec, null));
    }

    /** From the client to the server, with the client's player as the sender. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        deliver(Side.C2S, payload, client.player.getServerPlayer());
    }

    /** From the server to the player's client; only the connected client receives it. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        boolean connected = client.player != null && client.player.getServerPlayer() == player;
        deliver(Side.S2C, payload, connected ? client.player : null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(Side side, CustomPacketPayload payload, Player receiverPlayer) {
        Channel channel = CHANNELS.get(side).get(payload.type());
        if (channel == null) {
            throw new IllegalStateException("Unknown " + side + " payload type " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((StreamCodec) channel.codec()).encode(buffer, payload);
        Object decoded = channel.codec().decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException(buffer.readableBytes() + " bytes left after decoding " + payload.type().id());
        }
        // An S2C payload for a player with no client reaches no receiver here. Architectury would
        // send it over that player's own connection.
        if (channel.receiver() != null && (side == Side.C2S || receiverPlayer != null)) {
            ((NetworkReceiver) channel.receiver()).receive(decoded, new PacketContext(receiverPlayer));
        }
    }
}
