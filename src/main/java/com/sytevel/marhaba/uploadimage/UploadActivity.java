/*
 * Shows a progress screen, uploads the picture named by the "filePath" extra on a background task,
 * and finishes with a result intent that carries the server's stored name. onCreate starts
 * UploadFileToServer. Its doInBackground calls upload off the main thread, and its onPostExecute
 * builds the reply and closes the screen. copy is a separate helper that turns a content Uri into
 * a local path fit to pass as "filePath".
 */
package com.sytevel.marhaba.uploadimage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Uploads the picture at "filePath" to Config.FILE_UPLOAD_URL and returns the stored name as
 * "imgurl" with the caller's "type" ("error" when the upload fails).
 */
public class UploadActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        getSupportActionBar().hide();
        TextView text = (TextView) findViewById(R.id.text);
        text.setTypeface(Tools.getFont(this));
        text.setText(getString(R.string.uploading));
        // The task starts as soon as the screen is built, and only the first execute argument is
        // read, as params[0] in doInBackground.
        new UploadFileToServer().execute(getIntent().getStringExtra("filePath"));
    }

    /** A picker that gives no file path: its picture is copied to a file to upload, whose path this answers. */
    public static String copy(Context context, Uri uri) {
        // Every call writes the same cache file, so each copy replaces the one before it; the
        // try-with-resources closes both streams even when the copy throws.
        File file = new File(context.getCacheDir(), "picked.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read answers -1 at the end of the stream, and writes only
            // the n bytes each read filled.
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /** Posts the file as multipart form data; the answer is the stored file name, or null. */
    public static String upload(String filePath) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Config.FILE_UPLOAD_URL);
        try {
            httppost.setEntity(MultipartEntityBuilder.create().addBinaryBody("image", new File(filePath)).build());
            HttpResponse response = httpclient.execute(httppost);
            String name = EntityUtils.toString(response.getEntity()).trim();
            // A reply counts only if the status is 200 and the trimmed body is non-empty with no
            // "error" in it. A body of " img7.png\n" answers "img7.png", while a 500 status or a
            // body "upload error" answers null.
            return response.getStatusLine().getStatusCode() == 200 && !name.isEmpty() && !name.contains("error") ? name : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private class UploadFileToServer extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return upload(params[0]);
        }

        @Override
        protected void onPostExecute(String name) {
            super.onPostExecute(name);
            Intent data = new Intent();
            // The result code is always RESULT_OK, so callers tell a failure by "type" being
            // "error" and "imgurl" being empty; on success the caller's own "type" is echoed back.
            data.putExtra("type", name == null ? "error" : getIntent().getStringExtra("type"));
            data.putExtra("imgurl", name == null ? "" : name);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
