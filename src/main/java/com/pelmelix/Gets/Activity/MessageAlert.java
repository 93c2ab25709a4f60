/*
 * Shows a modal alert dialog built from the "alert" layout, with a caller-supplied title, message
 * and button label in Open Sans fonts. Its single button only dismisses the dialog.
 */
package com.pelmelix.Gets.Activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelmelix.Gets.R;

/**
 * Error alert message function.....
 * There are different parameter which need to pass for porper alert design..
 * for eg:- title of alert, message, button type like "ok" etc.........
 *
 */

public class MessageAlert {
	public static void ShowAlertDialog(Context context, String title,Typeface typeface,String message,String btn_text) {

		final Dialog dialog = new Dialog(context);
		// The fonts are loaded from assets again on every call.
		final Typeface tpRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
		final Typeface tpSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
		final Typeface tpBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
		dialog.setTitle(title);
		// requestWindowFeature must come before setContentView. With the window title hidden, the
		// title text is seen only through the text_messag view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		// With outside touches ignored, the dialog closes only through its button or the back key.
		dialog.setCanceledOnTouchOutside(false);
		TextView tv_title_message = (TextView) dialog.findViewById(R.id.text_messag);
		TextView tv_message = (TextView) dialog.findViewById(R.id.text_message);
		TextView tv_btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
		tv_title_message.setText(title);
		tv_message.setText(message);
		tv_btn_ok.setText(btn_text);
		
		tv_btn_ok.setTypeface(tpSemibold);
		tv_message.setTypeface(tpRegular);
		tv_title_message.setTypeface(tpSemibold);

		tv_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		dialog.show();

	}


}
