/*
 * Places visible children left to right and starts a new row when the next child, with its margins
 * and the right padding, would pass the layout's width. onMeasure lets RelativeLayout measure the
 * children first, then walks them to find the content height. onLayout repeats the same walk to
 * position them, so the two loops must change together or the measured height will not match where
 * children land. Children marked GONE take no space.
 */
package com.pelmelix.Gets.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class HorizontalFlowLayout extends RelativeLayout
{
    public HorizontalFlowLayout(Context context) {
        super(context);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the children, whose measured sizes the loop below reads; the size this call
        // sets is replaced by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility()!=View.GONE){
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int leftMargin=0,rightMargin=0,topMargin=0,bottomMargin=0;
                if (child.getLayoutParams() != null && child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    leftMargin = params.leftMargin;
                    rightMargin = params.rightMargin;
                    topMargin = params.topMargin;
                    bottomMargin = params.bottomMargin;
                }
                // With width 300, no padding or margins, and children 120 wide with heights 40, 50
                // and 30: the first two fit, ending at 120 and 240, and the row height is 50. The
                // third would end at 360, so it wraps to top 50 with row height 30, for a content
                // height of 80. A child wider than the whole row wraps past an empty row and still
                // overflows the right edge.
                if (left + leftMargin + childWidth + rightMargin + getPaddingRight() > width){
                    left = getPaddingLeft();
                    top += maxChildHeight;
                    maxChildHeight=childHeight+topMargin+bottomMargin;
                } else {
                    maxChildHeight = Math.max(maxChildHeight, childHeight+topMargin+bottomMargin);
                }
                left+=leftMargin + childWidth + rightMargin;
            }
        }
        top += maxChildHeight + getPaddingBottom();
        // Width is always the size from the spec. Height is the content height when UNSPECIFIED,
        // the smaller of content and given height when AT_MOST, and the given height when EXACTLY.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED)
        {
            height=top;
        }
        else if (heightMode == MeasureSpec.AT_MOST)
        {
            if (top < height)
                height = top;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the width r - l is used from the parent's coordinates; children are placed relative
        // to this view's own top-left corner.
        int width = r - l;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility()!=View.GONE){
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                int leftMargin=0,rightMargin=0,topMargin=0,bottomMargin=0;
                if (child.getLayoutParams() != null && child.getLayoutParams()	instanceof ViewGroup.MarginLayoutParams){
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    leftMargin = params.leftMargin;
                    rightMargin = params.rightMargin;
                    topMargin = params.topMargin;
                    bottomMargin = params.bottomMargin;
                }
                if (left + leftMargin + childWidth + rightMargin + getPaddingRight() > width){
                    left = getPaddingLeft();
                    top += maxChildHeight;
                    maxChildHeight = childHeight + topMargin + bottomMargin;
                } else {
                    maxChildHeight = Math.max(maxChildHeight, childHeight+topMargin+bottomMargin);
                }
                child.layout(left+leftMargin, top+topMargin, left+leftMargin + childWidth, top+topMargin + childHeight);
                left+=leftMargin + childWidth + rightMargin;
            }
        }
    }
}
