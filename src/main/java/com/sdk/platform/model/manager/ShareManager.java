/*
 * Shares an image through the system chooser, first stamping a second image into its top-right
 * corner when a hex-encoded image is set. share turns the hex text into bytes, draws both bitmaps
 * onto a new canvas, writes the result as a PNG next to the source file, and passes that new path
 * to toShare. Without qrCode it passes url straight through. toShare turns the path into a
 * provider Uri (API 24+) or a file Uri, builds an ACTION_SEND intent with text and stream, and
 * launches a chooser through the static helper.
 */
package com.sdk.platform.model.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import com.safedk.android.utils.Logger;
import com.sdk.platform.provider.PlatformProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享管理类
 * <p>
 * Builds a share image, optionally stamps a QR code on it, and starts the system share chooser.
 * When qrCode is set, the stamped copy is shared instead of the file at url.
 */
public class ShareManager {

    private final Context context;
    /**
     * When non-null, added to the shared text on its own line after content.
     */
    private final String targetUrl;
    /**
     * Hex text, two characters per byte, of an encoded image; null means the image at url is
     * shared unchanged.
     */
    private final String qrCode;

    public ShareManager(Context context, String targetUrl, String qrCode) {
        this.context = context;
        this.targetUrl = targetUrl;
        this.qrCode = qrCode;
    }


    public void share(String title, String content, String url) {
        if (qrCode != null) {
            byte[] input = qrCode.getBytes();
            // Each pair of hex characters becomes one byte, so "1F2A" (4 characters) gives 2
            // bytes, 31 and 42.
            byte[] output = new byte[input.length / 2];
            for (int i = 0, len = input.length; i < len; i += 2) {
                String hex = new String(input, i, 2);
                output[i / 2] = (byte) Integer.parseInt(hex, 16);
            }
            // Converts 10dp to whole pixels, rounding half up: at density 2.75 this is 27.5 + 0.5,
            // giving 28 px.
            int margin = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);

            Bitmap qrBitmap = BitmapFactory.decodeByteArray(output, 0, output.length);
            Bitmap curBitmap = BitmapFactory.decodeFile(url);

            int width = curBitmap.getWidth();
            int height = curBitmap.getHeight();

            // Uses the source's size and config so the stamp never changes the shared image's
            // dimensions.
            Bitmap result = Bitmap.createBitmap(width, height, curBitmap.getConfig());
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // The source is drawn first with an identity matrix so the stamp lands on top of it.
            canvas.drawBitmap(curBitmap, new Matrix(), paint);
            // Places the stamp at the top-right: with a 1080 px wide source, a 200 px stamp and a
            // 28 px margin, x = 1080 - 200 - 28 = 852 and y = 28.
            canvas.drawBitmap(qrBitmap, width - qrBitmap.getWidth() - margin, margin, paint);

            // Both inputs are released once drawn into result; only result is used from here on.
            curBitmap.recycle();
            qrBitmap.recycle();

            try {
                File file = new File(url);
                // The millisecond prefix gives the stamped copy a new name in the same directory,
                // so the source file is not overwritten.
                file = new File(file.getParent(), System.currentTimeMillis() + file.getName());
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                    result.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                }
                toShare(title, content, file.getPath());
            } catch (Exception e) {
                // A failure while writing the PNG or starting the share is reported in a toast
                // rather than thrown.
                Toast.makeText(context, "Share Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Returning here keeps the unstamped url from being shared as well.
            return;
        }
        toShare(title, content, url);
    }


    /**
     * 唤起分享页面
     *
     * @param imagePath 要分享的图片路径
     */
    private void toShare(String title, String content, String imagePath) {
        File file = new File(imagePath);
        Uri imageUri;
        // From API 24 onward a file Uri handed to another app raises FileUriExposedException, so a
        // provider Uri is built; the authority must match the provider declared as package name
        // plus ".provider.PlatformProvider".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = PlatformProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider.PlatformProvider",
                    file);
            context.grantUriPermission(context.getPackageName(), imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        // Installs an empty VM policy, so StrictMode VM checks such as file Uri exposure no longer
        // apply from this point.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (targetUrl != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + targetUrl);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, content); // 内容
        }

        intent.putExtra(Intent.EXTRA_STREAM, imageUri); // 分享的图片
        intent.setType("image/*");
        // Lets the receiving app read the stream Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // NEW_TASK is needed when context is not an Activity, since startActivity otherwise
            // throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
