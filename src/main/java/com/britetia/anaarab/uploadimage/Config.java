package com.britetia.anaarab.uploadimage;

/**
 * String constants here are inlined into callers, so changing them needs recompiling those
 * callers.
 */
public class Config {
    // File upload url
    public static final String FILE_UPLOAD_URL = "http://upload-server.example/server.php";

    // Directory name for images
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
}
