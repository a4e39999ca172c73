/*
 * Fetches news items from Tools.GET_NEWS and shows them in a pull-to-refresh grid, in the same
 * steps as the anime loader. doInBackground posts a fixed type value and the to value as a UTF-8
 * form and keeps the whole reply in isDone. It turns each News element into a News object and
 * appends it to the caller's posts list. onPostExecute runs on the UI thread: a null isDone shows
 * the no-connection text. Otherwise the list is reversed and bound through a new NewsAdapter, with
 * the empty-list image shown when nothing was parsed. The username is never sent; it only reaches
 * the adapter.
 */
package com.britetia.anaarab.News;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.Utilty.XMLParser;
import com.britetia.anaarab.entity.News;
import com.britetia.anaarab.entity.User;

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

public class GetNewsAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    PullToRefreshGridView listView;
    User user;
    TextView textView;
    ProgressBar progressBar;
    String to;
    boolean isLoadMore;
    String flag;
    ImageView nocomment;
    String username;

    /**
     * Keeps references to the caller's views and list. posts is filled on the background thread
     * and read on the UI thread afterwards, so each task needs a list that nothing else changes
     * meanwhile.
     */
    public GetNewsAsyncTask(Context context,String username, PullToRefreshGridView listView, User user, ProgressBar progressBar, TextView textView, String to, ArrayList<News> posts, boolean isLoadMore, String flag,ImageView nocomment) {
        this.username = username;
        this.context = context;
        this.listView = listView;
        this.user = user;
        this.textView = textView;
        this.progressBar = progressBar;
        this.to = to;
        this.posts = posts;
        this.isLoadMore = isLoadMore;
        this.flag = flag;
        this.nocomment = nocomment;

    }

    /**
     * Stays null unless the whole reply was read. onPostExecute uses this to tell failure from
     * success, even when the reply holds no items.
     */
    String isDone;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    private ArrayList<News> posts;

    @Override
    protected Void doInBackground(Void... params) {

        //*******connceting*******//
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_NEWS); //http post request to the to server
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");

        //******sending data*******//
        BasicNameValuePair typeBasicNameValuePair = new BasicNameValuePair("type", "3");
        // NewsActivity passes "0" on every load.
        BasicNameValuePair toBasicNameValuePair = new BasicNameValuePair("to", to);

        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(typeBasicNameValuePair);
        nameValuePairList.add(toBasicNameValuePair);

        UrlEncodedFormEntity urlEncodedFormEntity = null;
        try {
            urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);

            //*******recieving data******//
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;

                // Lines are joined with their line breaks, so multi-line text inside an element
                // keeps its lines.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    // Every line gets a trailing break, the last one included, so "a" and "b"
                    // arrive as "a\nb\n".
                    stringBuilder.append(bufferedStrChunk).append('\n');
                }
                isDone = stringBuilder.toString();
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM element


                // Only elements named News count, one object per element: five elements add five
                // entries in document order, before the later reversal.
                NodeList nl = doc.getElementsByTagName("News");
                // looping through all <News> nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    // All seven values are kept as strings. Image may be empty or missing, which
                    // NewsAdapter checks before loading a picture.
                    String ID = parser.getValue(e, "ID");
                    String Title = parser.getValue(e, "Title");
                    String NewsText = parser.getValue(e, "NewsText");
                    String Image = parser.getValue(e, "Image");
                    String Video = parser.getValue(e, "Video");
                    String Author = parser.getValue(e, "Author");
                    String Type = parser.getValue(e, "Type");
                    News post = new News();
                    post.setId(ID);
                    post.setTitle(Title);
                    post.setNews(NewsText);
                    post.setImage(Image);
                    post.setVideo(Video);
                    post.setAuthor(Author);
                    post.setType(Type);
                    posts.add(post);

                }

                //*********connection exceptions************/
            } catch (ClientProtocolException cpe) {
                // Failures are only logged. isDone is still null, so the no-connection text
                // appears.
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }

        }//end of try block of UrlEncodedFormEntity
        catch (UnsupportedEncodingException uee) {
            // Reached only if the UTF-8 charset name were unknown; nothing is sent and isDone
            // stays null.
            System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
            uee.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // On this path the grid is left as it was and a pull-to-refresh ends.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
        } else {


            //*******success******//

            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Reverses in place: items received as A, B, C are shown as C, B, A.
            Collections.reverse(posts);
            // Each success puts in a new adapter. NewsAdapter reads the username from the database
            // itself instead of using the one passed here.
            listView.setAdapter(new NewsAdapter(context,posts, user, listView, username, flag));
            listView.setVisibility(View.VISIBLE);
            listView.onRefreshComplete();
            // The image is only ever made visible here; NewsActivity hides it before each
            // pull-to-refresh load.
            if (posts.size() == 0) {
                nocomment.setVisibility(View.VISIBLE);
            }


        }


    }

}
