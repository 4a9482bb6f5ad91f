package com.melrelia.android.mlkit.common;

/**
 * Describes a camera frame given to VisionImageProcessor. Nothing in the app uses the processor
 * yet, so no member is needed.
 */
public class FrameMetadata
{
}
