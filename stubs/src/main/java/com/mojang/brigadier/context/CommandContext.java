// Stand-in for Brigadier's CommandContext (com.mojang.brigadier.context): the source and the arguments parsed on the
// branch that is running.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    /** Throws IllegalArgumentException for an argument this branch did not parse. */
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }
}
