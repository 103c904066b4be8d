/*
 * Builds its views in the constructor as plain TextViews and ButtonRectangles in a vertical
 * LinearLayout, where the library's dialog inflates its own styled layout.
 */
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;

/**
 * Stand-in for MaterialDesign's Dialog: a title, a message, an accept button and, once
 * addCancelButton is called, a cancel button. Each button calls its listener and closes the dialog.
 */
public class Dialog extends android.app.Dialog {

    private final LinearLayout content;
    private View.OnClickListener onAcceptButtonClickListener;
    private View.OnClickListener onCancelButtonClickListener;

    public Dialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        content.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        content.addView(messageView);
        addButton("Accept", true);
        setContentView(content);
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        onAcceptButtonClickListener = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        onCancelButtonClickListener = listener;
    }

    public void addCancelButton(String text) {
        addButton(text, false);
    }

    private void addButton(String text, final boolean accept) {
        ButtonRectangle button = new ButtonRectangle(getContext());
        button.setText(text);
        button.setOnClickListener(view -> {
            View.OnClickListener listener = accept ? onAcceptButtonClickListener : onCancelButtonClickListener;
            if (listener != null) {
                listener.onClick(view);
            }
            dismiss();
        });
        content.addView(button);
    }
}
