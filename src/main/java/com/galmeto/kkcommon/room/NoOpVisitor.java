/*
 * A visitor whose visit does nothing, so walking the registry with it reaches each fragment
 * without changing any state.
 */
package com.galmeto.kkcommon.room;

final class NoOpVisitor implements RoomFragmentRegistry.Visitor {
    final RoomFragmentRegistry registry;

    @Override
    public final void visit(int fragmentType, RoomFragment fragment) {
    }

    NoOpVisitor(RoomFragmentRegistry registry) {
        super();
        this.registry = registry;
    }
}
