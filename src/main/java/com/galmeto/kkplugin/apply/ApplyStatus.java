package com.galmeto.kkplugin.apply;

/**
 * Where the application of the ID card screens stands, for their last page (ApplyPassActivity):
 * status 0 before it is sent, 11222 once it is through, any other value an answer that names a
 * family (familyInfo) to send it again with.
 */
final class ApplyStatus {

    private static final ApplyStatus instance = new ApplyStatus();

    int status;
    String familyInfo;

    private ApplyStatus() {
    }

    static ApplyStatus getInstance() {
        return instance;
    }
}
