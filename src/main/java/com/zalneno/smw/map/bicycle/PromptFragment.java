/*
 * Builds its dialog in code: a title-less Dialog holding a vertical layout with the message above
 * the one button. Only the message survives recreation. It is written to the saved state and read
 * back in onCreateDialog. The click action is not saved, so a recreated prompt's button only
 * closes it.
 */
package com.zalneno.smw.map.bicycle;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


/** A notice with one "知道了" button; the button closes it and then runs the given action, if any. */
public class PromptFragment extends DialogFragment {
    private String content;
    private View.OnClickListener listener;

    /**
     * Used when the framework recreates the fragment; content then comes from the saved state.
     */
    public PromptFragment() {
    }

    public PromptFragment(String content) {
        this.content = content;
    }

    public PromptFragment(String content, View.OnClickListener listener) {
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("content", content);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state, when present, overrides the constructor's content, because a recreated
        // fragment came through the empty constructor.
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("content");
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        TextView text = new TextView(getActivity());
        text.setText(content);
        root.addView(text);
        Button ok = new Button(getActivity());
        ok.setText("知道了");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the action then runs with the clicked button as
                // its view.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        root.addView(ok);
        dialog.setContentView(root);
        return dialog;
    }
}
