package com.torvelix.story.utils;

/**
 * App-wide limits.
 */
public class Defaults {

    /**
     * Largest video upload, in MB.
     */
    public static final int MAX_UPLOAD_SIZE_MB = 15;
}
