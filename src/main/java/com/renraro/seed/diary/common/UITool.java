/*
 * Shows the app's standard dialogs and toasts. showAlert gives a one-button dialog and showConfirm
 * a two-button one, both styled with confirm_style and shown at once. The two showCustomToast
 * overloads inflate ui_toast, put the text into its toast_text view and show it for the short
 * duration near the bottom of the screen.
 */
package com.renraro.seed.diary.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.braletor.lmsp.dialog.Alert;
import com.braletor.lmsp.dialog.Confirm;
import com.braletor.lmsp.dialog.ConfirmInterface;
import com.braletor.lmsp.textview.USMTextView;
import com.renraro.seed.diary.R;

public class UITool {

    /**
     * The listener runs on the confirm button; the dialog is not returned, so callers cannot
     * dismiss it themselves.
     */
    public static void showAlert(Context context, String title, String message, ConfirmInterface.OnClickListener l) {
        Alert alert = new Alert(context, R.style.confirm_style);
        alert.setMessage(message);
        alert.setTitle(title);
        alert.setPositiveButton("确认", l);
        alert.show();
    }

    public static void showConfirm(Context context, String title, String message,
                                   ConfirmInterface.OnClickListener l,
                                   ConfirmInterface.OnCancelListener cancel) {
        // Same as showAlert, plus a cancel button that runs the cancel listener.
        Confirm confirm = new Confirm(context, R.style.confirm_style);
        confirm.setMessage(message);
        confirm.setTitle(title);
        confirm.setPositiveButton("确认", l);
        confirm.setCancelButton("取消", cancel);
        confirm.show();
    }



    /**
     * 自定义Toast
     */
    public static void showCustomToast(Context context, String message){
        LayoutInflater inflater= LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.ui_toast,null);
        USMTextView toastText=(USMTextView) view.findViewById(R.id.toast_text);
        toastText.setText(message);
        Toast toast = new Toast(context);
        // Anchored to the bottom edge with no horizontal offset and a vertical offset of 30
        // pixels.
        toast.setGravity(Gravity.BOTTOM,0,30);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Same toast as the String overload, with its text resolved from a string resource id through
     * context.getString.
     */
    public static void showCustomToast(Context context, int messageId){
        LayoutInflater inflater= LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.ui_toast,null);
        USMTextView toastText=(USMTextView) view.findViewById(R.id.toast_text);
        toastText.setText(context.getString(messageId));
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM,0,30);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

}
