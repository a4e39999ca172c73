/*
 * Posts the username and password as a form to Tools.loginurl on a background thread, then decides
 * on the UI thread from the reply text. A progress dialog is created in onPreExecute and dismissed
 * in onPostExecute. isDone carries the reply between the two threads, and null means nothing was
 * read. On a reply containing "true" it inserts a minimal user row, opens MainActivity and
 * finishes the calling activity.
 */
package com.sytevel.marhaba.intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sytevel.marhaba.MainActivity;
import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.CousProgressDialog;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;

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

/** Signs in; on success the user is stored as SignupAsyncTask stores it and the home opens. */
public class LoginAsyncTask extends AsyncTask<Void, Void, Void> {
    String username, password;
    Context context;
    String isDone;
    CousProgressDialog cousProgressDialog;

    /**
     * context must be an Activity, because onPostExecute casts it in order to finish it;
     * IntroActivity passes itself.
     */
    public LoginAsyncTask(Context context, String username, String password) {
        this.username = username;
        this.password = password;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        cousProgressDialog = new CousProgressDialog(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.loginurl);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("username", username));
        nvps.add(new BasicNameValuePair("password", password));

        try {
            UrlEncodedFormEntity entityLogin = new UrlEncodedFormEntity(nvps, "utf-8");
            httpPost.setEntity(entityLogin);
            try {
                HttpResponse res = httpClient.execute(httpPost);
                InputStream inputStream = res.getEntity().getContent();
                // Unlike the other requests, this reader uses the platform default charset rather
                // than an explicit utf-8.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String bufferedStrChunk = null;

                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks, so a reply split into "tr" and "ue" joins into
                // "true" and passes the check.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                isDone = stringBuilder.toString();

            } catch (ClientProtocolException cpe) {
                // This catch must come before IOException, its superclass. Either way the failure
                // is only logged, isDone stays null, and onPostExecute shows the server-error
                // dialog.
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
        cousProgressDialog.dismiss();
        // There are three outcomes. Null (the request failed) shows the errorwithserver dialog.
        // Any reply containing "true", such as "true" or "{ok:true}", signs in. Anything else,
        // including an empty reply, shows the wrong-password dialog.
        if (isDone == null) {
            Tools.getDialog(context, "", context.getString(R.string.errorwithserver));
        } else if (isDone.contains("true")) {
            // Only the id "1", the username and the password are filled; every other argument is
            // an empty string, so later readers of this row get empty profile fields.
            Database.getDB(context).insertUser("1", username, password, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
            context.startActivity(new Intent(context, MainActivity.class));
            ((Activity) context).finish();
        } else {
            Tools.getDialog(context, "", context.getString(R.string.wrongpassword));
        }
    }
}
