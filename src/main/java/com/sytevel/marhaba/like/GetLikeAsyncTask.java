/*
 * Loads the likes on one post from the server in the background and lists them. doInBackground
 * sends the post id as a form field to Tools.GET_LIKE, reads the reply and parses it as XML. It
 * appends one Like for each "Like" element, carrying the liker's username and the post id, to the
 * caller's list. onPostExecute, on the UI thread, either shows the no-connection text or binds a
 * LikeAdapter over that list. It also ends the pull-to-refresh and hides the progress bar in both
 * cases.
 */
package com.sytevel.marhaba.like;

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
import com.sytevel.marhaba.entity.Like;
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

public class GetLikeAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Stored from the caller, but only postid goes into the request body.
     */
    String username;
    String to;
    Context context;
    PullToRefreshListView listView;
    /**
     * Shared with the caller and filled in place, so each run needs its own list.
     */
    private ArrayList<Like> posts;
    ProgressBar progressBar;
    TextView textView;
    /**
     * Holds the raw reply, or null if the request or the read threw. onPostExecute uses null as
     * its failure signal.
     */
    String isDone;
    ImageView nocomment;
    String postid;
    /**
     * True only for a load-more call, which adds a scroll and context-menu step after binding.
     */
    boolean isLoadMore;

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

        // A fresh client is made on every run.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_LIKE);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        // The post id is the only field sent. A different post id gives a different list.
        BasicNameValuePair postidBasicNameValuePair = new BasicNameValuePair("postid", postid);
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

        nameValuePairList.add(postidBasicNameValuePair);

        UrlEncodedFormEntity urlEncodedFormEntity = null;

        try {
            urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);

            try {
                // Blocks the background thread until the server answers.
                InputStream inputStream = httpClient.execute(httpPost).getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // Line breaks are dropped, so the reply is parsed as one joined line.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }


                // Assigned only after the full body is read. An earlier failure leaves it null.
                isDone = stringBuilder.toString();
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone);

                // A reply with no Like elements leaves posts empty, which later shows the no-likes
                // image.
                NodeList nl = doc.getElementsByTagName("Like");

                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    String ID = parser
                            .getValue(e, "ID");
                    String Username = parser
                            .getValue(e, "Username");
                    String Postid = parser
                            .getValue(e, "PostID");

                    Like post = new Like();

                    post.setId(ID);
                    post.setUsername(Username);
                    post.setPostid(Postid);
                    // Appends without clearing, so the caller must pass an empty list for a clean
                    // reload.
                    posts.add(post);
                }


            } catch (ClientProtocolException cpe) {
                // Failures are only printed. onPostExecute still runs and decides by isDone alone.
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


        // Results travel through fields, not through the return value.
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
            // A reply was read, even if it listed no likes.
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // The empty check comes before binding, so the image shows alongside an empty list.
            if (posts.size() == 0) {
                nocomment.setVisibility(View.VISIBLE);
            }
            // The adapter reads the same list that doInBackground filled. postid is passed through
            // to it.
            listView.setAdapter(new LikeAdapter(context, posts, listView, "", postid));
            listView.setVisibility(View.VISIBLE);


            // Ends the refresh spinner only after the new adapter is in place.
            listView.onRefreshComplete();

            // mynum: 30 rows gives 20. For 25 rows the loop steps through 15 and 5 and keeps 5.
            // Any count under ten that is not a multiple of ten leaves it at 0.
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
            // Load-more only. With 25 rows and mynum 5, it selects row 19 and registers the inner
            // list for a context menu.
            if (isLoadMore) {
                ListView refreshableView = listView.getRefreshableView();
                refreshableView.setSelection(posts.size() - mynum - 1);
                ((Activity) context).registerForContextMenu(refreshableView);
                listView.setRight(mynum);

            }
        }


    }
}
