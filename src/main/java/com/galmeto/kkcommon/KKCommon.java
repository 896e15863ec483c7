package com.galmeto.kkcommon;

/**
 * Holds the listener type of the common library's start-up (see KKCommonInit).
 */
public final class KKCommon {

    public interface CommonListener {
    }
}
