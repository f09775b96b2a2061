/*
 * Shows a single full-width splash image in a fixed-height window pinned to the top-left of the
 * screen. Tapping it launches the UnityPlayer activity with this activity's intent extras, then
 * closes this one. onCreate inflates the layout, resizes the window, then fills the frame with one
 * ImageView. The frame is the only state the steps share.
 */
package com.sdk.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.sdk.platform.common.ResKit;
import com.unity3d.player.UnityPlayer;

public class LargePushActivity extends AppCompatActivity {

    private FrameLayout mFrameParent;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_push);
        mFrameParent = findViewById(R.id.frame_parent);

        // The window is sized once, after setContentView. updateDataAndView clears the frame
        // first, so calling it again replaces the image rather than stacking another one.
        initWindowSetting();
        updateDataAndView();
    }

    private void updateDataAndView() {
        mFrameParent.removeAllViews();
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The drawable is looked up by resource name at runtime rather than through a generated R
        // field.
        imageView.setBackgroundResource(ResKit.getDrawable("splash_screen"));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LargePushActivity.this,UnityPlayer.class);
                // Copies every extra from the launching intent, so the next activity receives the
                // same data.
                intent.putExtras(getIntent());
                startActivity(intent);
                // Finishing removes this splash from the back stack, so Back does not return to
                // it.
                finish();
            }
        });
        mFrameParent.addView(imageView, params);
    }

    private void initWindowSetting() {
        int height = getResources().getDimensionPixelOffset(R.dimen.dp_400);
        Window window = getWindow();
        // Not-touch-modal lets touches outside this shortened window pass through to the windows
        // beneath it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        window.setAttributes(layoutParams);
    }

}
