package com.galmeto.meshow.room;

/**
 * What the room asks of the Kas sign-in: check that the Kas user is the signed-in one, and let go
 * of everything once done.
 */
interface JalvebexListener {
    void onLoginCheck();

    void release();
}
