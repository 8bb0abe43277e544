// Stand-in for Cobblemon's Priority (com.cobblemon.mod.common.api): the order event subscribers run in.
package com.cobblemon.mod.common.api;

public enum Priority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
