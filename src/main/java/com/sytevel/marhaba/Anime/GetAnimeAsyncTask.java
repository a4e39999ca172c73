/*
 * Fetches anime reviews for one user from the Tools.GET_ANIME endpoint and binds them to a
 * pull-to-refresh grid. doInBackground posts a form with username and "to", reads the whole body
 * into isDone, parses each <Anime> element into an Anime and appends it to the caller's list.
 * onPostExecute then runs on the UI thread and uses isDone to pick a path: null means no body was
 * read and the no-connection text is shown; otherwise the list is reversed and bound through a new
 * AnimeAdapter. The caller owns the list and should pass a fresh one for each task, since results
 * are only ever appended.
 */
package com.sytevel.marhaba.Anime;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.Utilty.XMLParser;
import com.sytevel.marhaba.entity.Anime;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetAnimeAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    String username;
    PullToRefreshGridView listView;
    User user;
    ProgressBar progressBar;
    TextView textView;
    String to;
    /**
     * Raw response body; it stays null when the request or the read throws, and onPostExecute
     * treats null as a failed load.
     */
    String isDone;
    /**
     * The caller's list, filled on the background thread and read on the UI thread after
     * doInBackground returns.
     */
    private ArrayList<Anime> posts;
    boolean isLoadMore;
    /**
     * Passed through unchanged to AnimeAdapter.
     */
    String flag;
    ImageView nocomment;
    public GetAnimeAsyncTask(Context context, String username, PullToRefreshGridView listView, User user, ProgressBar progressBar, TextView textView, String to, ArrayList<Anime> posts, boolean isLoadMore, String flag,ImageView nocomment) {
        this.username = username;
        this.context = context;
        this.listView = listView;
        this.user = user;
        this.textView = textView;
        this.progressBar = progressBar;
        this.to = to;
        this.posts = posts;
        this.isLoadMore = isLoadMore;
        this.flag =flag;
        this.nocomment = nocomment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_ANIME);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("username", username);
        BasicNameValuePair toBasicNameValuePair = new BasicNameValuePair("to", to);
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(usernameBasicNameValuePair);
        nameValuePairList.add(toBasicNameValuePair);
        try {
            // The form is encoded as UTF-8; UnsupportedEncodingException is thrown only if that
            // charset name is not known.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // Lines are appended with no separator, so a review sent over two lines, "Great"
                // and "show", arrives as "Greatshow".
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // isDone is set before parsing, so a reply with no <Anime> elements still counts
                // as success and ends with an empty list and the empty-state image.
                isDone = stringBuilder.toString();
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM element
                NodeList nl = doc.getElementsByTagName("Anime");
                // looping through all <Anime> nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    // Each <Anime> element is read by child tag; the five values are copied into a
                    // new Anime in the order ID, Username, Name, Review, Star.
                    Element e = (Element) nl.item(i);

                    String ID = parser.getValue(e, "ID");
                    String Username = parser.getValue(e, "Username");
                    String Name = parser.getValue(e, "Name");
                    String Review = parser.getValue(e, "Review");
                    String Star = parser.getValue(e, "Star");
                    Anime post = new Anime();
                    post.setId(ID);
                    post.setUsername(Username);
                    post.setName(Name);
                    post.setReview(Review);
                    post.setStar(Star);
                    // Appends to the shared list, so results from this task add to anything
                    // already in it.
                    posts.add(post);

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
        // A null body means the request failed: show the no-connection text and hide the spinner.
        // The grid shows again whatever it showed before, and a pull-to-refresh ends.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.onRefreshComplete();
        } else {
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Reverses the list in place, so the server order [A, B, C] is shown as [C, B, A].
            Collections.reverse(posts);
            // A new adapter replaces whatever the grid showed before.
            listView.setAdapter(new AnimeAdapter(context, posts, user, listView, username, flag));
            listView.setVisibility(View.VISIBLE);
            listView.onRefreshComplete();
            // The empty-state image shows only on success with zero reviews; the callers hide it
            // again before each new load.
            if(posts.size()==0)
                nocomment.setVisibility(View.VISIBLE);
        }
    }
}
