// Stand-in of Credential Manager (a sign-in service, not rebuilt): a passkey (this stand-in offers none).
package androidx.credentials;

public class PublicKeyCredential extends Credential {
    private PublicKeyCredential() {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL");
    }
}
