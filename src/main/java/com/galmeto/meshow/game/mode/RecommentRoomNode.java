/*
 * Builds a recommended-room node as a copy of an existing GameRoomNode. Reflection passes each
 * declared field through its public getter and setter.
 */
package com.galmeto.meshow.game.mode;

import com.galmeto.kkcommon.model.RoomNode;

import java.lang.reflect.Field;

public class RecommentRoomNode extends GameRoomNode {
    private static final long serialVersionUID = -5089480631295431215L;

    public RecommentRoomNode(GameRoomNode node) {
        // Copies GameRoomNode's own fields first, then those declared in RoomNode, with every
        // setter running on this new object.
        copyRoomNodeField(GameRoomNode.class, node);
        copyRoomNodeField(RoomNode.class, node);
    }

    // copies every declared field through its getter/setter pair; fields without such a pair are skipped
    private void copyRoomNodeField(Class<? extends RoomNode> clazz, RoomNode source) {
        for (Field field : clazz.getDeclaredFields()) {
            if (!field.getName().equals("serialVersionUID")) {
                try {
                    // Getter and setter names come from the field name with its first letter
                    // upper-cased; e.g. field cityId uses getCityId and setCityId(int). Any lookup
                    // or call that throws is swallowed, leaving that field at its default.
                    Object value = clazz.getMethod("get" + uppercaseFirst(field.getName())).invoke(source);
                    // Reference values are passed on unchanged, so roomCataList ends up as the
                    // very list object the source node holds.
                    clazz.getMethod("set" + uppercaseFirst(field.getName()), field.getType()).invoke(this, value);
                } catch (Exception e) {
                }
            }
        }
    }

    private static String uppercaseFirst(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
