/*
 * Posts one anime entry (username, name, review, star) to the server as a URL-encoded form on a
 * background thread. It then shows a result dialog on the UI thread. onPreExecute opens a progress
 * dialog, and doInBackground performs the request and stores the response body in isDone.
 * onPostExecute decides the outcome from isDone, optionally finishes the calling activity, and
 * always dismisses the progress dialog.
 */
package com.britetia.anaarab.Anime;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.CousProgressDialog;
import com.britetia.anaarab.Utilty.Tools;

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

public class AddAnimeAsyncTask extends AsyncTask<Void,Void,Void> {
    String username, name, review, star;
    Context context;
    /**
     * Holds the server's reply with its XML wrapper removed. It stays null when any exception
     * stops the request, and onPostExecute treats that as a server error.
     */
    String isDone;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it spans the whole request.
     */
    CousProgressDialog cousProgressDialog;
    /**
     * Only the exact string "yes" finishes the context activity after a successful add. Any other
     * value leaves the screen open.
     */
    String endactivity;

    public AddAnimeAsyncTask(Context context, String username, String name, String review, String star, String endactivity) {
        this.username = username;
        this.review = review;
        this.name = name;
        this.star = star;
        this.endactivity = endactivity;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread before doInBackground starts, so the dialog exists by the time
        // onPostExecute dismisses it.
        cousProgressDialog = new CousProgressDialog(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Create a new HttpClient and Post Header
        HttpClient httpClient = new DefaultHttpClient();
        // The target endpoint comes from Tools.ADD_ANIME.
        HttpPost httpPost = new HttpPost(Tools.ADD_ANIME);
        httpPost.addHeader("Content-type",
                "application/x-www-form-urlencoded");
        BasicNameValuePair reviewBasicNameValuePair = new BasicNameValuePair(
                "review", review);
        BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair(
                "username", username);
        BasicNameValuePair nameBasicNameValuePair = new BasicNameValuePair(
                "name", name);

        BasicNameValuePair starBasicNameValuePair = new BasicNameValuePair(
                "star", star);


        // The server receives these four form fields: review, username, name and star.
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(reviewBasicNameValuePair);
        nameValuePairList.add(usernameBasicNameValuePair);
        nameValuePairList.add(nameBasicNameValuePair);
        nameValuePairList.add(starBasicNameValuePair);
        try {
            // Url Encoding the POST parameters
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
                    nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);

            try {
                // Making HTTP Request
                HttpResponse httpResponse = httpClient.execute(httpPost);

                // reading the response
                InputStream inputStream = httpResponse.getEntity().getContent();
                // No charset is given, so the reply is decoded with the platform default, while
                // the request body is encoded as UTF-8.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // readLine drops line breaks, so a multi-line reply is joined into one string with
                // no separators.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // Strips the XML string element wrapper so only its text remains. A body of true
                // wrapped in that element becomes just "true".
                isDone = stringBuilder.toString().replace("<string xmlns=\"http://app-server.example/\">", "").replace("</string>", "");
            } catch (ClientProtocolException cpe) {
                // Protocol and I/O failures are only logged, which leaves isDone null.
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }

        } catch (UnsupportedEncodingException uee) {
            // If the form cannot be encoded, no request is sent and isDone stays null.
            System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
            uee.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A null reply means the request never completed, so the user sees the server error
        // message.
        if (isDone == null) {

            Tools.getDialog(context,"",context.getString(R.string.errorwithserver));
        }
        else if (isDone.contains("true")) {
            // Any reply containing "true" counts as success.
            Tools.getDialog(context,"",context.getString(R.string.doneaddanime));

            // When "yes" is passed, the context is cast to Activity, so the caller must give an
            // Activity here.
            if (endactivity.equals("yes"))
                ((Activity)context).finish();
        } else{

            // A reply that arrived but does not contain "true" is shown as the same server error.
            Tools.getDialog(context,"",context.getString(R.string.errorwithserver));

        }

        // This runs on every path, so the progress dialog never stays open after the task ends.
        cousProgressDialog.dismiss();
    }
}
