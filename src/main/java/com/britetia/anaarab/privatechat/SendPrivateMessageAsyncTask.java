/*
 * Posts person1, person2 and message as a UTF-8 form to Tools.SEND_PRIVATEMESSAGE off the UI
 * thread, and reads the reply into one string. onPostExecute shows a server-error dialog when
 * there was no reply or the reply lacks "true". It does nothing on success, so any display of the
 * sent message happens in the caller.
 */
package com.britetia.anaarab.privatechat;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.britetia.anaarab.R;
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

/** Sends a private message from person1 to person2; PrivateChatActivity keeps it in the local log. */
public class SendPrivateMessageAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    String person1, person2, message, username;
    ListView listView;
    /**
     * isDone is null when the request failed before a body was read. The exceptions below are
     * printed and swallowed, so null is the only sign of failure.
     */
    String isDone;

    public SendPrivateMessageAsyncTask(Context context, String person1, String person2, String message,
                                       ListView listView, String username) {
        this.context = context;
        this.person1 = person1;
        this.person2 = person2;
        this.message = message;
        this.listView = listView;
        this.username = username;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.SEND_PRIVATEMESSAGE);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // These three form names are the parameters the endpoint reads; swapping person1 and
        // person2 would send the message in the other direction.
        nvps.add(new BasicNameValuePair("person1", person1));
        nvps.add(new BasicNameValuePair("person2", person2));
        nvps.add(new BasicNameValuePair("message", message));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
            httpPost.setEntity(entity);
            try {
                HttpResponse res = httpClient.execute(httpPost);
                InputStream inputStream = res.getEntity().getContent();
                // The reply is decoded as UTF-8, the same encoding used for the form above, so
                // non-ASCII text is read correctly only if the server answers in UTF-8.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String bufferedStrChunk = null;

                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips line breaks, so a reply spread over several lines is tested as
                // one joined string.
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
        // Both failure kinds share one message: a network error (null) and a reply without "true"
        // look the same to the user.
        if (isDone == null || !isDone.contains("true")) {
            Tools.getDialog(context, "", context.getString(R.string.errorwithserver));
        }
    }
}
