/*
 * Sends one report about a piece of content to the Tools.REPORT endpoint as a URL-encoded form
 * POST with the contentid and contenttype fields. A progress dialog is created before the request
 * and dismissed once it ends. The background step reads the whole response, strips its XML string
 * wrapper and keeps the rest in isDone. Network and encoding errors are only printed, and they
 * leave isDone null.
 */
package com.sytevel.marhaba.profile;

import android.content.Context;
import android.os.AsyncTask;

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

public class ReportAsyncTask extends AsyncTask<Void, Void, Void> {

    String contentid;
    String contenttype;
    String username;

    /**
     * Server reply with its XML wrapper removed; it stays null when the request or the encoding
     * fails.
     */
    String isDone;

    Context context;
    CousProgressDialog cousProgressDialog;


    /**
     * typeReport becomes the contenttype form field; the profile list passes "post" together with
     * the post id.
     */
    public ReportAsyncTask(Context context, String contentid, String typeReport) {
        this.contentid = contentid;
        this.contenttype = typeReport;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created on the UI thread before the request runs, and dismissed in onPostExecute.
        cousProgressDialog = new CousProgressDialog(context);
    }

    @Override
    protected Void doInBackground(Void... params) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.REPORT);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");

        BasicNameValuePair contentIdPair = new BasicNameValuePair("contentid", contentid);
        BasicNameValuePair contentTypePair = new BasicNameValuePair("contenttype", contenttype);


        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(contentIdPair);
        nameValuePairList.add(contentTypePair);
        try {
            // The form is encoded as UTF-8, and the outer catch handles that charset not being
            // supported.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // The response lines are joined with no separators, so the reply is read as a
                // single string.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // Strip the XML string wrapper around the service result
                isDone = (stringBuilder.toString().replace("<string xmlns=\"http://service.example/\">", "").replace("</string>", ""));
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

        // Returns nothing; the outcome travels through the isDone field to onPostExecute.
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        if (isDone == null || !isDone.contains("true")) {
        }
        // The dialog is dismissed on success and on failure alike, since every error is caught in
        // the background step.
        cousProgressDialog.dismiss();

    }

}
