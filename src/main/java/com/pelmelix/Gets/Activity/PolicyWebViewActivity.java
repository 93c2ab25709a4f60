/*
 * Shows a web page whose URL and header title come from intent extras, in a WebView with
 * JavaScript enabled. A non-cancelable progress dialog is shown when loading begins and is
 * dismissed by the WebView callbacks. mailto links are turned into an email intent and other links
 * load in the same WebView. The back key steps back through the WebView's history before it closes
 * the screen.
 */
package com.pelmelix.Gets.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

public class PolicyWebViewActivity extends Activity {

    Context mContext;
    String webURL, mStringHeading;
    Typeface typefaceBold;
    TextView tv_header;
    LinearLayout backLayout;
    WebView myWebView;
    ProgressDialog pDialogUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_link);
        mContext = this;
        // The page URL comes from "starPageUrl" and the header text from "pageNameModule";
        // LaunchWebView loads the URL exactly as given.
        webURL = getIntent().getStringExtra("starPageUrl");
        mStringHeading = getIntent().getStringExtra("pageNameModule");
        typefaceBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");
        tv_header =  findViewById(R.id.tvActivityLable);
        backLayout =  findViewById(R.id.backLayout);
        tv_header.setText(mStringHeading);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Created before LaunchWebView runs, because that method shows the dialog at once and the
        // WebView callbacks hide it.
        pDialogUpload = new ProgressDialog(mContext);
        pDialogUpload.setMessage("Loading please wait...");
        pDialogUpload.setCancelable(false);
        tv_header.setTypeface(typefaceBold);
        myWebView = (WebView) findViewById(R.id.webViewLogin);
        LaunchWebView();
    }

    @SuppressLint("NewApi")
    public void LaunchWebView() {
        showProgressDialogUpload();
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setSaveFormData(false);
        myWebView.getSettings().setAppCacheEnabled(true);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e("access_token url  3    ", "" + url);
                // A mailto link is split into recipient, subject, body and cc and passed to an
                // email app; if no app can handle it, the error is only logged.
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = newEmailIntent(mContext, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                    try {
                        view.getContext().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Logger.e("mailto no handler", "" + e);
                    }
                    // The current page is reloaded, and returning true keeps the WebView from
                    // trying to open the mailto URL itself.
                    view.reload();
                    return true;
                } else {
                    // Any other link loads inside this same WebView rather than in an outside
                    // browser.
                    view.loadUrl(url);
                    hideProgressDialogUpload();
                    pDialogUpload.hide();
                    pDialogUpload.cancel();
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialogUpload();
                Logger.e("access_token url 1     ", "onPageFinished");
                pDialogUpload.hide();
                pDialogUpload.cancel();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is dismissed as soon as a page starts loading, so it covers only the
                // wait for the first page to begin.
                hideProgressDialogUpload();
                Logger.e("access_token url 2     ", "onPageFinished");
            }
        });

        myWebView.loadUrl(webURL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private Intent newEmailIntent(Context context, String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // With no cc the extra is set to null rather than an array.
        intent.putExtra(Intent.EXTRA_CC, cc != null ? new String[]{cc} : null);
        return intent;
    }

    private void showProgressDialogUpload() {
        if (!pDialogUpload.isShowing()) {
            pDialogUpload.show();
        }
    }

    /**
     * Hides the dialog if it is visible, then always cancels it.
     */
    private void hideProgressDialogUpload() {
        if (pDialogUpload.isShowing()) {
            pDialogUpload.hide();
        }
        pDialogUpload.cancel();
    }
}
