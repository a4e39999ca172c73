/*
 * Sends an unlike request for one post on a background thread, then updates the post's like flag,
 * icon and like-count label on the UI thread. doInBackground posts the post id and the current
 * user name and keeps the full reply in isDone. onPostExecute decides from that string alone. A
 * null isDone means one of the caught exceptions happened, and it brings up the server error
 * dialog.
 */
package com.britetia.anaarab.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Post;
import com.britetia.anaarab.entity.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UnLikeAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    Post post;
    ImageView img;
    TextView likes;
    /**
     * Reply body passed from the worker thread to onPostExecute. It is null after any failure.
     */
    String isDone;

    public UnLikeAsyncTask(Context context, Post post, ImageView img, TextView likes) {
        this.context = context;
        this.post = post;
        this.img = img;
        this.likes = likes;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.UnLike);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        BasicNameValuePair postid = new BasicNameValuePair("postid", post.getId());
        // Reads the first stored user from the local database, so execute must be called only once
        // a user row exists.
        BasicNameValuePair cureentuser = new BasicNameValuePair("username", Database.getDB(context).getUser().get(0).getUsername().trim());
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(postid);
        nvps.add(cureentuser);


        try {
            // Encodes postid and username, in that order, as UTF-8 form fields. An encoding
            // failure skips the request entirely.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
            httpPost.setEntity(entity);
            try {
                HttpResponse res = httpClient.execute(httpPost);
                InputStream inputStream = res.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String bufferedStrChunk = null;

                StringBuilder stringBuilder = new StringBuilder();

                // Lines are appended without their terminators, so the checks below see the body
                // as one line.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                isDone = stringBuilder.toString();


            } catch (ClientProtocolException cpe) {
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }

        } catch (UnsupportedEncodingException uee) {
            System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
            uee.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (isDone == null) {
            Tools.getDialog(context, "", context.getString(R.string.errorwithserver));
        } else if (isDone.contains("true")) {
            post.setIslike("false");
        } else {
            post.setIslike("true");
            img.setImageResource(R.drawable.unlike);
            // Adds one to the stored count and writes it back as text. For example, "12" becomes
            // "13" and the label reads 13, the like string and a trailing space. A non-numeric
            // count makes Integer.parseInt throw here, on the UI thread.
            post.setLikecount((Integer.parseInt(post.getLikecount()) + 1) + "");
            likes.setText(post.getLikecount() + " " + context.getString(R.string.like) + " ");

        }
    }
}
