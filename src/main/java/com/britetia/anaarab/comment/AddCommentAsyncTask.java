/*
 * Sends a new comment to the server as a form and reports the outcome on the main thread. The
 * constructor stores the fields, and onPreExecute builds a progress dialog. doInBackground posts
 * postid, username and comment, then stores the reply, stripped of its XML string wrapper, in
 * isDone. onPostExecute reads isDone and either returns the comment to the calling activity or
 * shows an error dialog. The context must be an Activity, because the success path casts it to set
 * a result and finish.
 */
package com.britetia.anaarab.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class AddCommentAsyncTask extends AsyncTask<Void, Void, Void> {
    String username ;
    String postid ;
    String comment ;
    /**
     * Reply text after stripping. It stays null when any caught exception stops the request, and
     * onPostExecute treats null as a server error.
     */
    String isDone ;
    Context context ;
    CousProgressDialog cousProgressDialog ;

    public AddCommentAsyncTask(Context context, String username, String postid, String comment) {
        this.username = username;
        this.postid = postid;
        this.comment = comment;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the main thread before the request starts; onPostExecute dismisses it on every
        // branch.
        cousProgressDialog = new CousProgressDialog(context );
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.ADD_COMMENT);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        BasicNameValuePair postidBasicNameValuePair = new BasicNameValuePair("postid", postid);
        BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("username", username);
        BasicNameValuePair commentBasicNameValuePair = new BasicNameValuePair("comment", comment);
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(postidBasicNameValuePair);
        nameValuePairList.add(usernameBasicNameValuePair);
        nameValuePairList.add(commentBasicNameValuePair);
        try {
            // UTF-8 keeps non-ASCII comment text intact. The outer UnsupportedEncodingException
            // catch only guards this constructor.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // readLine drops line terminators, so a reply spread over several lines is joined
                // into one string with no separators.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
               isDone = stringBuilder.toString();
                // Removes the element wrapper the service puts around its string reply, so a
                // wrapped true becomes just true.
                isDone = isDone.replace("<string xmlns=\"http://webservice.example/\">" , "") ;
                isDone = isDone.replace("</string>" , "") ;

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
            Tools.getDialog(context, "", context.getString(R.string.errorwithserver)) ;

        } else {
            // This is a substring test, so any reply that contains "true" anywhere counts as
            // success.
            if (isDone.contains("true")) {
                Intent intent = new Intent() ;
                intent.putExtra("postid" , postid) ;
                intent.putExtra("username" , username) ;
                intent.putExtra("comment" , comment) ;
                // CommentActivity.onActivityResult checks that the isdone extra is non-null before
                // it reloads the list, and it reads postid from this intent.
                intent.putExtra("isdone" , "done") ;
                ((Activity)context).setResult(Activity.RESULT_OK  ,  intent)  ;
                ((Activity)context).finish();

            } else {
                Tools.getDialog(context, "", context.getString(R.string.errorwithserver)) ;

            }

        }

        // This runs after the branch above, so the error dialog opens, or finish is called, before
        // the progress dialog closes.
        cousProgressDialog.dismiss();
    }




}
