// Stand-in for NeoForge's EventBusSubscriber (net.neoforged.fml.common): a class whose static @SubscribeEvent methods
// the loader registers on a bus, on the given sides.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

/**
 * Elements have no defaults here; NeoForge's do, and its Bus also has GAME.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid();

    Bus bus();

    Dist[] value();

    enum Bus {
        MOD
    }
}
