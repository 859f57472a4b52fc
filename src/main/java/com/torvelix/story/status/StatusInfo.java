package com.torvelix.story.status;

import java.io.Serializable;

/**
 * One status file on the device; Serializable so it can travel as the "images" extra.
 */
public class StatusInfo implements Serializable {

    /**
     * Absolute path, as StatusPage builds it from getAbsolutePath.
     */
    private String path;

    public StatusInfo(String path) {
        this.path = path;
    }

    /**
     * Absolute path of the image or video file.
     */
    public String getPath() {
        return path;
    }
}
