/*
 * Lets the user add a follow-up message, with up to two images from the device album, to an
 * existing question chosen by id. The add button starts the system image picker through the host
 * activity. The host must pass the result back through onActivityResult, which decodes and
 * compresses the picked image, stores it and refreshes the previews through updateUI. Submit
 * checks the trimmed text length, Base64-encodes any stored images and sends them with the id
 * through NetService. Each show recycles earlier images and clears the text and scroll position,
 * while setId supplies the id that submit sends.
 */
package com.sdk.service.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.safedk.android.utils.Logger;
import com.sdk.platform.common.ImgKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.BaseDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.TitleLayout;
import com.sdk.service.model.network.NetService;

import java.util.ArrayList;
import java.util.List;

public class ServiceAppendDialog extends BaseDialog {
    /**
     * Request code that tags this dialog's picker result; it differs from ServiceAskDialog's code,
     * so when both dialogs are asked about a result only the matching one accepts it.
     */
    private static final int IMG_CODE = 1233212;
    private final ImageView img1, img2;
    /**
     * Picked images in pick order: index 0 fills img1 and index 1 fills img2, and updateUI keeps
     * the list at two or fewer.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final EditText edit;
    private final ImageButton addButton;
    private final ScrollView scrollView;
    /**
     * Question id sent with the append request; it stays 0 until setId is called.
     */
    private int id = 0;

    public ServiceAppendDialog(Activity activity, BaseDialog parent) {
        super(activity, -2.0, -2.0, parent);
        setContentView(ResKit.getLayout("official_dialog_service_append"));
        TitleLayout titleLayout = findViewById(ResKit.getId("title_layout"));
        titleLayout.setTitle(ResKit.getRString("service_append"));
        titleLayout.setCloseListener(CLOSE_DIALOG);
        titleLayout.setBackListener(BACK_DIALOG);
        scrollView = findViewById(ResKit.getId("scrollView"));
        img1 = findViewById(ResKit.getId("img1"));
        img2 = findViewById(ResKit.getId("img2"));
        edit = findViewById(ResKit.getId("edit"));
        addButton = findViewById(ResKit.getId("add_button"));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker only; the image arrives later, when the host calls
                // onActivityResult.
                takeImageFromAlbum(activity);
            }
        });
        findViewById(ResKit.getId("submit_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String content = edit.getText().toString().trim();
                // Accepted text is 11 to 999 characters after trimming, so 10 characters or 1000
                // characters both stop here with a toast and send nothing.
                if (content.length() <= 10) {
                    Toast.makeText(getContext(), ResKit.getRString("service_input"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (content.length() >= 1000) {
                    Toast.makeText(getContext(), ResKit.getRString("service_input_max_size"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Images are encoded only at submit time, and an empty slot is sent as null, so
                // one picked image gives img1 set and img2 null.
                final String img1 = bitmaps.size() > 0 ? ImgKit.bitmapBase64(bitmaps.get(0)) : null;
                final String img2 = bitmaps.size() > 1 ? ImgKit.bitmapBase64(bitmaps.get(1)) : null;
                NetService.me().askAppend(id, content, img1, img2, new OnCallback<Boolean>() {
                    @Override
                    public void onCallback(ApiResult<Boolean> result) {
                        // The request counts as a success only when the call is ok and the
                        // returned flag is true; otherwise the server message is shown and the
                        // dialog stays open.
                        if (result.ok() && result.getData()) {
                            Toast.makeText(getContext(), ResKit.getRString("service_ok"), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        } else {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the question the next submit will append to.
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void show() {
        super.show();
        // Recycles the bitmaps from the previous use before the list is cleared; updateUI then
        // clears both previews, so no view keeps a recycled bitmap.
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
        edit.setText("");
        scrollView.scrollTo(0, 0);
        updateUI();
    }

    /**
     * Maps the image count to the views: 0 hides both previews, 1 shows img1, 2 shows both and
     * hides the add button so no third image can be picked.
     */
    private void updateUI() {
        if (bitmaps.isEmpty()) {
            img1.setImageBitmap(null);
            img2.setImageBitmap(null);
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);

            addButton.setVisibility(View.VISIBLE);
        } else if (bitmaps.size() == 1) {
            img1.setImageBitmap(bitmaps.get(0));
            img2.setImageBitmap(null);
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);

            addButton.setVisibility(View.VISIBLE);
        } else if (bitmaps.size() == 2) {
            img1.setImageBitmap(bitmaps.get(0));
            img2.setImageBitmap(bitmaps.get(1));
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.VISIBLE);

            addButton.setVisibility(View.GONE);
        } else {
            // More than two images is not a valid state, so all are recycled and dropped, and the
            // recursive call then takes the empty branch once.
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
            bitmaps.clear();
            updateUI();
        }
    }

    private void takeImageFromAlbum(Activity activity) {
        // ACTION_PICK on the external image store lets the user choose one existing image rather
        // than take a new photo.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, IMG_CODE);
    }

    /**
     * Returns true only when the request code matches, the pick succeeded, intent data is present
     * and the image decodes; false lets the caller offer the result to another handler.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMG_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            Bitmap bitmap = ImgKit.bitmapFromUri(getContext(), uri);
            if (bitmap != null) {
                // What compressBitmap returns is stored and shown, not the bitmap decoded from the
                // URI.
                Bitmap compress = ImgKit.compressBitmap(bitmap, 500);
                bitmaps.add(compress);
                updateUI();
                return true;
            }
        }
        return false;
    }

    // Logged wrapper around startActivityForResult; skips a null intent
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
