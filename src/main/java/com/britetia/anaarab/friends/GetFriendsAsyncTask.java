/*
 * Posts the user name as a form field to the friends endpoint on a background thread and reads the
 * whole reply as text. It parses the reply as XML and appends one Friend to the caller's list for
 * each Friends element. onPostExecute then runs on the UI thread: it hides the progress bar, ends
 * any pull-to-refresh, and either shows the no-connection text or sets a new FriendsAdapter over
 * that same list. The caller owns the list and the views, and the task only appends, so a fresh
 * result needs a fresh list.
 */
package com.britetia.anaarab.friends;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.Utilty.XMLParser;
import com.britetia.anaarab.entity.Friend;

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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetFriendsAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * isDone holds the raw reply and stays null unless a body was fully read, which is how
     * onPostExecute tells a failed request from an empty one.
     */
    String isDone, username;
    Context context;
    PullToRefreshListView listView;
    String to;
    private ArrayList<Friend> posts;
    TextView textView;
    /**
     * isLoadMore enables the scroll step at the end of onPostExecute, and FriendsFragment passes
     * false for both its loads.
     */
    boolean isLoadMore;
    ProgressBar progressBar;
    ImageView nocomment;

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
        //get friends from Server
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_FRIENDS);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        // The username is the only form field, sent UTF-8 encoded in a POST body with the matching
        // content type.
        BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("username", username);
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        //addBasicNameValuePair to list
        nameValuePairList.add(usernameBasicNameValuePair);
        try {
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);
            try {
                // A ClientProtocolException or IOException from the request or the read jumps past
                // the isDone assignment, so onPostExecute shows the no-connection text.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                // Decoding uses the platform default charset, not the UTF-8 of the request.
                // readLine also strips line endings, so a three-line reply becomes one string with
                // nothing between the lines.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);

                }
                isDone = stringBuilder.toString();

                //Dom
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone);
                // Only elements named Friends are read. A reply with none adds nothing, and with a
                // fresh list that ends as the empty-state image.
                NodeList nl = doc.getElementsByTagName("Friends");
                // looping through all <Friends> nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    // Each element's ID, Username and Friend values go into a new Friend in reply
                    // order, so list order follows the server's order.
                    Element e = (Element) nl.item(i);
                    String ID = parser.getValue(e, "ID");
                    String Username = parser.getValue(e, "Username");
                    String Friend = parser.getValue(e, "Friend");
                    //create temp Friend object
                    Friend post = new Friend();
                    post.setId(ID);
                    post.setUsername(Username);
                    post.setFriend(Friend);
                    // add the Friend to <List>posts
                    posts.add(post);
                }


            } catch (ClientProtocolException cpe) {
                // Errors are only printed, and isDone stays null so the UI reports no connection.
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is a standard charset, so this branch is not expected, and it too leaves
            // isDone null.
            System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
            uee.printStackTrace();
        }
        return null;
    }





    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // isDone is null only when no body was read. The list and its adapter are left as they
        // were, and a pull-to-refresh ends.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
        } else {
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);


            listView.onRefreshComplete();
            // Every successful load builds a new adapter over the list filled above and replaces
            // the previous one instead of notifying it.
            listView.setAdapter(new FriendsAdapter(context, posts, listView, "", username));
            listView.setVisibility(View.VISIBLE);
            // The empty-state image is only shown here, never hidden. FriendsFragment hides it
            // before each reload.
            if (posts.size() == 0) {
                nocomment.setVisibility(View.VISIBLE);
            }
            // mynum ends as num - 10 for multiples of ten (20 gives 10, 0 gives -10). For other
            // counts above ten it ends as num % 10 (23 goes 13, 3, -7 and keeps 3). For counts
            // below ten it stays 0 (7 goes straight to -3).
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
            if (isLoadMore) {
                ListView refreshableView = listView.getRefreshableView();
                // With 23 items and mynum 3 this selects position 19. With 20 items and mynum 10
                // it selects position 9.
                refreshableView.setSelection(posts.size() - mynum - 1);
                ((Activity) context).registerForContextMenu(refreshableView);
                listView.setRight(mynum);
            }

        }
    }
}
