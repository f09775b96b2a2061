/*
 * Runs the update flow as a chain of dialogs. The constructor shows the prompt. Its start button
 * either opens the URL with ACTION_VIEW (store mode) or dismisses the prompt and calls update.
 * update warns when Wi-Fi is off, then startDownload asks whether to resume or restart when a file
 * already exists. The ApkDownloader reports to DownloadApkCallBack, which owns the progress
 * dialog, switches between pause and continue, and passes the finished file to InstallKit.
 * Throughout, force decides whether a refusal kills the game or calls onNextTimes.
 */
package com.sdk.platform.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.NetworkKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.update.callback.DownloadCallBack;
import com.sdk.platform.update.callback.InstallCallBack;
import com.sdk.platform.update.kit.InstallKit;
import com.sdk.platform.update.net.ApkDownloader;

public class UpdateUI {

    /**
     * One theme shared by the prompt, the Wi-Fi warning, the resume question and the progress
     * dialog.
     */
    public static final int THEME_DIALOG=android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth;

    private final UpdateListener updateListener;
    private final boolean force;
    private final ApkDownloader downloader;
    private final Activity activity;
    private final DownloadApkCallBack apkCallBack;

    public UpdateUI(final Activity activity, final boolean isForce, String message, final boolean isStore, final String apkUrl, UpdateListener updateListener) {
        this.activity=activity;
        this.force=isForce;
        this.updateListener=updateListener;
        // The file name is the hex MD5 of the URL, so the same URL always maps to the same
        // 32-character name.
        final String fileName=InstallKit.md5(apkUrl);
        // The callback is built before the downloader because the downloader is handed it at
        // construction.
        apkCallBack=new DownloadApkCallBack(activity);
        downloader=new ApkDownloader(activity,apkUrl, fileName, apkCallBack);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_update_new_version"))
                .setMessage(message)
                .setPositiveButton(ResKit.getRString("platform_update_start"), null);
        // A forced update cannot be cancelled with Back, so it needs no cancel listener. Otherwise
        // Back counts the same as choosing next time.
        if(isForce){
            builder.setCancelable(false);
        }else{
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    UpdateUI.this.updateListener.onNextTimes();
                }
            });
        }
        builder.setNegativeButton(ResKit.getRString(isForce?"platform_update_exit":"platform_update_next_time"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isForce){
                    SDKPlatform.game().killGame();
                }else{
                    UpdateUI.this.updateListener.onNextTimes();
                }
            }
        });
        final AlertDialog dialog = builder.create();
        // Touches outside never close the prompt, even when the update is optional.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton is called only after show(), because the button views exist only once the
        // dialog is shown.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In store mode the prompt stays open behind the launched page, so the user sees
                // it again on return. A direct download dismisses it first so the next dialog
                // replaces it.
                if (isStore) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(apkUrl));
                    intent.setAction(Intent.ACTION_VIEW);
                    activity.startActivity(intent);
                } else {
                    dialog.dismiss();
                    update();
                }
            }
        });
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    private void update() {
        // Off Wi-Fi, the user must confirm before the download starts. On Wi-Fi it starts at once.
        if(!NetworkKit.instance().isWifiConnected(activity)){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, UpdateUI.THEME_DIALOG)
                    .setTitle(ResKit.getRString("platform_update_traffic_tips"))
                    .setMessage(ResKit.getRString("platform_update_wifi_tips"))
                    .setPositiveButton(ResKit.getRString("platform_update_start"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload();
                        }
                    });
            builder.setNegativeButton(ResKit.getRString(force?"platform_update_exit":"platform_update_next_time"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(force){
                        SDKPlatform.game().killGame();
                    }else{
                        updateListener.onNextTimes();
                    }
                }
            });
            // Back and outside touches are disabled, so only the two buttons can close the
            // warning.
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            DisplayKit.hideNavigation(alertDialog.getWindow());
        }else{
            startDownload();
        }
    }

    private void startDownload() {
        // Continue resumes the download as it stands. Restart calls reset before starting, so the
        // download begins again.
        if(downloader.alreadyDownload()){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, UpdateUI.THEME_DIALOG)
                    .setTitle(ResKit.getRString("platform_update_file_resumption"))
                    .setMessage(ResKit.getRString("platform_update_already_downloaded"))
                    .setPositiveButton(ResKit.getRString("platform_continue"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloader.startDownload();
                        }
                    })
                    .setNegativeButton(ResKit.getRString("platform_restart"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloader.reset();
                            downloader.startDownload();
                        }
                    });
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            DisplayKit.hideNavigation(alertDialog.getWindow());
        }else{
            downloader.startDownload();
        }
    }

    private void stopDownload(){
        downloader.stopDownload();
    }

    /**
     * Dismissing the progress dialog also fires its dismiss listener, which stops the downloader
     * as well.
     */
    public void destroy(){
        apkCallBack.destroy();
        downloader.stopDownload();
    }

    /**
     * Receives the download events and shows them in one progress dialog. That dialog is reused
     * for pause, resume and failure, and shows 0 to 100 percent.
     */
    private class DownloadApkCallBack implements DownloadCallBack {

        private final ProgressDialog dialog;

        void destroy() {
            dialog.dismiss();
        }

        public DownloadApkCallBack(Activity context) {
            dialog = new ProgressDialog(context, UpdateUI.THEME_DIALOG);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(ResKit.getRString("platform_update_start"));
            dialog.setMax(100);
            // Any dismissal stops the download, including destroy and the next-time button.
            // Closing the dialog therefore never leaves a download running unseen.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    stopDownload();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloader.stopDownload();
                }
            });
            // Forced mode kills the game. Otherwise the dialog is dismissed, which stops the
            // download through the dismiss listener, and the listener hears onNextTimes.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResKit.getRString(force ? "platform_update_exit" : "platform_update_next_time"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloader.stopDownload();
                    if(force){
                        SDKPlatform.game().killGame();
                    }else{
                        dialog.dismiss();
                        updateListener.onNextTimes();
                    }
                }
            });
            // Real click handling is set in onStart so the dialog is not dismissed
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, ResKit.getRString("platform_update_pause"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.setMessage(ResKit.getRString("platform_update_start_download"));
        }

        @Override
        public void onStart() {
            // The progress dialog appears only when the downloader reports that it has started.
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pause state lives only in the button's label. A label equal to the
                    // continue text means the download is paused, so a tap resumes it. Any other
                    // label pauses it.
                    boolean isContinue=false;
                    Button button=(Button)v;
                    String text = button.getText().toString();
                    if(ResKit.getRString("platform_update_click_continue").equals(text)){
                        isContinue=true;
                        downloader.startDownload();
                    }else{
                        stopDownload();
                    }
                    // The label and message are flipped to match. For example, tapping "pause"
                    // stops the download, sets the label to the continue text and shows the paused
                    // message.
                    button.setText(ResKit.getRString(isContinue ? "platform_update_pause"  : "platform_update_click_continue"));
                    dialog.setMessage(ResKit.getRString(isContinue ? "platform_update_connecting"  : "platform_update_download_paused"));
                }
            });
            DisplayKit.hideNavigation(dialog.getWindow());
            // The window can be null, so it is checked before the keep-screen-on flag is added.
            // The flag keeps the screen awake while the dialog is up.
            if (dialog.getWindow() != null) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onComplete(String path) {
            // Success takes no action, and a failure is only printed. The progress dialog stays as
            // it is either way.
            InstallKit.installAPK(activity,path,new InstallCallBack() {
                @Override
                public void onSuccess() {
                }
                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void onLoading(long total, long current, long bytesPerSec) {

            // Integer division truncates. For example, a total of 52428800 bytes gives 50 MB, and
            // 524288 bytes per second gives 512 KB/S.
            int totalMB= (int)(total/1024/1024);
            int speedKB= (int) (bytesPerSec/1024);

            // current*100 is computed as a long before dividing, so large files do not overflow.
            // For example, 13107200 of 52428800 gives 25.
            int percent = (int) (current * 100 / total);

            dialog.setMessage(ResKit.getRString("platform_update_current_speed")+":"+speedKB+"KB/S--"+totalMB+"MB");
            dialog.setProgress(percent);
            // The secondary bar is set to the same value, so both bars move together.
            dialog.setSecondaryProgress(percent);
        }

        @Override
        public void onFail(Exception e) {
            dialog.setMessage(ResKit.getRString("platform_update_download_error"));
            // After a failure the neutral label reads continue, so the next tap calls
            // startDownload again.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(ResKit.getRString("platform_update_click_continue"));
            Toast.makeText(activity, ResKit.getRString("platform_update_download_error"), Toast.LENGTH_LONG).show();
        }
    }

}
