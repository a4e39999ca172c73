/*
 * Reads the first stored user from the local database on a worker thread. It posts all of that
 * user's profile fields, plus the stored GCM registration id, as a UTF-8 form to Tools.SIGN_UP.
 * The reply is read into isDone, but the class has no onPostExecute, so nothing in it shows the
 * outcome. The user, including its regid, must be stored before the task runs, because the values
 * are read at run time.
 */
package com.britetia.anaarab.chats;

import android.content.Context;
import android.os.AsyncTask;

import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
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

/** Sends the stored user with its GCM registration id to the server, after GCM registration. */
public class SignupUserAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    String isDone;

    public SignupUserAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The database read happens here, off the UI thread; get(0) means the first stored user
        // row is the one sent.
        User user = Database.getDB(context).getUser().get(0);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.SIGN_UP);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Only the user name is trimmed; every other value is sent exactly as stored.
        nvps.add(new BasicNameValuePair("username", user.getUsername().trim()));
        nvps.add(new BasicNameValuePair("password", user.getPassword()));
        nvps.add(new BasicNameValuePair("userid", user.getUserid()));
        nvps.add(new BasicNameValuePair("usermagor", user.getUsermagor()));
        nvps.add(new BasicNameValuePair("usercollege", user.getUsercollege()));
        nvps.add(new BasicNameValuePair("userbio", user.getUserbio()));
        // Form names are the server's field names and do not always match the getters: place,
        // phone and email come from getUserplace, getUserphone and getUseremail.
        nvps.add(new BasicNameValuePair("place", user.getUserplace()));
        nvps.add(new BasicNameValuePair("phone", user.getUserphone()));
        nvps.add(new BasicNameValuePair("email", user.getUseremail()));
        nvps.add(new BasicNameValuePair("photo", user.getUserphoto()));
        nvps.add(new BasicNameValuePair("coverphoto", user.getCoverphoto()));
        nvps.add(new BasicNameValuePair("age", user.getAge()));
        nvps.add(new BasicNameValuePair("work", user.getWork()));
        nvps.add(new BasicNameValuePair("regid", user.getRegid()));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
            httpPost.setEntity(entity);
            try {
                HttpResponse res = httpClient.execute(httpPost);
                InputStream inputStream = res.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String bufferedStrChunk = null;

                StringBuilder stringBuilder = new StringBuilder();

                // Drains the reply, joining its lines without separators.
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
}
