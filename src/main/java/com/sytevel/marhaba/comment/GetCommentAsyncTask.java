/*
 * Fetches the comments of one post and shows them in the list. doInBackground posts postid, the
 * requested count to and the stored user's name as a form. It keeps the raw XML reply in isDone
 * and turns every Comment element into a Comments object in loaded. onPostExecute, on the main
 * thread, appends loaded to the list shared with CommentActivity, then shows the no-connection
 * text when the request failed. Otherwise it hides the progress bar, flags an empty list, installs
 * a new CommentAdapter and, for a load-more, selects the row just before the new batch.
 */
package com.sytevel.marhaba.comment;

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
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Comments;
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

public class GetCommentAsyncTask extends AsyncTask<Void,Void,Void> {

    String username;
    PullToRefreshListView listView;
    Context context;
    String postid;
    /**
     * Count of comments asked for, already converted to text by the caller.
     */
    String to;
    /**
     * Same list object the caller holds; changed only in onPostExecute on the main thread.
     */
    private ArrayList<Comments> posts;
    /** Rows read in the background; onPostExecute adds them to posts on the main thread. */
    private ArrayList<Comments> loaded = new ArrayList<Comments>();
    TextView textView;
    /**
     * True for a later page; it turns on the selection step in onPostExecute.
     */
    boolean isLoadMore;
    /**
     * Raw reply; null only when encoding, the request or reading threw, since it is set before
     * parsing.
     */
    String isDone;
    ProgressBar progressBar;
    ImageView nocomment;




    public GetCommentAsyncTask(Context context, String username, PullToRefreshListView listView, String postid, String to,ProgressBar progressBar,TextView textView,ArrayList<Comments> posts,boolean isLoadMore,ImageView nocomment){

        this.username = username;
        this.context = context;
        this.listView = listView;
        this.postid = postid;
        this.to = to;
        this.posts=posts;
        this.textView=textView;
        this.isLoadMore=isLoadMore;
        this.progressBar=progressBar;
        this.nocomment=nocomment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost(Tools.GET_COMMENT);

        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");

        BasicNameValuePair postid_BasicNameValuePair = new BasicNameValuePair("postid", postid);
        // CommentActivity passes 10 first and raises it by 10 per load-more.
        BasicNameValuePair to_BasicNameValuePair = new BasicNameValuePair("to", to);
        // Name of the first stored user, trimmed; read on the background thread and requires one
        // saved user.
        BasicNameValuePair currentuser = new BasicNameValuePair("curentuser" , Database.getDB(context).getUser().get(0).getUsername().trim());




        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(postid_BasicNameValuePair);
        nameValuePairList.add(to_BasicNameValuePair);
        nameValuePairList.add(currentuser);

        try {
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList,"utf-8");
            httpPost.setEntity(urlEncodedFormEntity);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();

                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                while((bufferedStrChunk = bufferedReader.readLine()) != null){
                    stringBuilder.append(bufferedStrChunk);
                }

                // Set before parsing, so a reply with no Comment elements still counts as a
                // success with zero rows.
                isDone = stringBuilder.toString();

                XMLParser parser = new XMLParser();
                // Parses the joined reply text into a DOM document with XMLParser.
                Document doc = parser.getDomElement(isDone); // getting DOM element

                // Matches Comment elements at any depth in document order; none leaves loaded
                // empty.
                NodeList nl = doc.getElementsByTagName("Comment");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    String ID = parser.getValue(e, "ID");
                    String Username = parser.getValue(e, "Username");
                    String Postid = parser.getValue(e, "Postid");
                    String CommentText = parser.getValue(e, "CommentText");
                    // Stored as text, with no conversion.
                    String isOwner = parser.getValue(e, "isOwner");

                    Comments post= new Comments();
                    post.setId(ID);
                    post.setUsername(Username);
                    post.setPostid(Postid);
                    post.setComment(CommentText);
                    post.setIsowner(isOwner);
                    // onPostExecute appends these to the same list object the caller holds, so
                    // CommentActivity's size checks see the new total.
                    loaded.add(post);
                }
                return null;

            } catch (ClientProtocolException cpe) {
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }
        }
        catch (UnsupportedEncodingException uee) {
            System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
            uee.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on every path; after a failure loaded is empty, so posts is unchanged.
        posts.addAll(loaded);

        // Shows the no-connection text and leaves the list and adapter as they were.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            // The image is only shown here, never hidden; CommentActivity hides it before a
            // reload.
            if (posts.size() == 0) {
                nocomment.setVisibility(View.VISIBLE);
            }

            // A new adapter is set on every success; CommentAdapter ignores the empty username
            // passed here.
            listView.setAdapter(new CommentAdapter(context, posts, listView,"",postid));
            listView.setVisibility(View.VISIBLE);


            // A multiple of ten gives mynum = 10, the size of a full batch. Otherwise the
            // loop steps down by ten and keeps the last positive value (23 gives 3, 7 gives 0).
            int num = posts.size();

            int mynum = 0;

            // Zero comments also land here and give 10.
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
            // Only load-more requests change the selection.
            if (isLoadMore) {
                // The inner ListView, which takes the selection and context-menu registration.
                ListView refreshableView = listView.getRefreshableView();
                // Selects the last row before the newly loaded part. For example, 20 comments
                // selects row 9, 30 selects row 19 and 23 selects row 19.
                refreshableView.setSelection(posts.size() - mynum - 1);
                ((Activity) context).registerForContextMenu(refreshableView);
                listView.setRight(mynum);
            }






        }

    }
}
