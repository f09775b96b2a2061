// Stand-in of Credential Manager (a sign-in service, not rebuilt): offers the device's local test account in a dialog, or a cancel.
package androidx.credentials;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public class CredentialManager {
    /** The local test account offered for Google sign-in. */
    static final String ACCOUNT = "player.one@gmail.com";
    static final String ACCOUNT_SUB = "110000000000000000001";

    public static final Companion Companion = new Companion();

    public static class Companion {
        public CredentialManager create(Context context) {
            return new CredentialManager();
        }
    }

    /** The user picks the account (an ID token naming it comes back) or dismisses the sheet; results run on the executor. */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        String clientId = ((GetSignInWithGoogleOption) request.options.get(0)).getServerClientId();
        new AlertDialog.Builder(context)
                .setTitle("Sign in with Google")
                .setMessage(ACCOUNT)
                .setPositiveButton("Continue", (d, w) -> {
                    Bundle data = new Bundle();
                    data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, idToken(clientId));
                    executor.execute(() -> callback.onResult(new GetCredentialResponse(
                            new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data))));
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.cancel())
                .setOnCancelListener(d -> executor.execute(() -> callback.onError(
                        new GetCredentialCancellationException("activity is cancelled by the user."))))
                .show();
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }

    /** An unsigned JWT for the web client id, naming the account in sub and email. */
    private static String idToken(String clientId) {
        String payload = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + clientId + "\",\"sub\":\"" + ACCOUNT_SUB
                + "\",\"email\":\"" + ACCOUNT + "\",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        return b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64(payload) + ".";
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
