package com.galmeto.kkcommon.struct;

/**
 * What a sign-in answer adds to the signed-in state: the counts the login hands on with its
 * message.
 */
public class LoginInfo extends BaseStruct {
    private static final long serialVersionUID = 1L;

    private int loginData;
    private int extraData;

    public final void setLoginData(int loginData) {
        this.loginData = loginData;
    }

    public final void setExtraData(int extraData) {
        this.extraData = extraData;
    }
}
