// Stand-in of Credential Manager (a sign-in service, not rebuilt): the credential the user chose.
package androidx.credentials;

public class GetCredentialResponse {
    private final Credential credential;

    GetCredentialResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
