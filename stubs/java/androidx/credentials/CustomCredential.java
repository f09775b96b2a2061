// Stand-in of Credential Manager (a sign-in service, not rebuilt): a provider's credential carried in a Bundle.
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    private final Bundle data;

    public CustomCredential(String type, Bundle data) {
        super(type);
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
