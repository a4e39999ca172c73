/*
 * Posts a post id as a form field to the likes endpoint on a background thread and reads the reply
 * as text. It parses the reply as XML and appends one Like to the caller's list for each Like
 * element. On the UI thread, onPostExecute hides the progress bar, ends any pull-to-refresh, and
 * either shows the no-connection text or sets a new LikeAdapter over that list. The caller owns
 * the list and the views and must pass a fresh list, since the task only appends.
 */
package com.britetia.anaarab.like;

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
import com.britetia.anaarab.entity.Like;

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

public class GetLikeAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * isDone keeps the raw reply and stays null when the request or the read fails, which marks
     * the no-connection case for onPostExecute.
     */
    String isDone, username;
    Context context;
    PullToRefreshListView listView;
    String postid, to;
    private ArrayList<Like> posts;
    TextView textView;
    boolean isLoadMore;
    ProgressBar progressBar;
    ImageView nocomment;

    public GetLikeAsyncTask(Context context, String username, PullToRefreshListView listView, String postid, String to, ProgressBar progressBar, TextView textView, ArrayList<Like> posts, boolean isLoadMore, ImageView nocomment) {
        this.username = username;
        this.context = context;
        this.listView = listView;
        this.postid = postid;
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
        //get like from Server
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_LIKE);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        // The body carries postid alone, form-encoded as UTF-8, so the post id is the only thing
        // that decides which likes come back.
        BasicNameValuePair postidBasicNameValuePair = new BasicNameValuePair("postid", postid);
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        //addBasicNameValuePair to list
        nameValuePairList.add(postidBasicNameValuePair);
        try {
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);
            try {
                // A ClientProtocolException or IOException here, or while reading, skips the
                // isDone assignment below.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                // Decoding uses the platform default charset, and readLine drops line endings, so
                // lines are concatenated with no separator.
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
                // Only Like elements are read, each giving ID, Username and PostID in reply order.
                // When none are found, nothing is added.
                NodeList nl = doc.getElementsByTagName("Like");
                // looping through all <Like> nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    String ID = parser.getValue(e, "ID");
                    String Username = parser.getValue(e, "Username");
                    String Postid = parser.getValue(e, "PostID");
                    //create temp Like object
                    Like post = new Like();
                    post.setId(ID);
                    post.setUsername(Username);
                    post.setPostid(Postid);
                    // add the Like to <List>posts
                    posts.add(post);
                }


            } catch (ClientProtocolException cpe) {
                // Exceptions are printed only, which leaves isDone null so onPostExecute shows the
                // no-connection text.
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
        // isDone is null only when no body was read. The list and its adapter are left as they
        // were, and a pull-to-refresh ends.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
        } else {
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            // The image is shown, never hidden, here. LikeActivity hides it before each reload.
            if (posts.size() == 0) {
                nocomment.setVisibility(View.VISIBLE);
            }
            // Each successful load wraps the filled list in a new adapter instead of notifying the
            // old one. The adapter reads the user name from the database, not from the empty
            // argument.
            listView.setAdapter(new LikeAdapter(context, posts, listView, "", postid));
            listView.setVisibility(View.VISIBLE);

            listView.onRefreshComplete();
            int num = posts.size();
            int mynum = 0;
            // For 30 items mynum is 20. For 15 items num goes 5 then -5, so mynum is 5. For 4
            // items the loop ends at -6 and mynum stays 0. A count of 0 gives -10.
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
            // LikeActivity always passes false, so this branch does not run for its loads.
            if (isLoadMore) {
                ListView refreshableView = listView.getRefreshableView();
                // For 15 items this selects 15 - 5 - 1 = 9. For 30 items it selects 30 - 20 - 1 =
                // 9.
                refreshableView.setSelection(posts.size() - mynum - 1);
                ((Activity) context).registerForContextMenu(refreshableView);
                listView.setRight(mynum);
            }
        }
    }
}
