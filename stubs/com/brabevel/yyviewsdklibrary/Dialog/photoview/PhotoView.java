/*
 * Stand-in for the maker's view library (not available): the image view of the record viewer.
 * Here it is a plain ImageView that fits the whole image into the page; zoom gestures are not
 * part of this build.
 */
package com.brabevel.yyviewsdklibrary.Dialog.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
