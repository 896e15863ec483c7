package com.galmeto.game.main;

public interface ActionCallback {

    void onImageToBase64();

    void onGameCenterClosedForRotation();

    void onGameCenterClosedForPhoto();
}
