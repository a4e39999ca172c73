/*
 * Runs a user search off the main thread. It posts the search text and a count to the Tools.SEARCH
 * address as a form, reads the whole reply, and parses each <User> element into a User added to
 * the list the caller passed in. Back on the main thread, onPostExecute shows either the
 * no-connection text or the results through a new UsersAdapter. For load-more requests it then
 * moves the selection to a row computed from the result count. The caller owns the list, so the
 * fragment, this task and the adapter all share it.
 */
package com.britetia.anaarab.Search;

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
import com.britetia.anaarab.entity.User;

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

public class SearchAsyncTask extends AsyncTask<Void, Void, Void> {
    private ArrayList<User> posts;
    Context context;
    PullToRefreshListView listView;
    String username;
    String to;
    ProgressBar progressBar;
    TextView textView;
    /**
     * Holds the raw reply body. It stays null when encoding, the request or reading fails, and
     * onPostExecute treats null as no connection.
     */
    String isDone;
    /**
     * True for load-more requests, which also move the list's selection after the adapter is set.
     */
    boolean isLoadMore;
    ImageView nocomment;


    public SearchAsyncTask(Context context, PullToRefreshListView listView, String username, String to, ProgressBar progressBar, TextView textView, ArrayList<User> posts, boolean isLoadMore, ImageView nocomment) {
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

        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost(Tools.SEARCH);
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        // The form has two fields: "username" carries the typed search text and "to" carries the
        // value from the fragment, which starts at "10" and grows by 10 with each load more.
        BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair("username", username);
        BasicNameValuePair toBasicNameValuePair = new BasicNameValuePair("to", to);


        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(usernameBasicNameValuePair);
        nameValuePairList.add(toBasicNameValuePair);


        try {

            // UTF-8 encoding lets non-ASCII search text through; an encoding failure is caught by
            // the outer catch, skips the request and leaves isDone null.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");
            httpPost.setEntity(urlEncodedFormEntity);


            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                InputStream inputStream = httpResponse.getEntity().getContent();


                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);


                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);


                StringBuilder stringBuilder = new StringBuilder();


                String bufferedStrChunk = null;
                // readLine drops line breaks, so the lines are joined without separators before
                // the string reaches the XML parser.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                isDone = stringBuilder.toString();

                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM element

                // Each <User> element becomes one User. A reply with no such elements leaves the
                // list empty while isDone is non-null, which onPostExecute shows as the
                // empty-state image rather than the no-connection text.
                NodeList nl = doc.getElementsByTagName("User");

                // looping through all <User> nodes
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    User user = new User();
                    String Username = parser.getValue(e, "Username");
                    String Userid = parser.getValue(e, "Userid");
                    String Usermagor = parser.getValue(e, "Usermagor");
                    String Usercollege = parser.getValue(e, "Usercollege");
                    String Userbio = parser.getValue(e, "Userbio");
                    String Place = parser.getValue(e, "Place");
                    String Phone = parser.getValue(e, "Phone");
                    String Email = parser.getValue(e, "Email");
                    String Photo = parser.getValue(e, "Photo");
                    String Coverphoto = parser.getValue(e, "Coverphoto");
                    String Age = parser.getValue(e, "Age");
                    String Work = parser.getValue(e, "Work");
                    String Band = parser.getValue(e, "Band");
                    String Gender = parser.getValue(e, "Gender");
                    String IsAdmin = parser.getValue(e, "IsAdmin");
                    String Color = parser.getValue(e, "Color");
                    String PictureID = parser.getValue(e, "PictureID");
                    String IsFriend = parser.getValue(e, "IsFriend");
                    String Regid = parser.getValue(e, "Regid");

                    user.setUsername(Username);
                    user.setUserid(Userid);
                    user.setUsermagor(Usermagor);
                    user.setUsercollege(Usercollege);
                    user.setUserbio(Userbio);
                    user.setUserplace(Place);
                    user.setUserphone(Phone);
                    user.setUseremail(Email);
                    user.setUserphoto(Photo);
                    user.setCoverphoto(Coverphoto);
                    user.setAge(Age);
                    user.setWork(Work);
                    user.setBan(Band);
                    user.setGender(Gender);
                    user.setIsadmin(IsAdmin);
                    user.setColor(Color);
                    user.setPictureid(PictureID);
                    user.setIsFriend(IsFriend);
                    user.setRegid(Regid);

                    // Users are appended in reply order to the list the fragment created, so the
                    // fragment's posts field sees them too.
                    posts.add(user);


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
       // A null body means no reply was read: the no-connection text is shown and the list view
       // keeps its current adapter.
       if(isDone==null){
           textView.setVisibility(View.VISIBLE);
           progressBar.setVisibility(View.INVISIBLE);
       }else {


          textView.setVisibility(View.INVISIBLE);
          progressBar.setVisibility(View.INVISIBLE);

           // With zero parsed users the empty-state image appears, but an adapter is still set, so
           // the list shows only its footer row.
           if(posts.size() == 0){
               nocomment.setVisibility(View.VISIBLE);
           }

            listView.setAdapter(new UsersAdapter(context, posts, listView, username,progressBar,textView));
            listView.setVisibility(View.VISIBLE);

            // mynum comes from the result count. A multiple of ten gives count minus 10, so 20
            // gives 10. Otherwise the count is cut by tens while it stays positive, keeping the
            // last positive value: 25 goes to 15 then 5, giving 5, and 7 gives 0.
            int num = posts.size();

            int mynum = 0;

            if(num %10 ==0){
                mynum = num - 10;
            }else {

                while (num > 0)
                {

                    num = num-10;

                    if(num>0){
                        mynum = num;
                    }
                }

            }





            // Only load-more requests select row count minus mynum minus 1, so 20 results select
            // row 9 and 25 select row 19. They also register the inner list for a context menu,
            // which needs the context to be an Activity.
            if (isLoadMore) {
                ListView refreshableView = listView.getRefreshableView();
                refreshableView.setSelection(posts.size() - mynum-1);

                ((Activity) context).registerForContextMenu(refreshableView);

                listView.setRight(mynum);

            }
        }
    }
}
