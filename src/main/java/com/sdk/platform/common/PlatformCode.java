/*
 * Holds one shared integer code, ANTI, in a constants interface.
 */
package com.sdk.platform.common;

public interface PlatformCode {
	int ANTI = 100;
}
