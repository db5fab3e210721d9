/*
 * Shows a two-button delete-wallpaper confirmation as a DialogFragment and reports the choice to a
 * listener. onCreateView looks up the buttons and onViewCreated attaches their click handlers.
 * Each button reports its choice and then dismisses the dialog, which triggers the close callback.
 */
package com.renrafen.launcher.lib.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class DeleteWallpaperDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener{
    private Button mBtnNo;
    private Button mBtnYes;
    /**
     * Must be set through setListener before the dialog is shown, because clicks and dismissal
     * call it without a null check.
     */
    private OnDeleteWallpaperDialogClickListener mListener;


    public void setListener(OnDeleteWallpaperDialogClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_delete_wallpaper_dialog, container);
        mBtnNo = view.findViewById(R.id.button_delete_wallpaper_no);
        mBtnYes = view.findViewById(R.id.button_delete_wallpaper_yes);
        // Requests a window without a title area, so only the inflated layout shows.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The buttons were already found in onCreateView, which runs before this method.
        mBtnNo.setOnClickListener(this);
        mBtnYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For a yes tap the order is onDeleteClick, then dismiss(), which runs onDismiss and so
        // onDialogClose. Closing the dialog any other way, such as with back, reports only
        // onDialogClose.
        if (id == R.id.button_delete_wallpaper_no) {
            mListener.onCancelClick();
            dismiss();
        } else if (id == R.id.button_delete_wallpaper_yes) {
            mListener.onDeleteClick();
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mListener.onDialogClose();
    }

    public interface OnDeleteWallpaperDialogClickListener {
        void onDeleteClick();

        void onCancelClick();

        void onDialogClose();
    }
}
