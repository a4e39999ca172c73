/*
 * Sends a report about one piece of content to the server in the background. The content id and
 * type are posted as a form to Tools.REPORT, and the reply text is kept in isDone. A progress
 * dialog is created before the request and dismissed when the task ends. ProfileAdapter starts it
 * with a post id and the type "post".
 */
package com.britetia.anaarab.profile;

import android.content.Context;
import android.os.AsyncTask;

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

public class ReportAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    String contentid;
    CousProgressDialog cousProgressDialog;
    String isDone,username;
    String contenttype;
    public ReportAsyncTask(Context context,String contentid,String contenttype){
        this.contentid=contentid;
        this.contenttype=contenttype;
        this.context=context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created on the UI thread before doInBackground runs.
        cousProgressDialog=new CousProgressDialog(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient=new DefaultHttpClient();
        HttpPost httpPost=new HttpPost(Tools.REPORT);
        httpPost.addHeader("Content-type","application/x-www-form-urlencoded");
        BasicNameValuePair contentIdPair=new BasicNameValuePair("contentid",contentid);
        BasicNameValuePair contentTypePair=new BasicNameValuePair("contenttype",contenttype);
        List<NameValuePair> nameValuePairList=new ArrayList<NameValuePair>();
        nameValuePairList.add(contentIdPair);
        nameValuePairList.add(contentTypePair);
        try
        {
            // The form body has the fields contentid and contenttype, encoded as UTF-8.
            UrlEncodedFormEntity urlEncodedFormEntity=new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // Lines are joined with no separator, so a reply of several lines becomes one
                // string.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // Removes the XML string element that wraps the reply and keeps its text; e.g.
                // that element around true leaves "true".
                isDone = stringBuilder.toString().replace("<string xmlns=\"http://service.example/\">", "").replace("</string>", "");
                return null;
            }catch ( ClientProtocolException cpe )
            {
                // Network, protocol and encoding failures are only printed; isDone stays null and
                // the task still finishes normally.
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            }catch ( IOException ioe )
            {
                System.out.println( "Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }
        }catch(UnsupportedEncodingException uee)
        {
            System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
            uee.printStackTrace();
        }return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (isDone != null && isDone.contains("true")) {

        }
        // Runs whatever the outcome, including after doInBackground caught an exception.
        cousProgressDialog.dismiss();
    }
}
