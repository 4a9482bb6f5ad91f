/*
 * Declares processors that analyse either a whole bitmap or a raw frame buffer described by
 * FrameMetadata, draw results on a GraphicOverlay, and can be stopped.
 */
package com.melrelia.android.mlkit.common;

import android.graphics.Bitmap;

import com.google.firebase.ml.common.FirebaseMLException;

import java.nio.ByteBuffer;

public interface VisionImageProcessor
{
    void process(final Bitmap bitmap,
                 final GraphicOverlay graphicOverlay);

    void process(final ByteBuffer data,
                 final FrameMetadata frameMetadata,
                 final GraphicOverlay graphicOverlay)
        throws FirebaseMLException;

    void stop();
}
