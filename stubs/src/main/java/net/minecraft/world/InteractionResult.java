// Stand-in for Minecraft's InteractionResult: what an interaction did.
package net.minecraft.world;

public interface InteractionResult {
    Success SUCCESS = new Success(true, false);
    Success SUCCESS_SERVER = new Success(true, true);
    Success CONSUME = new Success(false, false);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() { return false; }

    /**
     * Two flags, where Minecraft's Success holds a swing source and an item context.
     */
    record Success(boolean swings, boolean serverOnly) implements InteractionResult {
        @Override
        public boolean consumesAction() { return true; }
    }

    record Fail() implements InteractionResult {
    }

    record Pass() implements InteractionResult {
    }

    record TryEmptyHandInteraction() implements InteractionResult {
    }
}
