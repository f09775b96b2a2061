package com.sdk.platform.update;

/**
 * Told when the user puts the update off, so the launch can go on.
 */
public interface UpdateListener {
    void onNextTimes();
}
