// Stand-in of Credential Manager (a sign-in service, not rebuilt): a failed credential request.
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    GetCredentialException(String message) {
        super(message);
    }
}
