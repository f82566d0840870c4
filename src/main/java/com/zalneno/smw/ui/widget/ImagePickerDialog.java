/*
 * Shows a bottom-anchored dialog with take-photo, pick-photo and cancel options and reports the
 * choice to a PickerListener passed in through the constructor. Each photo option first dismisses
 * the dialog, then calls the matching listener method if a listener is set; cancel only dismisses.
 * onCreate applies the BottomDialog theme, and onStart, once the window exists, makes it
 * full-width, wraps its height and pins it to the bottom.
 */
package com.zalneno.smw.ui.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvania.citysoft.R;

public class ImagePickerDialog extends DialogFragment{
    /**
     * Null when the no-argument constructor is used, as it is when the framework recreates the
     * fragment, which is why each click checks it before calling.
     */
    PickerListener listener;

    public ImagePickerDialog(){
    }

    public ImagePickerDialog(PickerListener listener){
        this.listener = listener;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_dialog_image_picker, container);

        TextView takePhotoView = view.findViewById(R.id.tvTakePhoto);
        TextView pickPhotoView = view.findViewById(R.id.tvPickPhoto);
        TextView cancelView = view.findViewById(R.id.tvCancel);

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before notifying means the dialog is already closing when the
                // listener starts its own work; the state-loss variant keeps this from throwing if
                // it runs after the host saved its state.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onTakePhoto();
                }
            }
        });
        pickPhotoView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onPickPhoto();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() has a window only once the dialog is created, so size, background and
        // gravity are set here rather than in onCreateView.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public interface PickerListener {
        void onTakePhoto();
        void onPickPhoto();
    }
}
