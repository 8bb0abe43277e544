// Stand-in for Minecraft 1.21.1's FriendlyByteBuf (net.minecraft.network): a real Netty heap buffer plus the
// Minecraft-specific reads and writes this mod calls.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import java.util.UUID;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 64, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }
}
