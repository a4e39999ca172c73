/*
 * Fetches one room's log in the background. Then, on the main thread, it either shows the
 * no-connection text or stores the log locally and fills the list. The POST carries only the room,
 * and the reply's first <string> element is the whole log. isDone carries that text from
 * doInBackground to onPostExecute and is null when the request or the parse gave nothing.
 */
package com.sytevel.marhaba.chats;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.Utilty.XMLParser;
import com.sytevel.marhaba.database.Database;

import org.w3c.dom.NodeList;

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

/**
 * Loads a public room's log, entries " <sender> o_o <text>" joined by "-_-", into the list and the
 * room's local row.
 */
public class GetChatAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    String room;
    ListView listView;
    String username;
    TextView noconnection;
    String isDone;

    public GetChatAsyncTask(Context context, String room, ListView listView, String username, TextView noconnection) {
        this.context = context;
        this.room = room;
        this.listView = listView;
        this.username = username;
        this.noconnection = noconnection;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_CHAT);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("room", room));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
            httpPost.setEntity(entity);
            try {
                HttpResponse res = httpClient.execute(httpPost);
                InputStream inputStream = res.getEntity().getContent();
                // The reply is read as UTF-8, the same charset as the request form.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String bufferedStrChunk = null;

                StringBuilder stringBuilder = new StringBuilder();

                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                isDone = stringBuilder.toString();
                NodeList nl = new XMLParser().getDomElement(isDone).getElementsByTagName("string");
                // An empty element list gives null, which onPostExecute shows as no connection.
                isDone = nl.getLength() == 0 ? null : nl.item(0).getTextContent();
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
            noconnection.setVisibility(View.VISIBLE);
            return;
        }
        // Hidden as soon as a log arrives, so a later successful load clears an earlier failure.
        noconnection.setVisibility(View.INVISIBLE);
        // ChatActivity starts from the room's local row, so it keeps the last log.
        Database.getDB(context).updateChat(room, isDone);
        List<String> chats = new ArrayList<String>();
        // For example, "a o_o hi-_-b o_o yo" splits into two entries. Blank or whitespace-only
        // pieces are dropped.
        for (String chat : isDone.split("-_-")) {
            if (!chat.trim().isEmpty())
                chats.add(chat);
        }
        // The list is rebuilt and scrolled to the newest entry only when the entry count changes.
        // A reload with the same count keeps the list and its scroll position.
        if (listView.getAdapter() == null || listView.getAdapter().getCount() != chats.size()) {
            listView.setAdapter(new ChatAdapter(context, chats, username));
            listView.setSelection(chats.size() - 1);
        }
    }
}
