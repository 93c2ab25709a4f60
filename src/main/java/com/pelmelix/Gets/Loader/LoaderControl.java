/*
 * Adds a LoadingIndicatorView, centered and fully transparent, to a RelativeLayout the caller
 * supplies, and passes start and stop through to its animation. The constructor builds the
 * indicator and calls initLayouts right away, so the indicator is already in the layout when the
 * constructor returns.
 */
package com.pelmelix.Gets.Loader;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmelix.Gets.Util.Utilities;

public class LoaderControl {

    LoadingIndicatorView loadingIndicator;
    RelativeLayout mainLayout;
    Context mContext;

    public LoaderControl(Context mContext, RelativeLayout mainLayout) {
        this.mContext = mContext;
        this.mainLayout = mainLayout;
        // The 10dp dot size is converted to pixels for the current screen and rounded to a whole
        // number before the indicator is built.
        int dotSize = Math.round(Utilities.dpToPx(mContext, 10));
        loadingIndicator = new LoadingIndicatorView(mContext, dotSize);
        // Starts at alpha 0; start() only calls startAnimating and does not change alpha itself.
        loadingIndicator.setAlpha(0);
        initLayouts();


    }

    public void initLayouts() {
        try {
            // Both views get freshly generated ids. Calling initLayouts a second time adds the
            // same indicator view again, which Android rejects because it already has a parent;
            // the catch only prints the stack trace.
            mainLayout.setId(View.generateViewId());
            loadingIndicator.setId(View.generateViewId());
            // The layout box is a square twice the indicator radius on each side, e.g. radius 15
            // gives 30 by 30.
            RelativeLayout.LayoutParams loaderParams = new RelativeLayout.LayoutParams((int) (loadingIndicator.radius * 2), (int) (loadingIndicator.radius * 2));
            loaderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingIndicator.setLayoutParams(loaderParams);
            mainLayout.addView(loadingIndicator);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void start() {
        loadingIndicator.startAnimating();
    }

    public void stop() {
        loadingIndicator.stopAnimating();
    }
}
