// Stand-in of Credential Manager (a sign-in service, not rebuilt): a saved password (this stand-in offers none).
package androidx.credentials;

public class PasswordCredential extends Credential {
    private final String id;
    private final String password;

    public PasswordCredential(String id, String password) {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL");
        this.id = id;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
