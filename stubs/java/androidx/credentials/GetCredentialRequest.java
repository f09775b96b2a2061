// Stand-in of Credential Manager (a sign-in service, not rebuilt): the kinds of credential asked for.
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    final List<CredentialOption> options = new ArrayList<>();

    public static class Builder {
        private final GetCredentialRequest request = new GetCredentialRequest();

        public Builder addCredentialOption(CredentialOption option) {
            request.options.add(option);
            return this;
        }

        public GetCredentialRequest build() {
            return request;
        }
    }
}
