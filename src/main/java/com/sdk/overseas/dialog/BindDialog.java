/*
 * Offers binding a Google or Facebook account. Each button calls bind, which builds one
 * AccountBindListener for that attempt, runs the provider sign-in through LoginManager and passes
 * the resulting token to the matching NetWork bind call. Only Google asks for confirmation first,
 * and cancelling it ends the attempt without any call.
 */
package com.sdk.overseas.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.sdk.overseas.listener.OnBindListener;
import com.sdk.overseas.model.listener.AccountBindListener;
import com.sdk.overseas.model.login.LoginManager;
import com.sdk.overseas.model.login.listener.AbsOAuthLogin;
import com.sdk.overseas.model.network.NetWork;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.dialog.PlatformDialog;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.TitleLayout;

public class BindDialog extends BaseDialog {

    private final OnBindListener listener;

    public BindDialog(final Activity context, OnBindListener listener) {
        super(context, -2f, -2f, null);
        this.listener = listener;
        setContentView(ResKit.getLayout("official_dialog_bind"));

        TitleLayout titleLayout = findViewById(ResKit.getId("title_layout"));
        titleLayout.setBackgroundColor(0xfff5f5f5);
        titleLayout.setTitle(ResKit.getRString("bind"));
        // The close icon goes through onBackPressed, so it behaves exactly like the back key.
        titleLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(ResKit.getId("google_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(context, "GOOGLE");
            }
        });

        findViewById(ResKit.getId("facebook_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(context, "FACEBOOK");
            }
        });
    }

    private void bind(final Activity activity, String method) {

        // This listener is built before the sign-in starts, so the one holding the activity, this
        // dialog and the caller's OnBindListener receives the server result.
        final AccountBindListener accountBindListener = new AccountBindListener(activity, this, listener);

        switch (method) {
            case "FACEBOOK":
                LoginManager.me().facebook(
                        new AbsOAuthLogin<LoginResult>(activity) {
                            @Override
                            public void onSuccess(LoginResult result) {
                                // Only the access token string from the Facebook LoginResult goes
                                // to the server, and unlike googleBind this call also takes the
                                // activity.
                                NetWork.me().facebookBind(activity, result.getAccessToken().getToken(), accountBindListener);
                            }
                        }
                );
                break;

            case "GOOGLE":
                // The bind_google_confirm prompt must be accepted before the Google sign-in
                // begins.
                PlatformDialog.confirm(activity, ResKit.getRString("bind_google_confirm"), new PlatformDialog.OnOkListener() {
                    @Override
                    public void ok() {
                        LoginManager.me().google(
                                new AbsOAuthLogin<String>(activity) {
                                    @Override
                                    public void onSuccess(String idToken) {
                                        // The Google path yields an ID token string rather than a
                                        // result object.
                                        NetWork.me().googleBind(idToken, accountBindListener);
                                    }
                                }
                        );
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;

            // Reached only by a method other than GOOGLE or FACEBOOK, which the constructor's two
            // buttons never pass.
            default: Toast.makeText(activity, "Login Method Not Support", Toast.LENGTH_SHORT).show();
        }
    }
}
