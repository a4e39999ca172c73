/*
 * Posts one anime entry (review, username, name, star) as a UTF-8 form to the Tools.ADD_ANIME
 * endpoint on a background thread and reports the outcome in a dialog. onPreExecute creates the
 * progress dialog, and doInBackground fills isDone with the response body. onPostExecute then
 * reads isDone on the UI thread, dismisses the dialog and may finish the calling activity. The
 * callers shown pass endactivity "yes" to close their screen on success or "no" to stay. As with
 * any AsyncTask, each instance runs only once.
 */
package com.sytevel.marhaba.Anime;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.CousProgressDialog;
import com.sytevel.marhaba.Utilty.Tools;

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

public class AddAnimeAsyncTask extends AsyncTask<Void, Void, Void> {

    CousProgressDialog cousProgressDialog;
    Context context;
    String username, star, name, review, endactivity;
    /**
     * Stays null when any request step throws, which onPostExecute treats as a server error.
     */
    String isDone;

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
        // Created before the background work starts and dismissed at the end of onPostExecute.
        cousProgressDialog = new CousProgressDialog(context);
    }


    @Override
    protected Void doInBackground(Void... voids) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.ADD_ANIME);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        BasicNameValuePair review_pair = new BasicNameValuePair("review", review);
        BasicNameValuePair username_pair = new BasicNameValuePair("username", username);
        BasicNameValuePair name_pair = new BasicNameValuePair("name", name);
        BasicNameValuePair star_pair = new BasicNameValuePair("star", star);
        // Fields appear in the form body in the order of this list: review, username, name, star.
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(review_pair);
        nameValuePairList.add(username_pair);
        nameValuePairList.add(name_pair);
        nameValuePairList.add(star_pair);
        try {
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // Lines are joined without separators, so line breaks in the reply are lost.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);

                }
                isDone = stringBuilder.toString();
                // The reply is wrapped in an XML string element, and removing its opening and
                // closing tags leaves only the inner text for the check in onPostExecute.
                isDone = isDone.replace("<string xmlns=\"http://marhaba.example/\">", "");
                isDone = isDone.replace("</string>", "");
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
        if(isDone ==null){
            Tools.getDialog(context, "", context.getString(R.string.errorwithserver));
        } else if(isDone.contains("true")){
            Tools.getDialog(context,"",context.getString(R.string.doneaddanime));
            // When endactivity is "yes", the context must be an Activity, because it is cast in
            // order to finish it.
            if(endactivity.equals("yes")){
                ((Activity)context).finish();
            }
        } else {
            Tools.getDialog(context, "", context.getString(R.string.errorwithserver));
        }


        // Dismissed last, after the result dialog has been shown.
        cousProgressDialog.dismiss();
    }
}
