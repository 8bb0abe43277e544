// Stand-in for Minecraft 1.21.1's ByteBufCodecs (net.minecraft.network.codec): the var-int and collection codecs
// this mod's payloads use.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.Collection;
import java.util.function.IntFunction;

public interface ByteBufCodecs {
    /** 7 bits per byte, low bits first, high bit set while more bytes follow. */
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.ofMember((value, buffer) -> {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            buffer.writeByte(rest & 0x7F | 0x80);
            rest >>>= 7;
        }
        buffer.writeByte(rest);
    }, buffer -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    });

    /** The size as a var-int, then each element. */
    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory,
                                                                                        StreamCodec<? super B, V> element) {
        return StreamCodec.ofMember((values, buffer) -> {
            VAR_INT.encode(buffer, values.size());
            values.forEach(value -> element.encode(buffer, value));
        }, buffer -> {
            int size = VAR_INT.decode(buffer);
            // Sized by the raw count; Minecraft caps the initial capacity at 65536.
            C values = factory.apply(size);
            for (int i = 0; i < size; i++) {
                values.add(element.decode(buffer));
            }
            return values;
        });
    }
}
