/*
 * Sets each visited fragment visible only when its type equals the type given at construction;
 * because types are unique keys, at most one fragment ends up visible.
 */
package com.galmeto.kkcommon.room;

final class TypeMatchVisitor implements RoomFragmentRegistry.Visitor {
    final BaseKKRoom room;

    final int type;

    TypeMatchVisitor(BaseKKRoom baseKKRoom, int typeId) {
        super();
        this.room = baseKKRoom;
        this.type = typeId;
    }

    @Override
    public final void visit(int typeId, RoomFragment fragment) {
        fragment.setVisible(typeId != this.type ? false : true);
    }

}
