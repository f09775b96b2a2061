package com.sdk.platform.provider;

import androidx.core.content.FileProvider;

/**
 * FileProvider of the SDK (authority <package>.provider.PlatformProvider), which shares the
 * downloaded APK with the installer and images with the share sheet.
 */
public class PlatformProvider extends FileProvider {
}
