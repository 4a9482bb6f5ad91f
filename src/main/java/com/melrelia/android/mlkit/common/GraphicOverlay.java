package com.melrelia.android.mlkit.common;

/**
 * The view that VisionImageProcessor draws its results on. Nothing in the app uses the processor
 * yet, so no member is needed.
 */
public class GraphicOverlay
{
}
