/*
 * Holds one image list entry: a photo's Base64 text and bitmap, or a flag marking the entry as the
 * add-image button, all set once in the constructor with no setters.
 */
package com.jalrera.essaeservice.model;

import android.graphics.Bitmap;

/**
 * One attached photo (its Base64 form and thumbnail), or the "add image" placeholder.
 */
public class TravelImageModel {
    private String _b64String;
    private Bitmap bitmap;
    private boolean isAddImageButton;

    public TravelImageModel(String _b64String, Bitmap bitmap, boolean isAddImageButton) {
        this._b64String = _b64String;
        this.bitmap = bitmap;
        this.isAddImageButton = isAddImageButton;
    }

    public String get_b64String() {
        return _b64String;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isAddImageButton() {
        return isAddImageButton;
    }
}
