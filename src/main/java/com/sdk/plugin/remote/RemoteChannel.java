/*
 * Creates a notification channel for a remote push and returns its id together with the sound URI
 * it uses. createChannel turns the push's sound URL into a bare file name, looks for that file in
 * the app's private sound folder, and turns an existing file into a URI. When a URI is found the
 * channel id is changed by getSoundChannelId, and a vibrate suffix is then added. The id, sound
 * and vibrate flag go to the inherited createChannel.
 */
package com.sdk.plugin.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.sdk.plugin.notification.BaseChannel;
import com.sdk.plugin.notification.ChannelData;
import com.sdk.plugin.remote.data.PushDataRemote;

import java.io.File;
import java.net.URL;

public class RemoteChannel extends BaseChannel<PushDataRemote> {

    @Override
    public ChannelData createChannel(PushDataRemote pushData, Context context,
                                     NotificationManagerCompat notificationManagerCompat, String channelId, String name) {
        Uri soundUri = null;
        String soundName = getSoundFileName(pushData.getSoundUrl());
        if (!TextUtils.isEmpty(soundName)) {
            File file = new File(getSoundFilePath(context, soundName));
            file.exists();
            soundUri = getSoundUri(file, context);
        }

        // The id changes only when the file exists and a URI was built, so pushes without a usable
        // sound keep the plain id.
        if (soundUri != null) {
            channelId = getSoundChannelId(channelId, soundName);
        }

        // The channel id carries the vibrate setting as a "-v1" / "-v0" suffix
        String finalChannelId = channelId + "-v" + (pushData.isVibrate() ? "1" : "0");

        createChannel(notificationManagerCompat, finalChannelId, name, soundUri, pushData.isVibrate());

        return new ChannelData(finalChannelId, soundUri);
    }


    /**
     * Sounds are looked up under the app's internal files directory, at hms/sound, by the
     * extension-less name.
     */
    String getSoundFilePath(Context context, String soundName) {
        return context.getFilesDir() + "/hms/sound/" + soundName;
    }

    public static String getSoundFileName(String itemSound) {
        try {
            if (!TextUtils.isEmpty(itemSound)) {
                URL url = new URL(itemSound);
                String urlPath = url.getPath();
                String fileName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
                int pos = fileName.lastIndexOf('.');
                // A name that starts with its only dot, such as ".wav", keeps its dot because pos
                // is 0.
                if (pos > 0) {
                    fileName = fileName.substring(0, pos);
                }
                return fileName;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    Uri getSoundUri(File soundFile, Context context) {
        Uri soundUri = null;
        if (soundFile != null && soundFile.exists()) {
            try {
                // From API 24 on, a content URI from the FileProvider with authority package name
                // plus ".pushfileprovider" is used; older versions use a plain file URI. Any
                // failure is caught and leaves the result null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    soundUri = FileProvider.getUriForFile(context, context.getPackageName() + ".pushfileprovider", soundFile);
                } else {
                    soundUri = Uri.fromFile(soundFile);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return soundUri;
    }

}
