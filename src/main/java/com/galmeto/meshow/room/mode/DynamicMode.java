package com.galmeto.meshow.room.mode;

/**
 * A room mode that carries one dynamic (a post) the user made, shown before the server's list
 * until the server has it.
 */
public class DynamicMode {
    private final Object dynamic;

    public DynamicMode(Object dynamic) {
        this.dynamic = dynamic;
    }

    public final Object getDynamic() {
        return dynamic;
    }
}
