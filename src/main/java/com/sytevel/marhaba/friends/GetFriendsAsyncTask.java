/*
 * Loads one user's friend list from the server in the background and shows it. doInBackground
 * posts the username as a form field to Tools.GET_FRIENDS, reads the whole reply and parses it as
 * XML. It appends one Friend for each "Friends" element to the caller's list. onPostExecute then
 * runs on the UI thread: it stops the progress bar and the refresh spinner, and either shows the
 * no-connection text or binds a FriendsAdapter over that same list. The raw reply kept in isDone
 * is the only signal passed from the background step to the UI step.
 */
package com.sytevel.marhaba.friends;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.Utilty.XMLParser;
import com.sytevel.marhaba.entity.Friend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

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

public class GetFriendsAsyncTask extends AsyncTask<Void, Void, Void> {
    String username;
    String to;
    Context context;
    PullToRefreshListView listView;
    /**
     * Shared with the caller: this task fills it and the adapter then reads it. Each run therefore
     * needs its own list.
     */
    private ArrayList<Friend> posts;
    ProgressBar progressBar;
    TextView textView;
    /**
     * Holds the raw reply. It stays null when sending the request or reading the reply throws, and
     * onPostExecute reads null as "no connection".
     */
    String isDone;
    ImageView nocomment;

    /**
     * Set to true only for a load-more call. It enables the scroll and context-menu step after the
     * list is bound.
     */
    boolean isLoadMore;

    public GetFriendsAsyncTask(Context context, String username, PullToRefreshListView listView, String to, ProgressBar progressBar, TextView textView, ArrayList<Friend> posts, boolean isLoadMore, ImageView nocomment) {
        this.username = username;
        this.context = context;
        this.listView = listView;
        this.to = to;
        this.posts = posts;
        this.textView = textView;
        this.isLoadMore = isLoadMore;
        this.progressBar = progressBar;
        this.nocomment = nocomment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {

        // A new client is made on every run, so nothing carries over between tasks.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_FRIENDS);
        // The body is URL-encoded form data that carries only the username.
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("username", username);
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

        nameValuePairList.add(usernameBasicNameValuePair);

        UrlEncodedFormEntity urlEncodedFormEntity = null;

        try {
            urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);

            try {
                // Blocks this background thread until the server answers.
                InputStream inputStream = httpClient.execute(httpPost).getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // readLine drops the line breaks, so the reply is joined into one line before it
                // is parsed.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                // Assigned only after the whole body has been read, so a failure partway through
                // the read leaves it null.
                isDone = stringBuilder.toString();
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone);

                // If the reply has no Friends elements, posts stays empty and onPostExecute shows
                // the empty-list image.
                NodeList nl = doc.getElementsByTagName("Friends");

                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    String ID = parser
                            .getValue(e, "ID");
                    String Username = parser
                            .getValue(e, "Username");
                    String Friend = parser
                            .getValue(e, "Friend");

                    Friend post = new Friend();

                    post.setId(ID);
                    post.setUsername(Username);
                    post.setFriend(Friend);

                    // Only appends and never clears, so results add to whatever the list already
                    // held.
                    posts.add(post);
                }


            } catch (ClientProtocolException cpe) {
                // Errors are only printed. The task still reaches onPostExecute, which judges
                // success by isDone alone.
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


        // Results are passed through fields, not through the return value.
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
        // No reply: show the error text and stop the progress bar and a pull-to-refresh
        // without binding an adapter.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
        } else {
            // A reply arrived, even if it held no friends.
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
            // The adapter wraps the same list that was filled in the background. The username goes
            // in as the last argument.
            listView.setAdapter(new FriendsAdapter(context, posts, listView, "", username));
            listView.setVisibility(View.VISIBLE);
            // Shows the empty-list image when the reply parsed to no friends.
            if (posts.size() == 0) {
                nocomment.setVisibility(View.VISIBLE);
            }

            // Works out mynum. A multiple of ten gives num - 10, so 20 gives 10. Otherwise the
            // loop subtracts ten while num is positive and keeps the last positive value, so 25
            // goes to 15 and then 5, ending at 5, and 7 ends at 0.
            int num = posts.size();
            int mynum = 0;
            if (num % 10 == 0) {
                mynum = num - 10;

            } else {


                while (num > 0) {
                    num = num - 10;
                    if (num > 0) {

                        mynum = num;
                    }

                }
            }
            // Runs only for load-more calls. With 25 rows and mynum 5, it selects row 25 - 5 - 1 =
            // 19 and then registers the inner list for a context menu.
            if (isLoadMore) {
                ListView refreshableView = listView.getRefreshableView();
                refreshableView.setSelection(posts.size() - mynum - 1);
                ((Activity) context).registerForContextMenu(refreshableView);
                listView.setRight(mynum);

            }
        }


    }
}
