/*
 * Posts a new account's username, password, email and gender to the signup endpoint off the UI
 * thread, then acts on the reply. onPreExecute creates the progress dialog, and doInBackground
 * fills isDone with the reply text. onPostExecute either opens MainActivity and stores the user
 * locally or shows an error, then dismisses the dialog. The context passed in must be an Activity,
 * because a successful signup casts it to finish the calling screen.
 */
package com.britetia.anaarab.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.britetia.anaarab.MainActivity;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.CousProgressDialog;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;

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

public class SignupAsyncTask extends AsyncTask<Void, Void, Void> {
    String username, password, email, gender;
    Context context;
    /**
     * Reply text with the XML string wrapper removed. It is null when the request could not be
     * encoded, sent or read.
     */
    String isDone;
    CousProgressDialog cousProgressDialog;

    public SignupAsyncTask(Context context, String username, String password,
                           String email, String gender) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.gender = gender;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created before the request so that onPostExecute can dismiss it whatever the outcome.
        cousProgressDialog = new CousProgressDialog(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.signupurl);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        BasicNameValuePair user = new BasicNameValuePair("username", username);
        BasicNameValuePair pass = new BasicNameValuePair("password", password);
        BasicNameValuePair mail = new BasicNameValuePair("email", email);
        BasicNameValuePair sex = new BasicNameValuePair("gender", gender);

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(user);
        nvps.add(pass);
        nvps.add(mail);
        nvps.add(sex);

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
            httpPost.setEntity(entity);
            try {
                HttpResponse res = httpClient.execute(httpPost);
                InputStream inputStream = res.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String bufferedStrChunk = null;

                StringBuilder stringBuilder = new StringBuilder();

                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // Strips the opening string element, with its namespace, and the closing tag,
                // leaving only the value. If the wrapper differs in any way the tags stay, and
                // only the substring checks below still apply.
                isDone = stringBuilder.toString().replace("<string xmlns=\"http://service.example/\">", "").replace("</string>", "");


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
        } else {

            // "true" is tested before "false", so a reply containing both counts as success. Any
            // other non-null reply is treated as a server error.
            if (isDone.contains("true")) {
                Intent i = new Intent(context, MainActivity.class);
                context.startActivity(i);
                ((Activity) context).finish();
                // Stores the account under id "1" with the entered username and password and empty
                // strings in every other column, after the new screen has been started.
                Database.getDB(context).insertUser("1", username, password, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
            } else if (isDone.contains("false")) {
                Tools.getDialog(context, "", context.getString(R.string.userexsset));
            } else {
                Tools.getDialog(context, "", context.getString(R.string.errorwithserver));
            }
        }
        // Runs after every branch, including a null reply.
        cousProgressDialog.dismiss();
    }
}
