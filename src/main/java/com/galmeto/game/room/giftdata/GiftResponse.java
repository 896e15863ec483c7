/*
 * Carries a response code and message; both can be set but are not read within this class.
 */
package com.galmeto.game.room.giftdata;

public final class GiftResponse {

    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
