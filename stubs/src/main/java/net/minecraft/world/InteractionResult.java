// Stand-in for Minecraft 1.21.1's InteractionResult (net.minecraft.world): the outcome of a use.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    SUCCESS_NO_ITEM_USED,
    CONSUME,
    PASS,
    FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == SUCCESS_NO_ITEM_USED || this == CONSUME;
    }

    public static InteractionResult sidedSuccess(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
