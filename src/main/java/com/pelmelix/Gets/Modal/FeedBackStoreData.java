/*
 * Holds a feedback text string and two separate lists of bitmaps, each with its own getter and
 * setter.
 */
package com.pelmelix.Gets.Modal;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FeedBackStoreData {
    private String feedbackText;

    public String getFeedbackText() {
        return this.feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    /**
     * imageBitmapList starts as an empty ArrayList, while imageBitmap starts as null. The accessor
     * names differ only slightly (getImageBitMapList and getImageBitmap), but they return
     * different lists.
     */
    private List<Bitmap> imageBitmapList = new ArrayList<>();

    /**
     * Returns the stored list itself, so items added through it change this object.
     */
    public List<Bitmap> getImageBitMapList() {
        return this.imageBitmapList;
    }

    public void setImageBitmapList(List<Bitmap> imageBitmapList) {
        this.imageBitmapList = imageBitmapList;
    }

    public List<Bitmap> getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(List<Bitmap> imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    private List<Bitmap> imageBitmap;
}
