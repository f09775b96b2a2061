// Stand-in for the AppsFlyer SDK (not available here): the answer of a OneLink request.
package com.appsflyer;

public class CreateOneLinkHttpTask {
    public interface ResponseListener {
        void onResponse(String link);

        void onResponseError(String error);
    }
}
