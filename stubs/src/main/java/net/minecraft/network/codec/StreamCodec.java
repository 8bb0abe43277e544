// Stand-in for Minecraft 1.21.1's StreamCodec (net.minecraft.network.codec): encodes a value into a buffer and
// decodes it back; only the builders this mod and the stand-ins call.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    static <B, V> StreamCodec<B, V> ofMember(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.apply(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.accept(value, buffer);
            }
        };
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                      StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                      BiFunction<T1, T2, C> factory) {
        return ofMember((value, buffer) -> {
            codec1.encode(buffer, getter1.apply(value));
            codec2.encode(buffer, getter2.apply(value));
        }, buffer -> factory.apply(codec1.decode(buffer), codec2.decode(buffer)));
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return ofMember((value, buffer) -> encode(buffer, from.apply(value)), buffer -> to.apply(decode(buffer)));
    }
}
