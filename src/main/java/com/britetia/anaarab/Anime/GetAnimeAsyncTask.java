/*
 * Fetches one user's anime reviews from the Tools.GET_ANIME endpoint and shows them in a
 * pull-to-refresh grid. doInBackground posts the username and a to value as a UTF-8 form and reads
 * the whole reply into isDone. It then parses each Anime element of the XML into an Anime object
 * and appends it to the caller's posts list. onPostExecute runs on the UI thread and chooses its
 * path by isDone: null means no reply was read, so the no-connection text is shown. Otherwise the
 * list is reversed and bound through a new AnimeAdapter, and the empty-list image appears if
 * nothing was parsed.
 */
package com.britetia.anaarab.Anime;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.Utilty.XMLParser;
import com.britetia.anaarab.entity.Anime;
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

public class GetAnimeAsyncTask extends AsyncTask<Void, Void, Void> {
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
     * and read on the UI thread afterwards, so nothing else may change that list while the task
     * runs.
     */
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
        this.flag = flag;
        this.nocomment = nocomment;

    }

    /**
     * Holds the raw reply body. It is set only after the whole response has been read, so it stays
     * null if building the form, sending or reading fails; onPostExecute checks exactly that.
     */
    String isDone;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    private ArrayList<Anime> posts;

    @Override
    protected Void doInBackground(Void... params) {

        //*******connceting*******//
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_ANIME); //http post request to the to server
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");

        //******sending data*******//
        BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("username", username);
        // The to value is sent unchanged; AnimeFragment passes "0" for every load.
        BasicNameValuePair toBasicNameValuePair = new BasicNameValuePair("to", to);

        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(usernameBasicNameValuePair);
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

                // readLine drops line breaks and nothing is put back between lines, so text
                // spanning lines inside an element arrives joined, for example "good" and "show"
                // become "goodshow".
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // Set before parsing, so a reply that holds no Anime elements still takes the
                // success path and leads to the empty-list image.
                isDone = stringBuilder.toString();
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM element


                // Only elements named Anime count, one entry each: a reply with three such
                // elements adds three entries, in document order.
                NodeList nl = doc.getElementsByTagName("Anime");
                // looping through all <Anime> nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    // No field is checked or converted; Star stays a string here.
                    String ID = parser.getValue(e, "ID");
                    String Username = parser.getValue(e, "Username");
                    String Name= parser.getValue(e, "Name");
                    String Review = parser.getValue(e, "Review");
                    String Star = parser.getValue(e, "Star");
                    Anime post = new Anime();
                    post.setId(ID);
                    post.setUsername(Username);
                    post.setName(Name);
                    post.setReview(Review);
                    post.setStar(Star);
                    posts.add(post);

                }

                //*********connection exceptions************/
            } catch (ClientProtocolException cpe) {
                // Failures are only logged. isDone is still null, so the UI shows the
                // no-connection text.
                System.out.println("First Exception coz of HttpResponese :" + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("Second Exception coz of HttpResponse :" + ioe);
                ioe.printStackTrace();
            }

        }//end of try block of UrlEncodedFormEntity
        catch (UnsupportedEncodingException uee) {
            // Thrown only if the charset name is unknown; the request is then never sent and
            // isDone stays null.
            System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
            uee.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // On this path the grid shows again what it showed before, and a pull-to-refresh ends.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.onRefreshComplete();
        } else {


            //*******success******//

            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Reverses the received order in place, so elements received as A, B, C show as C, B,
            // A.
            Collections.reverse(posts);
            // Every success builds a new adapter, which replaces the previous one along with its
            // list.
            listView.setAdapter(new AnimeAdapter(context,posts, user, listView, username, flag));
            listView.setVisibility(View.VISIBLE);
            listView.onRefreshComplete();
            // The image is only ever made visible here; callers hide it again before starting
            // another load.
            if (posts.size() == 0) {
                nocomment.setVisibility(View.VISIBLE);
            }


        }


    }

}
