package com.sytevel.marhaba.Search;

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
 * Posts the search term and a row count, parses each <User> from the XML reply into the caller's
 * list, then shows the list or the no-connection text.
 */
public class SearchAsyncTask extends AsyncTask<Void,Void,Void> {
    PullToRefreshListView listView;
    ImageView nocomment;
    String username;
    Context context;
    ProgressBar progressBar ;
    TextView textView;
    /**
     * isDone holds the raw reply; it stays null when the request fails, and onPostExecute reads
     * null as no connection.
     */
    String isDone,to;
    private ArrayList<User> posts;
    boolean isLoadMore;
    /**
     * posts is owned by the caller and filled in place, so a list passed in with rows keeps them
     * and gets new rows added after.
     */
    public SearchAsyncTask(Context context, PullToRefreshListView listView, String username, String to, ProgressBar progressBar, TextView textView, ArrayList<User> posts, boolean isLoadMore, ImageView nocomment) {
        this.username=username;
        this.context=context;
        this.listView=listView;
        this.to=to;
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
        // In a POST request, we don't pass the values in the URL.
        // Therefore we use only the web page URL as the parameter of the
        // HttpPost argument
        HttpPost httpPost = new HttpPost(Tools.SEARCH);

        // Because we are not passing values over the URL, we should have a
        // mechanism to pass the values that can be uniquely separate by the
        // other end.
        // To achieve that we use BasicNameValuePair
        // Things we need to pass with the POST request
        httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
        BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair(
                "username", username);
        BasicNameValuePair toBasicNameValuePair = new BasicNameValuePair(
                "to", to);

        // We add the content that we want to pass with the POST request to as
        // name-value pairs
        // Now we put those sending details to an ArrayList with type safe of
        // NameValuePair
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(usernameBasicNameValuePair);
        nameValuePairList.add(toBasicNameValuePair);
        try {
            // UrlEncodedFormEntity is an entity composed of a list of url-encoded pairs.
            // This is typically useful while sending an HTTP POST request.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
                    nameValuePairList, "utf-8");

            // setEntity() hands the entity (here it is urlEncodedFormEntity) to
            // the request.
            httpPost.setEntity(urlEncodedFormEntity);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();

                InputStreamReader inputStreamReader = new InputStreamReader(
                        inputStream);

                BufferedReader bufferedReader = new BufferedReader(
                        inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                // readLine drops line breaks, so the joined text is only useful as input to the
                // XML parser.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }

                // Set only after the whole body is read, so an IOException while reading still
                // leaves it null.
                isDone= stringBuilder.toString();
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM element
                // A reply with no <User> elements leaves posts unchanged, which is what shows the
                // empty-result image.
                NodeList nl = doc.getElementsByTagName("User");
                // looping through all user nodes <User>
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    User user=new User();
                   String ID = parser.getValue(e, "ID");
                    String Username =parser.getValue(e, "Username");
                    String Userid=parser.getValue(e, "Userid");
                    String Usermagor=parser.getValue(e, "Usermagor");
                    String Usercollege=parser.getValue(e, "Usercollege");
                    String Userbio=parser.getValue(e, "Userbio");
                    String Place=parser.getValue(e, "Place");
                    String Phone=parser.getValue(e, "Phone");
                    String Email=parser.getValue(e, "Email");
                    String Photo=parser.getValue(e, "Photo");
                    String Coverphoto=parser.getValue(e, "Coverphoto");
                    String Age=parser.getValue(e, "Age");
                    String Work=parser.getValue(e, "Work");
                    String Band=parser.getValue(e, "Band");
                    String Gender=parser.getValue(e, "Gender");
                    String IsAdmin=parser.getValue(e, "IsAdmin");
                    String Color=parser.getValue(e, "Color");
                    String PictureID=parser.getValue(e, "PictureID");
                    String IsFriend=parser.getValue(e, "IsFriend");
                    String Regid=parser.getValue(e, "Regid");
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
                    posts.add(user);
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
            System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
            uee.printStackTrace();
        }



        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (isDone==null) {

            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

        } else {
            textView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // The adapter is still set on an empty list so its single extra row replaces any old
            // rows.
            if (posts.size() == 0) {
                nocomment.setVisibility(View.VISIBLE);
            }
            listView.setAdapter(new UsersAdapter(context, posts,listView,username,progressBar,textView));
            listView.setVisibility(View.VISIBLE);
            // mynum works out the row count that the scroll position is based on. A multiple of
            // 10 gives size minus 10 (20 gives 10). Otherwise the loop leaves the last positive
            // remainder (25 gives 5, and 7 gives 0).
            int num = posts.size();
            int mynum = 0;
            if (num % 10 == 0) {
                mynum = num - 10;
            } else {
                while (num > 0) {
                    num -= 10;
                    if (num > 0)
                        mynum = num;
                }



            }
            if (isLoadMore) {
                ListView refreshableView = listView
                        .getRefreshableView();
                // With 20 rows, mynum is 10 and the selection goes to index 9, the last row of
                // the earlier page.
                refreshableView.setSelection(posts.size() - mynum - 1);
                ((Activity) context)
                        .registerForContextMenu(refreshableView);
                listView.setRight(mynum);
            }



        }
    }
}
