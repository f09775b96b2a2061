// Stand-in for the AppsFlyer SDK (not available here): builds the OneLink invite URL from the
// template id and the inviter, answering on the main thread.
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.CreateOneLinkHttpTask;

public class LinkGenerator {
    private final String templateId;
    private final String referrerCustomerId;

    LinkGenerator(String templateId, String referrerCustomerId) {
        this.templateId = templateId;
        this.referrerCustomerId = referrerCustomerId;
    }

    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(templateId)) {
                listener.onResponseError("No OneLink template id");
                return;
            }
            listener.onResponse(Uri.parse("https://app.onelink.me/" + templateId).buildUpon()
                    .appendQueryParameter("pid", "af_app_invites")
                    .appendQueryParameter("af_referrer_customer_id", referrerCustomerId)
                    .build().toString());
        });
    }
}
