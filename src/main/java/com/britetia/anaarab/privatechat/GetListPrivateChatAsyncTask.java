/*
 * Fetches the private-chat list for the stored user and the partner in `to`, and shows it on a
 * pull-to-refresh list. The XML reply is parsed into Chat objects, which are handed to a new
 * PrivateChatAdapter. doInBackground fills only the task's own loaded list. posts, which the
 * caller and the adapter share, is changed only in onPostExecute on the UI thread, and is cleared
 * first unless more is set. The progress bar, the no-connection text and the empty-list image are
 * shown or hidden around the request.
 */
package com.britetia.anaarab.privatechat;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.Utilty.XMLParser;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Chat;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.w3c.dom.Element;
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

/** Loads the server's list of the own private conversations into Chat rows. */
public class GetListPrivateChatAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    PullToRefreshListView listView;
    String to;
    ProgressBar progressBar;
    TextView noconnection;
    /**
     * posts belongs to the caller and this task changes it in place, so the caller's reference
     * sees the new rows.
     */
    ArrayList<Chat> posts;
    /**
     * When more is true, the rows already in posts are kept and the new ones appended; when false,
     * posts is cleared first.
     */
    boolean more;
    ImageView nocomment;
    /**
     * isDone is non-null only if the reply body was read. On null, onPostExecute shows the
     * no-connection text and leaves posts untouched.
     */
    String isDone;
    /**
     * Rows are gathered here off the UI thread and merged into posts only in onPostExecute, so
     * this task never changes the adapter's list from the background thread.
     */
    ArrayList<Chat> loaded = new ArrayList<Chat>();

    public GetListPrivateChatAsyncTask(Context context, PullToRefreshListView listView, String to, ProgressBar progressBar,
                                       TextView noconnection, ArrayList<Chat> posts, boolean more, ImageView nocomment) {
        this.context = context;
        this.listView = listView;
        this.to = to;
        this.progressBar = progressBar;
        this.noconnection = noconnection;
        this.posts = posts;
        this.more = more;
        this.nocomment = nocomment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_PRIVATE);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // getUser().get(0) needs at least one stored user. With none, this throws on the
        // background thread before any request is sent.
        nvps.add(new BasicNameValuePair("username", Database.getDB(context).getUser().get(0).getUsername().trim()));
        nvps.add(new BasicNameValuePair("to", to));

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

                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                isDone = stringBuilder.toString();
                XMLParser parser = new XMLParser();
                // getElementsByTagName searches the whole document, so every PrivateChat element
                // at any depth becomes one row, in document order.
                NodeList nl = parser.getDomElement(isDone).getElementsByTagName("PrivateChat");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    Chat chat = new Chat();
                    // Ids are positions within this reply only. With more set, appended rows
                    // restart at 0; for example, two replies of three rows give ids 0,1,2,0,1,2 in
                    // posts.
                    chat.setId(i + "");
                    chat.setUniqname(parser.getValue(e, "UniqName"));
                    chat.setChat(parser.getValue(e, "Chat"));
                    // Every row built by this task gets the fixed type "priv".
                    chat.setType("priv");
                    chat.setImgurl(parser.getValue(e, "ImagUrl"));
                    loaded.add(chat);
                }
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
        progressBar.setVisibility(View.INVISIBLE);
        // onRefreshComplete runs before the null check, so the pull-to-refresh indicator stops on
        // failure as well as on success.
        listView.onRefreshComplete();
        if (isDone == null) {
            noconnection.setVisibility(View.VISIBLE);
            return;
        }
        noconnection.setVisibility(View.INVISIBLE);
        // Without more, the old rows are dropped even when loaded is empty, so an empty reply
        // empties the list and shows nocomment.
        if (!more)
            posts.clear();
        posts.addAll(loaded);
        nocomment.setVisibility(posts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        // A new adapter over the same posts list is set on every run, rather than reusing the
        // previous one.
        listView.setAdapter(new PrivateChatAdapter(context, posts, listView));
    }
}
