// Stand-in for Cobblemon's AppendageCondition (com.cobblemon.mod.common.api.spawning.condition): only what this mod calls.
package com.cobblemon.mod.common.api.spawning.condition;

import com.cobblemon.mod.common.api.spawning.context.SpawningContext;

import java.util.ArrayList;
import java.util.List;

public interface AppendageCondition {
    Companion Companion = new Companion();

    boolean fits(SpawningContext ctx);

    final class Companion {
        private final List<Class<?>> conditionClasses = new ArrayList<>();
        private final List<Class<? extends AppendageCondition>> appendageClasses = new ArrayList<>();

        /** Every condition of conditionClass (or a subclass) gets an appendageClass read from its JSON. */
        public void registerAppendage(Class<? extends SpawningCondition<?>> conditionClass, Class<? extends AppendageCondition> appendageClass) {
            conditionClasses.add(conditionClass);
            appendageClasses.add(appendageClass);
        }

        public List<Class<? extends AppendageCondition>> getAppendages(Class<?> conditionClass) {
            List<Class<? extends AppendageCondition>> result = new ArrayList<>();
            for (int i = 0; i < conditionClasses.size(); i++) {
                if (conditionClasses.get(i).isAssignableFrom(conditionClass) && !result.contains(appendageClasses.get(i))) {
                    result.add(appendageClasses.get(i));
                }
            }
            return result;
        }
    }
}
