/*
 * Joins the lifecycle, game and config interfaces into one core type.
 */
package com.sdk.platform.core;

import com.sdk.platform.api.ConfigInterface;
import com.sdk.platform.api.GameInterface;
import com.sdk.platform.api.LifecycleInterface;

public interface CoreInterface extends LifecycleInterface, GameInterface, ConfigInterface {
}
