/*
 * Sends one new comment to the server and reports the outcome to the calling screen.
 * doInBackground posts postid, username and comment as a UTF-8 form, joins the reply into one
 * string, strips its XML string wrapper and keeps the rest in isDone. onPostExecute then runs on
 * the main thread: a reply containing "true" sets RESULT_OK with the comment's fields and finishes
 * the activity, while a null or other reply shows a server-error dialog. The progress dialog made
 * in onPreExecute is dismissed after either outcome.
 */
package com.sytevel.marhaba.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class AddCommentAsyncTask extends AsyncTask<Void,Void,Void>{

    String username;
    String comment;
    String postid;
    /**
     * Stays null when encoding, the request or reading throws, which onPostExecute treats as a
     * server error.
     */
    String isDone;

    /**
     * Must be an Activity, since onPostExecute casts it to set the result and finish.
     */
    Context context;

    CousProgressDialog cousProgressDialog;

    public AddCommentAsyncTask(Context context,String username,String postid,String comment) {
        this.username = username;
        this.postid = postid;
        this.comment =comment;
        this.context= context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        cousProgressDialog = new CousProgressDialog(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost(Tools.ADD_COMMENT);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");

        BasicNameValuePair postid_BasicNameValuePair = new BasicNameValuePair("postid", postid);
        BasicNameValuePair username_BasicNameValuePair = new BasicNameValuePair("username", username);
        BasicNameValuePair comment_BasicNameValuePair = new BasicNameValuePair("comment", comment);

        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(postid_BasicNameValuePair);
        nameValuePairList.add(username_BasicNameValuePair);
        nameValuePairList.add(comment_BasicNameValuePair);

        try {
            // The form body is encoded as UTF-8 so the comment text keeps non-ASCII characters;
            // only this constructor throws UnsupportedEncodingException here.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList,"utf-8");
            httpPost.setEntity(urlEncodedFormEntity);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();

                // Decodes the reply body with the platform's default charset.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                // readLine drops line breaks, so a multi-line reply is joined into one line.
                while((bufferedStrChunk = bufferedReader.readLine()) != null){
                    stringBuilder.append(bufferedStrChunk);
                }
                String string=stringBuilder.toString();
                // Removes the wrapper tags so only the inner text is left, e.g. a wrapped true
                // becomes true.
                string=string.replace("<string xmlns=\"http://comments-server.example/\">","");
                string=string.replace("</string>","");
                isDone=string;
                return null;

            } catch (ClientProtocolException cpe) {
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }
        }
        catch (UnsupportedEncodingException uee) {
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
        } else {
            // A substring test, so any reply that contains true anywhere counts as success.
            if (isDone.contains("true")) {
                Intent intent = new Intent();
                intent.putExtra("postid", postid);
                intent.putExtra("username", username);
                intent.putExtra("comment", comment);
                // CommentActivity reloads the comments only when this extra is present.
                intent.putExtra("isdone", "done");
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();

            } else {
                Tools.getDialog(context, "", context.getString(R.string.errorwithserver));
            }
        }
        // Reached on both branches, so the dialog is dismissed whether or not the comment was
        // saved.
        cousProgressDialog.dismiss();
    }

}
