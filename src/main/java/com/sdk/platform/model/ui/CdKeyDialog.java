/*
 * Dialog where the user types a CD key and redeems it through NetPlatform. The input is kept to
 * uppercase letters and digits and capped at 16 characters. A text watcher strips every other
 * character as it is typed. Submit rejects keys shorter than 6 characters with a toast. On a
 * successful response the dialog closes and a success toast shows; on failure the response message
 * is shown instead.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.widget.InputEditText;
import com.sdk.platform.widget.PrimaryButton;
import com.sdk.platform.widget.TitleLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CdKeyDialog extends PlatformDialog {
    private final InputEditText editText;

    public CdKeyDialog(Activity activity) {
        super(activity, LinearLayout.LayoutParams.WRAP_CONTENT);

        final TitleLayout contentLayout = new TitleLayout(activity);
        contentLayout.setTitle(ResKit.getRString("platform_cd_key")
        );
        contentLayout.setBackgroundColor(0xFFF5F5F5);
        setContentView(contentLayout);
        contentLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        int padding = DisplayKit.dip2px(getContext(), 10);
        int contentPadding = DisplayKit.dip2px(getContext(), 20);
        LinearLayout wrapperLinearLayout = new LinearLayout(activity);
        wrapperLinearLayout.setOrientation(LinearLayout.VERTICAL);
        wrapperLinearLayout.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapperParams.setMargins(padding, padding, padding, padding);
        wrapperLinearLayout.setLayoutParams(wrapperParams);
        wrapperLinearLayout.setBackgroundColor(Color.WHITE);
        contentLayout.addView(wrapperLinearLayout);

        editText = new InputEditText(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(params);
        editText.setHint(ResKit.getRString("platform_cd_key_placeholder")
        );
        editText.setSingleLine(true);
        // The URI variation keeps the keyboard to a plain, URL-style layout, without
        // auto-correction or capitalisation of sentences.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        editText.setDrawable("ic_platform_cd_key");
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        editText.setAllCaps(true);
        // setFilters replaces any earlier filters. AllCaps upper-cases input as it arrives, and
        // LengthFilter caps the text at 16 characters; setAllCaps only changes how the text is
        // drawn.
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(16)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s, then removes every character that is not an
                // ASCII letter or digit. For "AB-12 C", the dash and space are removed, leaving
                // "AB12C".
                String str = editText.getText().toString();
                Pattern p = Pattern.compile("[^a-zA-Z0-9]");
                Matcher m = p.matcher(str);
                str = m.replaceAll("").trim();
                // setText fires this watcher again. The second pass finds nothing to strip, so the
                // equals check stops the loop.
                if (!editText.getText().toString().equals(str)) {
                    editText.setText(str);
                    // Moves the cursor to the end, since setText would otherwise leave it at the
                    // start.
                    editText.setSelection(str.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        wrapperLinearLayout.addView(editText);

        PrimaryButton submit = new PrimaryButton(activity);
        submit.setText(ResKit.getRString("platform_cd_key_submit")
        );
        LinearLayout.LayoutParams btnParams = TitleLayout.layoutParams(activity, 38);
        btnParams.topMargin = contentPadding;
        submit.setLayoutParams(btnParams);
        submit.setTextSize(16);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cdKey = editText.getText().toString();
                // Together with the length filter, only keys of 6 to 16 characters are sent. For
                // example, "AB12C" (5 characters) shows the error toast.
                if (cdKey.length() < 6) {
                    Toast.makeText(v.getContext(), ResKit.getRString("platform_cd_key_error"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                NetPlatform.me().cdKey(cdKey, new OnCallback<String>() {
                    @Override
                    public void onCallback(ApiResult<String> res) {
                        // On success the dialog closes before the toast. On failure it stays open
                        // and shows the message from the response, so the user can retry.
                        if (res.ok()) {
                            dismiss();
                            Toast.makeText(v.getContext(), ResKit.getRString("platform_cd_key_success"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(v.getContext(), res.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        wrapperLinearLayout.addView(submit);
    }
}
