// Stand-in of Credential Manager (a sign-in service, not rebuilt): a saved password (this stand-in offers none).
package androidx.credentials;

public class PasswordCredential extends Credential {
    private PasswordCredential() {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL");
    }
}
