/*
 * Fetches news items from the Tools.GET_NEWS endpoint and binds them to a pull-to-refresh grid.
 * doInBackground posts a form with a fixed "type" and the "to" value, reads the whole body into
 * isDone, parses each <News> element into a News and appends it to the caller's list.
 * onPostExecute runs on the UI thread and uses isDone to choose between the no-connection text and
 * binding the reversed list through a new NewsAdapter. The caller owns the list and should hand in
 * a fresh one for each task, since results are only appended.
 */
package com.sytevel.marhaba.News;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.Utilty.XMLParser;
import com.sytevel.marhaba.entity.News;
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

public class GetNewsAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    /**
     * Kept only to pass on to NewsAdapter; the request does not send it.
     */
    String username;
    PullToRefreshGridView listView;
    User user;
    ProgressBar progressBar;
    TextView textView;
    String to;
    /**
     * Raw response body; null means the request or the read failed.
     */
    String isDone;
    /**
     * The caller's list, appended to on the background thread and bound on the UI thread.
     */
    private ArrayList<News> posts;
    boolean isLoadMore;
    String flag;
    ImageView nocomment;
    public GetNewsAsyncTask(Context context, String username, PullToRefreshGridView listView, User user, ProgressBar progressBar, TextView textView, String to, ArrayList<News> posts, boolean isLoadMore,String flag,ImageView nocomment) {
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

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_NEWS);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        // Every request sends this same fixed type value; "to" is the only parameter the caller
        // controls.
        BasicNameValuePair typeBasicNameValuePair = new BasicNameValuePair("type", "3");
        BasicNameValuePair toBasicNameValuePair = new BasicNameValuePair("to", to);
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(typeBasicNameValuePair);
        nameValuePairList.add(toBasicNameValuePair);
        try {
            // UTF-8 form encoding; the UnsupportedEncodingException handler runs only if that
            // charset name were unknown.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // Lines are joined with their line breaks, so NewsText keeps its lines.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    // A trailing newline is added after every line, including the last, so the
                    // lines "a" and "b" become "a\nb\n".
                    stringBuilder.append(bufferedStrChunk).append('\n');
                }
                // Set before parsing, so a body with no <News> elements still counts as success
                // and ends with an empty list.
                isDone = stringBuilder.toString();
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM element
                NodeList nl = doc.getElementsByTagName("News");
                // looping through all <News> nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    // Each <News> element is read by child tag into seven strings, then copied
                    // into a new News.
                    Element e = (Element) nl.item(i);

                    String ID = parser.getValue(e, "ID");
                    String Title = parser.getValue(e, "Title");
                    String NewsText = parser.getValue(e, "NewsText");
                    // Image may be empty or missing; NewsAdapter skips loading a picture in that
                    // case.
                    String Image = parser.getValue(e, "Image");
                    String Video = parser.getValue(e, "Video");
                    String Author = parser.getValue(e, "Author");
                    String Type = parser.getValue(e, "Type");
                    News post = new News();
                    post.setId(ID);
                    post.setTitle(Title);
                    // NewsText is stored with setNews, and NewsAdapter reads it back through
                    // getNews for the "newsdetails" extra.
                    post.setNews(NewsText);
                    post.setImage(Image);
                    post.setVideo(Video);
                    post.setAuthor(Author);
                    post.setType(Type);
                    // Appends to the shared list, so earlier contents remain.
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
        // Failure path: show the no-connection text, hide the spinner and end a pull-to-refresh,
        // leaving the grid unchanged.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.onRefreshComplete();
        } else {
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Reverses in place, so the server order [A, B, C] is shown as [C, B, A].
            Collections.reverse(posts);
            // NewsAdapter reads the username from the local database itself, not from this
            // argument.
            listView.setAdapter(new NewsAdapter(context, posts, user, listView, username, flag));
            listView.setVisibility(View.VISIBLE);
            listView.onRefreshComplete();
            // The empty-state image shows only on success with zero items; NewsActivity hides it
            // before each refresh.
            if(posts.size()==0)
                nocomment.setVisibility(View.VISIBLE);

        }
    }
}
