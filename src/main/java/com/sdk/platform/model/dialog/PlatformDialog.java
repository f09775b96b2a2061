/*
 * Static helpers that show the SDK's modal AlertDialogs: retry prompts, confirmations, notices,
 * bans, maintenance, activation-code entry, exit and pre-registration. Every helper except
 * activate first checks the calling thread. If it is not the main looper, the helper reposts the
 * same call through a main-thread Handler, so it can be called from network callbacks. Each dialog
 * uses the shared theme and takes its labels from ResKit. Each one hides the navigation bar on its
 * window after show(). Several messages pass through replaceTime, which swaps a bracketed
 * millisecond value for a local date string. Every exit button kills the current process.
 */
package com.sdk.platform.model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.ClientVerifyResult;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformDialog {

    /**
     * Every dialog in this class is built with this light Material alert theme.
     */
    public static final int THEME_DIALOG = android.R.style.Theme_Material_Light_Dialog_Alert;

    public interface OnRetryListener {
        void retry();
    }

    /**
     * Defaults exit to true, so the negative button becomes "exit" and kills the process.
     */
    public static void retry(Context context, String message, OnRetryListener listener) {
        retry(context, message, true, listener);
    }

    public static void retry(final Context context, final String message, final boolean exit, final OnRetryListener listener) {
        // The call is reposted with the same arguments and this call returns at once. Off the main
        // thread, the dialog is therefore not yet visible when retry returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> retry(context, message, exit, listener));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_information"))
                .setMessage(message)
                .setPositiveButton(ResKit.getRString("platform_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builder buttons dismiss the dialog after their listener runs, so a retry
                        // that fails again must open a new dialog.
                        listener.retry();
                    }
                });
        // exit
        builder.setNegativeButton(ResKit.getRString(exit ? "platform_exit" : "cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exit) {
                            // Ends the process at once, without finishing activities or running
                            // any further callbacks.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        // With both cancel paths off, back and outside taps do nothing, so the user has to press
        // one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    public interface OnOkListener {
        void ok();
        void cancel();
    }

    /**
     * Only ok() is ever called here. The cancel button and a back press both just dismiss the
     * dialog without notifying the listener.
     */
    public static void confirm(Context context, String msg, OnOkListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> confirm(context, msg, listener));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context, THEME_DIALOG)
                .setMessage(replaceTime(msg))
                .setPositiveButton(ResKit.getRString("@android:string/ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.ok();
                    }
                });
        // An empty listener still gives a button that dismisses the dialog through the builder's
        // default behaviour.
        builder.setNegativeButton(ResKit.getRString("cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Unlike the other dialogs, this one can be closed with back, which gives a silent
        // dismiss.
        dialog.setCancelable(true);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * A plain notice. Its single continue button only dismisses, and back is disabled.
     */
    public static void msg(Context context, String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> msg(context, msg));
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_information"))
                .setMessage(msg)
                .setPositiveButton(ResKit.getRString("platform_continue"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    public interface OnContactListener {
        void contactService();
    }

    /**
     * The positive button hands off to contactService(). The negative "ok" button only dismisses,
     * and back is disabled.
     */
    public static void ban(Context context, String msg, OnContactListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> ban(context, msg, listener));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_information"))
                .setMessage(msg)
                .setPositiveButton(ResKit.getRString("platform_dialog_contact_service"), ((dialog, which) -> listener.contactService()));
        builder.setNegativeButton(ResKit.getRString("platform_ok"), (dialog, which) -> {
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * A maintenance notice with only two ways out: retry, which calls the listener, or exit, which
     * kills the process.
     */
    public static void gateway(Context context, String msg, OnRetryListener listener) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> gateway(context, msg, listener));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_game_maintenance"))
                .setMessage(replaceTime(msg))
                .setPositiveButton(ResKit.getRString("platform_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.retry();
                    }
                });
        // exit
        builder.setNegativeButton(ResKit.getRString("platform_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    public interface OnActivateListener {
        void onSuccess(ClientVerifyResult clientVerifyResult);
        void onCancel();
    }

    /**
     * There is no main-thread check here, so this must be called on the UI thread. The dialog
     * stays open until a valid code is accepted or the user cancels.
     */
    public static void activate(Context context, String bindId, OnActivateListener activateListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_activate_enter"));
        LinearLayout linearLayout = new LinearLayout(context);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        // A 20dp padding is converted to pixels for this screen's density.
        int linearLayoutPadding = DisplayKit.dip2px(context, 20.0F);
        linearLayout.setPadding(linearLayoutPadding, linearLayoutPadding, linearLayoutPadding, linearLayoutPadding);
        // Uses the builder's context, which carries the dialog theme, so the field matches the
        // dialog's styling.
        EditText activateEt = new EditText(builder.getContext());
        activateEt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // CAP_CHARACTERS only asks the keyboard for capitals. Lowercase input is still sent
        // exactly as typed.
        activateEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        linearLayout.addView(activateEt);
        builder.setView(linearLayout)
                .setPositiveButton(ResKit.getRString("platform_ok"), null)
                .setNegativeButton(ResKit.getRString("@android:string/cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activateListener.onCancel();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        DisplayKit.hideNavigation(alertDialog.getWindow());
        // getButton returns the button only once the dialog has been shown, so this must come
        // after show().
        final Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = activateEt.getText().toString();
                // Codes of six or more characters go to the server. For example, "ABC12" (5
                // characters) shows the format toast and "ABC123" is sent.
                if (!TextUtils.isEmpty(number) && number.length() >= 6) {
                    NetPlatform.me().clientActivate(bindId, number, new OnCallback<ClientVerifyResult>() {
                        @Override
                        public void onCallback(ApiResult<ClientVerifyResult> apiResult) {
                            if (apiResult.ok()) {
                                ClientVerifyResult verifyResult = apiResult.getData();
                                // On success the dialog closes before the listener is told. On
                                // failure it stays open and shows the server message, so the user
                                // can retry.
                                alertDialog.dismiss();
                                Toast.makeText(context, ResKit.getRString("platform_activate_success"), Toast.LENGTH_SHORT).show();
                                activateListener.onSuccess(verifyResult);
                            } else {
                                Toast.makeText(context, apiResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, ResKit.getRString("platform_activate_format_error"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks for confirmation before exiting. Continue only dismisses, exit kills the process, and
     * back is disabled.
     */
    public static void exit(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> exit(context));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_exit"))
                .setMessage(ResKit.getRString("platform_exit_game"))
                .setPositiveButton(ResKit.getRString("platform_continue"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // exit
        builder.setNegativeButton(ResKit.getRString("platform_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    /**
     * The only button kills the process, so this dialog cannot be used to return to the app.
     */
    public static void preregister(Context context, String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> preregister(context, msg));
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context, THEME_DIALOG)
                .setTitle(ResKit.getRString("platform_information"))
                .setMessage(replaceTime(msg))
                .setPositiveButton(ResKit.getRString("platform_exit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        DisplayKit.hideNavigation(dialog.getWindow());
    }

    // Replaces the first "[millis]" in the message with a formatted date.
    public static String replaceTime(String msg) {
        Pattern pattern = Pattern.compile(Pattern.quote("[") + "(.*?)" + Pattern.quote("]"));
        Matcher matcher = pattern.matcher(msg);
        if (matcher.find()) {
            String originTime = matcher.group(1);
            // Long.parseLong throws NumberFormatException for empty or non-digit text such as "[]"
            // or "[v2]".
            long time = originTime != null ? Long.parseLong(originTime) : 0;
            // A Long is formatted as epoch milliseconds in the default time zone. For example, 0
            // becomes "01/01/1970 00:00:00" on a device set to UTC.
            String afterTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).format(time);
            // String.replace swaps every copy of the same bracketed text. "[5] to [5]" has both
            // parts replaced, while a different later bracket stays as it is.
            msg = msg.replace("[" + originTime + "]", afterTime);
        }
        return msg;
    }
}
