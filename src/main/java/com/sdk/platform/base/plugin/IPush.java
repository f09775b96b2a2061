/*
 * Empty marker type handed to PushInterface.showNotification with a type string.
 */
package com.sdk.platform.base.plugin;

public interface IPush {
}
