/*
 * Shows a dialog built from the common_dialog layout, with a title line, a message and one button
 * that only dismisses it. Each call builds a new Dialog. The caller supplies the fonts:
 * regularFont for the title and button, tvFont for the message.
 */
package com.pelmelix.Gets.Util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelmelix.Gets.R;

public class SingleOptionAlertWithoutTitle {

    Context mContext;

    public static void ShowAlertDialog(Context context, String title, Typeface tvFont,
                                       Typeface regularFont, String message, String buttonText) {

        final Dialog dialog = new Dialog(context);
        // Sizes the dialog to 90% of screen width and 50% of height, for example 972 x 960 on a
        // 1080 x 1920 display. The size is set after setContentView, whose window decor resets a
        // dialog's size to wrap its content.
        int width = (int)((double)context.getResources().getDisplayMetrics().widthPixels* 0.90);
        int height = (int)((double)context.getResources().getDisplayMetrics().heightPixels* 0.50);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle(title);
        // requestWindowFeature must run before setContentView adds content, or the window rejects
        // it. With the title bar hidden, the text passed to setTitle is not shown, and tvTitle
        // displays the title instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.common_dialog);
        dialog.getWindow().setLayout(width, height);
        // Touches outside the dialog do not close it; the back key still can, since the dialog
        // stays cancelable.
        dialog.setCanceledOnTouchOutside(false);

        // The layout must contain these three ids, or findViewById returns null and the setText
        // calls below throw.
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.text_messag);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.text_message);
        TextView dialogButton = (TextView) dialog.findViewById(R.id.dialogButtonChange);

        tvTitle.setText(title);
        tvMessage.setText(message);
        dialogButton.setText(buttonText);

        dialogButton.setTypeface(regularFont);
        tvMessage.setTypeface(tvFont);
        tvTitle.setTypeface(regularFont);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
