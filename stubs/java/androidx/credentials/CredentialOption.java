// Stand-in of Credential Manager (a sign-in service, not rebuilt): one kind of credential a request asks for.
package androidx.credentials;

public abstract class CredentialOption {
}
