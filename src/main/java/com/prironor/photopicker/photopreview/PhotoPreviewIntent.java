package com.prironor.photopicker.photopreview;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Intent that opens PhotoPreviewActivity, the full-screen image viewer.
 * The paths may be http(s) URLs or local file paths.
 */
public class PhotoPreviewIntent extends Intent {

    /**
     * Preview with a title bar (back button and "n/total"), which setStyle can colour.
     */
    public PhotoPreviewIntent(Context packageContext) {
        this(packageContext, PhotoPreviewActivity.TYPE_TITLE_BAR);
    }

    /**
     * @param previewType PhotoPreviewActivity.TYPE_FULL_SCREEN (0): images only, a tap closes
     *                    the preview; PhotoPreviewActivity.TYPE_TITLE_BAR (1): with the title bar
     */
    public PhotoPreviewIntent(Context packageContext, int previewType) {
        super(packageContext, PhotoPreviewActivity.class);
        putExtra(PhotoPreviewActivity.EXTRA_PREVIEW_TYPE, previewType);
    }

    /**
     * The images to show, in order.
     */
    public void setPhotoPaths(ArrayList<String> photoPaths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, photoPaths);
    }

    /**
     * Index of the image shown first.
     */
    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    /**
     * Colour scheme of the title bar; "festival" gives the festival red.
     */
    public void setStyle(String style) {
        putExtra(PhotoPreviewActivity.EXTRA_STYLE, style);
    }
}
