// Stand-in of Credential Manager (a sign-in service, not rebuilt): the answer to a request.
package androidx.credentials;

public interface CredentialManagerCallback<R, E> {
    void onResult(R result);

    void onError(E e);
}
