// Stand-in for Minecraft 1.21.1's UUIDUtil (net.minecraft.core): the UUID network codec.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.ofMember(
            (uuid, buf) -> {
                buf.writeLong(uuid.getMostSignificantBits());
                buf.writeLong(uuid.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}
