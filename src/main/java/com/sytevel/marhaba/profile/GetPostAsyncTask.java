/*
 * Fetches one page of a user's posts from Tools.GET_POST and shows the whole accumulated list in
 * the profile list view. doInBackground sends the username, the paging value `to` and the first
 * stored user's name as a URL-encoded form POST. It reads the body into isDone and turns each Post
 * element into a Post in loaded. onPostExecute then appends loaded to the caller's shared posts
 * list and builds a new ProfileAdapter over it. For a load-more page it also moves the selection
 * near the new rows. GetUserDataAsyncTask starts the first page and ProfileActivity starts the
 * later ones.
 */
package com.sytevel.marhaba.profile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.Utilty.XMLParser;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Post;
import com.sytevel.marhaba.entity.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

/**
 * Loads one batch of a user's posts in the background, then on the UI thread appends them to the
 * caller's list and rebuilds the profile list.
 */
public class GetPostAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * isDone holds the raw response body and stays null when encoding, the request or the read
     * throws; onPostExecute treats null as a failed load. `to` is the paging value sent as a
     * decimal string, "10" for the first page, then "20", "30" and so on.
     */
    String username, to, isDone;
    PullToRefreshListView listView;
    Context context;
    User user;
    TextView textView;
    ProgressBar progressBar;
    /**
     * The caller's list, shared with ProfileActivity and the adapter; this task only appends to
     * it.
     */
    private ArrayList<Post> posts;
    /** Rows read in the background; onPostExecute adds them to posts on the main thread. */
    private ArrayList<Post> loaded = new ArrayList<Post>();
    /**
     * True for a scroll-triggered page; only then does onPostExecute move the selection and
     * register the context menu.
     */
    boolean isLoadMore;

    public GetPostAsyncTask(Context context, String username, PullToRefreshListView listView,
                            User user, ProgressBar progressBar, TextView textView, String to
            , ArrayList<Post> posts, boolean isLoadMore) {
        this.username = username;
        this.context = context;
        this.listView = listView;
        this.user = user;
        this.textView = textView;
        this.progressBar = progressBar;
        this.to = to;
        this.posts = posts;
        this.isLoadMore = isLoadMore;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... voids) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_POST);
        httpPost.addHeader("Content-type",
                "application/x-www-form-urlencoded");

        BasicNameValuePair usernameBasicNameValuePair =
                new BasicNameValuePair("username", username);

        BasicNameValuePair toBasicNameValuePair =
                new BasicNameValuePair("to", to);

        // Uses the first locally stored user's name, trimmed; get(0) expects at least one stored
        // user and throws on an empty list before any request is made.
        BasicNameValuePair cureentuserBasicNameValuePair =
                new BasicNameValuePair("cureentuser",
                        Database.getDB(context).getUser().get(0).getUsername().trim());

        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(usernameBasicNameValuePair);
        nameValuePairList.add(toBasicNameValuePair);
        nameValuePairList.add(cureentuserBasicNameValuePair);
        try {
            UrlEncodedFormEntity urlEncodedFormEntity =
                    new UrlEncodedFormEntity(nameValuePairList,
                            "utf-8");

            httpPost.setEntity(urlEncodedFormEntity);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();
                InputStreamReader inputStreamReader =
                        new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String bufferedStrChunk = null;
                // readLine drops line breaks, so the body reaches the XML parser as one joined
                // line; the reader uses the platform default charset.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // Assigned only after the whole body was read, so an exception from execute or the
                // read leaves it null.
                isDone = stringBuilder.toString();

                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM
                // element
                NodeList nl = doc.getElementsByTagName("Post");

                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    String ID = parser.getValue(e, "ID");
                    String Username = parser.getValue(e, "Username");
                    String PostText = parser.getValue(e, "PostText");
                    String Image = parser.getValue(e, "Image");
                    String Video = parser.getValue(e, "Video");
                    String Time = parser.getValue(e, "Time");
                    String LikeCount = parser.getValue(e, "LikeCount");
                    String CommentCount = parser.getValue(e, "CommentCount");
                    String IsLike = parser.getValue(e, "IsLike");
                    String IsOwner = parser.getValue(e, "IsOwner");

                    Post post = new Post();
                    post.setId(ID);
                    post.setUsername(Username);
                    post.setPost(PostText);
                    post.setImage(Image);
                    post.setVideo(Video);
                    post.setTime(Time);
                    post.setLikecount(LikeCount);
                    post.setCommnetcount(CommentCount);
                    post.setIslike(IsLike);
                    post.setIsowner(IsOwner);
                    loaded.add(post);
                }

            } catch (ClientProtocolException cpe) {
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out
                        .println("Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }

        } catch (UnsupportedEncodingException uee) {
            System.out
                    .println("An Exception given because of UrlEncodedFormEntity argument :"
                            + uee);
            uee.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Appending here, on the main thread, puts this batch after the rows already in the list,
        // and the adapter built below sees them in that order.
        posts.addAll(loaded);
        // Null means no body was read: the message view is shown, the spinner hidden and the list
        // left as it was.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // A new adapter over the full list is set on every page, which can move the list away
            // from where the user was; the selection below brings a load-more page back near its
            // new rows.
            listView.setAdapter(
                    new ProfileAdapter(
                            context, posts, user, listView, username));
            listView.setVisibility(View.VISIBLE);
            // mynum is the size of the last batch. A multiple of 10 gives 10. Otherwise the loop
            // gives size % 10 when size is over 10 (25 -> 5) and 0 below 10 (7 -> 0).
            int num = posts.size();
            // An empty list also takes the first branch, since 0 % 10 == 0, giving 10.
            int mynum = 0;
            if (num % 10 == 0) {
                mynum = 10;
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
                // With 30 posts this selects 30 - 10 - 1 = 19. With 25 posts it selects 25 - 5 - 1
                // = 19.
                refreshableView.setSelection(posts.size() - mynum - 1);
                ((Activity) context).registerForContextMenu(refreshableView);
                listView.setRight(mynum);
            }

        }
    }
}
