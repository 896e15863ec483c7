package com.galmeto.kkcommon.model;

/**
 * A BaseRecord that adds a timeout, stored without unit conversion or checks.
 */
public final class TimeoutConfig extends BaseRecord {

    public TimeoutConfig() {
        super();
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    private long timeout;

}
