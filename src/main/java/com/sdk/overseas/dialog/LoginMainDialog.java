/*
 * Lets a player sign in by quick login, Google or Facebook, and reports the outcome to an
 * OnLoginListener. The three buttons call login with a method string. The two provider methods run
 * LoginManager's sign-in and pass the token to the matching NetWork login call, while QUICK calls
 * the server directly. onNeedReg repeats the provider sign-in and sends the token to the
 * registration call instead. Closing by icon or back key reports onCancel.
 */
package com.sdk.overseas.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.sdk.overseas.listener.OnLoginListener;
import com.sdk.overseas.model.listener.AccountLoginListener;
import com.sdk.overseas.model.listener.AccountNoExistListener;
import com.sdk.overseas.model.login.LoginManager;
import com.sdk.overseas.model.login.listener.AbsOAuthLogin;
import com.sdk.overseas.model.network.NetWork;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.widget.TitleLayout;

/**
 * Login screen for quick, Google and Facebook sign-in. As AccountNoExistListener it receives
 * onNeedReg, which repeats the provider sign-in through facebookReg or googleReg.
 */
public class LoginMainDialog extends BaseDialog implements AccountNoExistListener {

    private final OnLoginListener onLoginListener;

    public LoginMainDialog (final Activity context, OnLoginListener listener) {
        super(context, -2f, -2f, null);
        onLoginListener = listener;
        setContentView(ResKit.getLayout("official_dialog_login"));

        TitleLayout titleLayout = findViewById(ResKit.getId("title_layout"));
        titleLayout.setBackgroundColor(0xfff5f5f5);
        titleLayout.setTitle(ResKit.getRString("login"));
        // Routes the close icon through onBackPressed, so it also reports onCancel.
        titleLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(ResKit.getId("random_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUICK, GOOGLE and FACEBOOK are the only strings passed here, and each matches
                // one case in login.
                login(context, "QUICK");
            }
        });

        findViewById(ResKit.getId("google_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(context, "GOOGLE");
            }
        });

        findViewById(ResKit.getId("facebook_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(context, "FACEBOOK");
            }
        });
    }

    private void login(final Activity activity, String method) {
        // Each attempt gets its own listener, which carries the method and this dialog as
        // AccountNoExistListener so that the result can come back to onNeedReg.
        final AccountLoginListener accountLoginListener = new AccountLoginListener(activity, this, onLoginListener, method, this, true);

        switch (method) {
            case "FACEBOOK":
                LoginManager.me().facebook(
                        new AbsOAuthLogin<LoginResult>(activity) {
                            @Override
                            public void onSuccess(LoginResult result) {
                                // The Facebook SDK result is reduced to its access token string
                                // before it reaches the server.
                                NetWork.me().facebookLogin(result.getAccessToken().getToken(), accountLoginListener);
                            }
                        }
                );
                break;

            case "GOOGLE":
                // Unlike the Google path in BindDialog, sign-in here starts with no confirmation
                // prompt.
                LoginManager.me().google(
                        new AbsOAuthLogin<String>(activity) {
                            @Override
                            public void onSuccess(String idToken) {
                                NetWork.me().googleLogin(idToken, accountLoginListener);
                            }
                        }
                );
                break;

            case "QUICK":
                // No provider sign-in is needed, so the listener goes straight to the server call.
                NetWork.me().quickLogin(accountLoginListener);
                break;

            default: Toast.makeText(activity, "Login Method Not Support", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, and then the caller is told the login was cancelled.
        super.onBackPressed();
        onLoginListener.onCancel();
    }


    @Override
    public void onNeedReg(String openType) {
        // Passes null where login passes the method and this dialog as AccountNoExistListener; the
        // other arguments match login's.
        final AccountLoginListener accountLoginListener =
                new AccountLoginListener(getActivity(), this, onLoginListener, null, null , true);

        // openType is compared against the same strings login uses, so QUICK has no registration
        // path here and falls to the default toast.
        switch (openType) {
            case "FACEBOOK":
                LoginManager.me().facebook(
                        new AbsOAuthLogin<LoginResult>(getActivity()) {
                            @Override
                            public void onSuccess(LoginResult result) {
                                // The sign-in is repeated, and its token goes to facebookReg
                                // instead of facebookLogin.
                                NetWork.me().facebookReg(result.getAccessToken().getToken(), accountLoginListener);
                            }
                        }
                );
                break;

            case "GOOGLE":
                LoginManager.me().google(
                        new AbsOAuthLogin<String>(getActivity()) {
                            @Override
                            public void onSuccess(String idToken) {
                                // Mirrors the Facebook case, using the Google ID token and
                                // googleReg.
                                NetWork.me().googleReg(idToken, accountLoginListener);
                            }
                        }
                );
                break;

            default: Toast.makeText(getActivity(), "Reg Method Not Support", Toast.LENGTH_SHORT).show();
        }
    }
}
