// Stand-in of Credential Manager (a sign-in service, not rebuilt): a credential of some type.
package androidx.credentials;

public abstract class Credential {
    private final String type;

    Credential(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
