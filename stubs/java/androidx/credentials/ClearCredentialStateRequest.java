// Stand-in of Credential Manager (a sign-in service, not rebuilt): asks to forget the signed-in state.
package androidx.credentials;

public class ClearCredentialStateRequest {
}
