/*
 * Contract reporting whether invites are available and supplying the invite URL.
 */
package com.sdk.platform.base.plugin;

public interface UserInvite {
    boolean available();

    String inviteUrl();
}
