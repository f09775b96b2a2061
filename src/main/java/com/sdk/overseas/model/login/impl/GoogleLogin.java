/*
 * Signs in with Google through the AndroidX Credential Manager and returns the Google ID token
 * string. login clears any earlier credential state, stores the listener, and fails at once if no
 * web client id is set; otherwise it asks for a Sign in with Google credential. Results are
 * delivered on a private single-thread executor. handleSignIn accepts only a CustomCredential of
 * the Google ID token type and reports every other credential type as a failure. onActivityResult
 * and onDestroy do nothing.
 */
package com.sdk.overseas.model.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.sdk.overseas.OfficialParam;
import com.sdk.overseas.model.login.Login;
import com.sdk.overseas.model.login.listener.LoginListener;
import com.sdk.platform.common.PlatformLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * <b>描述:</b> google登录
 */
public class GoogleLogin implements Login<String> {
    private final Activity activity;
    private CredentialManager credentialManager;
    /**
     * Static, so it is shared by every GoogleLogin instance; the cancel handlers set it back to
     * false.
     */
    private static boolean isLogining = false ;
    /**
     * Replaced on each login. handleSignIn reports to the most recently stored listener, while
     * onError and the cancel handler report to the listener passed to the login call that started
     * them.
     */
    private LoginListener<String> listener ;
    /** One thread for all of this login's credential results, kept for its lifetime. */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public GoogleLogin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void login(LoginListener<String> listener) {
        // The first time, credentialManager is still null, so nothing is cleared. Later, the clear
        // runs asynchronously and the new request does not wait for it.
        logout();
        this.listener = listener;
        String webClientId =   OfficialParam.me().getGoogleWebClientId() ;
        // A null or empty id fails here, before any CredentialManager is created.
        if( TextUtils.isEmpty(webClientId)){ // 没有g id
            // The field was just set from the parameter, so a null listener means this failure is
            // reported to no one.
            if( this.listener != null ){
                listener.onFailed("Google client id is null");
            }
            return ;
        }
        // A new manager is made on each login, and logout later clears state through it.
        this.credentialManager = CredentialManager.Companion.create(activity);
        GetSignInWithGoogleOption googleOption = new GetSignInWithGoogleOption.Builder(webClientId).build();
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleOption)
                .build();
        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() -> {
            if (isLogining) {
                isLogining = false;
            }
            // Uses the listener passed to this call, not the field, so a null listener would throw
            // here.
            listener.onFailed("Preparing credentials with Google was cancelled.");
        });
        // Results arrive on this login's single-thread executor, not the UI thread, so listeners
        // must switch threads before touching views.
        credentialManager.getCredentialAsync(
                activity,
                request,
                cancellationSignal,
                executor,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse getCredentialResponse) {

                        // Runs on the executor thread, so onSuccess and onFailed are called off
                        // the UI thread.
                        handleSignIn(getCredentialResponse);
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        // Any GetCredentialException is reported here, including the user
                        // dismissing the sign-in sheet, and the exception's text is added to the
                        // message.
                        listener.onFailed("Unexpected type of credential" + e);
                    }
                }
        );

    }



    /**
     * Example: a CustomCredential whose type equals TYPE_GOOGLE_ID_TOKEN_CREDENTIAL has its data
     * Bundle parsed by createFrom, and its ID token goes to onSuccess. A PasswordCredential
     * instead gives onFailed("Type is PasswordCredential").
     */
    private void handleSignIn(GetCredentialResponse getCredentialResponse) {
        Credential credential = getCredentialResponse.getCredential();
        if (credential instanceof PublicKeyCredential) {
            listener.onFailed("Type is PublicKeyCredential");
        } else if (credential instanceof PasswordCredential) {
            listener.onFailed("Type is PasswordCredential");
        } else if (credential instanceof CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                GoogleIdTokenCredential googleIdTokenCredential =  GoogleIdTokenCredential.createFrom(((CustomCredential) credential).getData());
                String idToken = googleIdTokenCredential.getIdToken();
                listener.onSuccess(idToken);
            } else {
                listener.onFailed("Unexpected type of credential");
            }
        } else {
            listener.onFailed("Unexpected type of credential");
        }
    }



    @Override
    public void logout() {
        // Before any login has created a manager, logout does nothing.
        if(credentialManager != null ){
            ClearCredentialStateRequest request = new ClearCredentialStateRequest();
            CancellationSignal cancellationSignal = new CancellationSignal();
            // This cancel handler only logs; no listener is told.
            cancellationSignal.setOnCancelListener(() -> {
                if (isLogining) {
                    isLogining = false;
                }
                PlatformLog.e("GoogleLog", "Preparing credentials with Google was cancelled.");
            });
            // Clear results arrive on the same single thread as sign-in results. Both success and
            // error are only logged, so callers are never told whether sign-out worked.
            credentialManager.clearCredentialStateAsync(request, cancellationSignal, executor, new CredentialManagerCallback<Void, ClearCredentialException>() {
                @Override
                public void onResult(Void unused) {
                    PlatformLog.e("GoogleLog", "google注销登录成功");
                }

                @Override
                public void onError(ClearCredentialException e) {
                    PlatformLog.e("GoogleLog", "注销出错" + e);
                }
            });
        }


    }



    /**
     * Left empty: the Credential Manager flow does not return through activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Left empty: this provider releases nothing on destroy, and the executor thread is not shut
     * down.
     */
    @Override
    public void onDestroy(Context context) {

    }
}
