// Stand-in of Credential Manager (a sign-in service, not rebuilt): a failed clear of the signed-in state.
package androidx.credentials.exceptions;

public abstract class ClearCredentialException extends Exception {
}
