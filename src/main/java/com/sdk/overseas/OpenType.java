/*
 * Sign-in kinds; BannerDialog picks its banner label from each one.
 */
package com.sdk.overseas;

public enum OpenType {
    GUEST,
    GOOGLE,
    FACEBOOK;
}
