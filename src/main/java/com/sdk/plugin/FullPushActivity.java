/*
 * Shows a full-screen push message built from the FullPushData parcelable in its launch intent.
 * The play button reopens the app through its launcher intent, carrying the same extras plus
 * isFullPush, then closes; the close icon just closes. A uiStyle of 1 picks one layout and any
 * other value picks the second, so both layouts must hold the same view ids. Text sizes come from
 * the container height after the first layout pass. Any exception during setup is caught and
 * logged, and the rest of the setup is skipped.
 */
package com.sdk.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.safedk.android.utils.Logger;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.widget.StrokeTextView;
import com.sdk.plugin.notification.model.FullPushData;

public class FullPushActivity extends AppCompatActivity {

    /**
     * Extra key under which FullPushIntentProvider stores the FullPushData.
     */
    public static final String FULL_PUSH_DATA_KEY = "full_push_data_key";

    private StrokeTextView title;
    private StrokeTextView content;
    private Button btn_play;

    private FrameLayout mFrameParent;

    ConstraintLayout constraintLayout;


    private ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the extra is absent, pushData is null and the next line throws into the catch at
            // the end, so nothing is set up.
            FullPushData pushData = getIntent().getParcelableExtra(FULL_PUSH_DATA_KEY);
            int uiStyle = pushData.getUiStyle();
            if (uiStyle == 1) {
                setContentView(ResKit.getLayout("activity_full_push"));
                PlatformLog.d("LargePushActivity onCreate 1");
            } else {
                setContentView(ResKit.getLayout("activity_full_push2"));
                PlatformLog.d("LargePushActivity onCreate 0");
            }
            constraintLayout = findViewById(ResKit.getId("cl_parent"));
            btn_play = findViewById(ResKit.getId("full_push_btn"));
            title = findViewById(ResKit.getId("full_push_title"));
            content = findViewById(ResKit.getId("full_push_content"));
            iv_close = findViewById(ResKit.getId("full_push_iv_close"));

            // Resolved once here and captured by the layout listener as the stroke color.
            int colorResId = ResKit.getColor("white");
            int color = ContextCompat.getColor(this, colorResId);

            title.setText(pushData.getTitle());
            content.setText(pushData.getBodyContent());
            btn_play.setText(pushData.getBtnContent());

            // The height is zero until layout, so the listener waits for a positive height, then
            // removes itself so sizes are applied only once.
            constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 获取容器高度
                    int parentHeight = constraintLayout.getHeight();
                    if (parentHeight <= 0) return;
                    constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // 根据容器高度动态计算字体大小（高度 * 0.08f）
                    float autoTextSize = parentHeight * 0.08f;
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Pixels to sp. For example, a 1000 px container at scaledDensity 2.5 gives 80
                    // px, which is 32 sp for the title and the content's maximum.
                    float textSizeSp = autoTextSize / metrics.scaledDensity;
                    PlatformLog.d(  "textSizeInSp = " + textSizeSp);

                    // Style 1 strokes the content. The other style strokes the title and caps the
                    // content at 6% of the height.
                    if (uiStyle == 1) {
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                        content.setStrokeColor(color);
                        content.setStrokeWidth(8 * metrics.scaledDensity);
                        float minTextSize = 11f;
                        // The maximum is raised to at least 11 sp so it stays above the 10 sp
                        // minimum. Auto-sizing then shrinks the content in 2 sp steps to fit.
                        if(textSizeSp <= minTextSize){
                            textSizeSp = minTextSize;
                        }
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                content,
                                10,
                                (int)textSizeSp,
                                2,
                                TypedValue.COMPLEX_UNIT_SP
                        );
                    } else {
                        // The same 1000 px container at scaledDensity 2.5 gives 60 px, which is a
                        // 24 sp content maximum.
                        float contentAutoSize = parentHeight * 0.06f;
                        float textSizeContent = contentAutoSize / metrics.scaledDensity;
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                        float minTextSize = 11f;
                        if(textSizeContent <= minTextSize){
                            textSizeContent = minTextSize;
                        }
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                                content,
                                10,
                                (int)textSizeContent,
                                2,
                                TypedValue.COMPLEX_UNIT_SP
                        );

                        title.setStrokeColor(color);
                        title.setStrokeWidth(8 * metrics.scaledDensity);
                    }
                }
            });

            float density = getResources().getDisplayMetrics().density;

            // 自定义 Line Spacing，例如 5dp
            int lineSpacingDp = 5;
            // Uses density, not scaledDensity, so the 5 dp of extra spacing ignores the user's
            // font scale.
            float lineSpacingPx = lineSpacingDp * density;

            content.setLineSpacing(lineSpacingPx, 1.0f);

            iv_close.setOnClickListener(v -> {
                finish();
            });
            btn_play.setOnClickListener(v -> {
                String packageName = getPackageName();
                // The launcher intent receives this activity's extras: the push data plus any
                // extras copied from the notification's original intent.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                launchIntent.putExtras(getIntent());
                launchIntent.putExtra("isFullPush", true);
                safedk_FullPushActivity_startActivity_c1e387c5059c2171cc196db4cba6839c(this, launchIntent);
                finish();
            });

        }catch (Exception e){
            PlatformLog.w("FullPushActivity eror");
            PlatformLog.w(e.getMessage());
        }
    }

    /**
     * Logs the call through the imported Logger, then starts the intent from the given activity. A
     * null intent is ignored.
     */
    public static void safedk_FullPushActivity_startActivity_c1e387c5059c2171cc196db4cba6839c(FullPushActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/sdk/plugin/FullPushActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
