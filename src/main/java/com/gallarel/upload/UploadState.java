/*
 * States of an uploader: idle, running, or stopped by a connection or upload error.
 */
package com.gallarel.upload;

public enum UploadState {
    IDLE,
    CONNECTION_ERROR,
    RUNNING,
    UPLOAD_ERROR
}
