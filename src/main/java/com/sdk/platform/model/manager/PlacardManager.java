/*
 * Fetches one announcement placard and keeps it in memory. open() shows the placard in a web
 * dialog whose margins come from the placard's ratios, over a base64 background image. After
 * opening, the placard's MD5 is stored in preferences, so updated() reports whether the current
 * placard differs from the last one shown. Until initPlacard's callback succeeds, available and
 * updated return false and open shows a toast.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.Toast;

import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.model.bean.Placard;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.network.PlatformUrl;
import com.sdk.platform.model.ui.NoTitleWebDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.OnCallback;

public class PlacardManager {

    private static final String PLACARD_KEY = "PLACARD_MD5";

    private Placard placard;

    private ShareConfig shareConfig;

    public void initPlacard(int placardId) {
        // query placard
        NetPlatform.me().placardQuery(placardId, new OnCallback<Placard>() {
            @Override
            public void onCallback(ApiResult<Placard> apiResult) {
                if (apiResult.ok()) {
                    // A failed query leaves any earlier placard in place.
                    placard = apiResult.getData();
                }
            }
        });
    }

    /**
     * Created lazily on first use. The synchronized method stops two threads from each building
     * one.
     */
    private synchronized ShareConfig config(Activity activity) {
        if (shareConfig == null) {
            shareConfig = new ShareConfig(activity, "PLACARD");
        }
        return shareConfig;
    }

    public boolean available() {
        return placard != null;
    }

    public boolean updated(Activity activity) {
        if (placard != null) {
            String md5 = config(activity).getString(PLACARD_KEY);
            // The comparison ignores case. It stays true until open() stores this placard's MD5.
            return !placard.getPlacardMd5().equalsIgnoreCase(md5);
        }
        return false;
    }

    public void open(Activity activity) {
        if (!available()) {
            Toast.makeText(activity, "Currently unavailable", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = PlatformNetwork.me().host() + PlatformUrl.OPERATE_PLACARD_VIEW +
                "?id=" + placard.getPlacardId();
        // The ratios are percentages with the fraction dropped. A left ratio of 15 gives 0.15 of
        // the dialog width for the left margin.
        double left = placard.getLeftRatio().intValue() / 100.0;
        double right = placard.getRightRatio().intValue() / 100.0;
        double top = placard.getTopRatio().intValue() / 100.0;
        double bottom = placard.getBottomRatio().intValue() / 100.0;
        NoTitleWebDialog dialog = new NoTitleWebDialog(activity);
        dialog.setRatio(left, right, top, bottom);
        byte[] bytes = Base64.decode(placard.getBackgroundImage(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        dialog.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        dialog.loadUrl(url);
        dialog.show();
        // The decoded bitmap is recycled when the dialog closes to free its memory, so it must not
        // be used after dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bitmap.recycle();
            }
        });
        // The MD5 is saved as soon as the dialog opens. updated() then stays false until the
        // server returns a placard with a different MD5.
        config(activity).commitString(PLACARD_KEY, placard.getPlacardMd5());
    }
}
