/*
 * Holds the image upload endpoint and the directory name for captured media.
 */
package com.sytevel.marhaba.uploadimage;

public class Config {

    public static final String FILE_UPLOAD_URL = "http://app-server.example/server.php";


    // Directory name to store captured images and videos
    public static final String IMAGE_DIRECTORY_NAME = "Android File Upload";
}
