/*
 * Loads the profile of the viewed user into a User object owned by the caller, then starts the
 * first page of posts. doInBackground posts the username and the first stored user's name to
 * Tools.GET_USER_DATA, reads the XML reply and writes the User element's fields onto that shared
 * object. On the main thread a failed load shows the message view. A successful one starts
 * GetPostAsyncTask with paging value "10". That task fills the same posts list and builds the list
 * adapter with the filled User.
 */
package com.sytevel.marhaba.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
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

public class GetUserDataAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * isDone holds the raw reply and stays null when encoding, the request or the read throws.
     */
    String username, isDone;
    PullToRefreshListView listView;
    Context context;
    /**
     * The caller's User, filled in place, so ProfileActivity and the post task see the fetched
     * values without anything being returned.
     */
    private User user;
    /**
     * Not read here; it is handed to GetPostAsyncTask, which appends the first page to it.
     */
    ArrayList<Post> posts;
    TextView textView;
    ProgressBar progressBar;

    public GetUserDataAsyncTask(Context context, String username, PullToRefreshListView listView,
                                ProgressBar progressBar, TextView textView, User user,
                                ArrayList<Post> posts) {
        this.username = username;
        this.context = context;
        this.listView = listView;
        this.textView = textView;
        this.user = user;
        this.posts = posts;
        this.progressBar = progressBar;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... voids) {

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(Tools.GET_USER_DATA);
        httpPost.addHeader("Content-type",
                "application/x-www-form-urlencoded");

        BasicNameValuePair usernameBasicNameValuePair =
                new BasicNameValuePair("username", username);

        // Sends the first stored user's name untrimmed; get(0) expects at least one user in the
        // local database and throws on an empty list.
        BasicNameValuePair curentuserBasicNameValuePair =
                new BasicNameValuePair("curentuser",
                        Database.getDB(context).getUser().get(0).getUsername());

        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(usernameBasicNameValuePair);
        nameValuePairList.add(curentuserBasicNameValuePair);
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
                // Line breaks are dropped here, so the parser receives the reply as one joined
                // line.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // Reached only after a full read, so any thrown exception above leaves isDone
                // null.
                isDone = stringBuilder.toString();

                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM
                // element
                NodeList nl = doc.getElementsByTagName("User");

                // Fields are written onto the shared User; with several User elements the last one
                // wins, and with none the object keeps the values it had.
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    String ID = parser.getValue(e, "ID");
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
        // No reply was read: the message view is shown and no post request is started.
        if (isDone == null) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Starting posts only after the profile has loaded means the adapter gets a filled
            // User; "10" is the first paging value and false leaves the list selection untouched.
            new GetPostAsyncTask(context, username,
                    listView, user, progressBar, textView,
                    "10", posts, false).execute();
        }
    }
}
