/*
 * Static helpers for the update flow. installAPK hands a local APK to the system installer through
 * an ACTION_VIEW intent. installAPKWithBrowser opens a URL. md5 turns a string into lowercase hex,
 * which is used to name downloads.
 */
package com.sdk.platform.update.kit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sdk.platform.provider.PlatformProvider;
import com.sdk.platform.update.callback.InstallCallBack;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InstallKit {

    public static void installAPK(Context context,String apkPath,InstallCallBack callBack) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets the intent start even when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);

            File file = new File(apkPath);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                apkUri = PlatformProvider.getUriForFile(context, context.getPackageName() + ".provider.PlatformProvider", file);
                //对该Uri所代表的文件临时授予读取权限
                context.grantUriPermission(context.getPackageName(), apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(file);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            // onSuccess means only that the installer activity was started, not that the install
            // finished.
            if(callBack!=null)callBack.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            if(callBack!=null)callBack.onFail(e);
        }
    }

    public static void installAPKWithBrowser(Context context,String url){
        Uri uri = Uri.parse(url);
        Intent  intent = new Intent(Intent.ACTION_VIEW,uri);
        context.startActivity(intent);
    }

    public static String md5(String str){
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = md5.digest(str.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 255 turns the signed byte into 0 to 255. For example, -1 becomes
                // 255 and prints as "ff".
                int temp = b & 255;
                // Values below 16 get a leading zero so each byte is exactly two characters. For
                // example, 10 becomes "0a", giving 32 characters for the 16-byte digest.
                if (temp < 16) {
                    stringBuilder.append("0");
                    stringBuilder.append(Integer.toHexString(temp));
                } else {
                    stringBuilder.append(Integer.toHexString(temp));
                }
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

}
