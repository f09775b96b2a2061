// Stand-in of Credential Manager (a sign-in service, not rebuilt): the user dismissed the request.
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {
    public GetCredentialCancellationException(String message) {
        super(message);
    }
}
