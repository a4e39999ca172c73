/*
 * Fetches a user's profile from Tools.GET_USER_DATA and stores it on the device. doInBackground
 * posts the username and the caller-supplied current user name as a form, reads the XML reply into
 * isDone, and copies the User element's fields into a newly created User. onPostExecute runs only
 * if a body was read. It loads the profile and cover photos into the two image views with Picasso,
 * then passes every stored field to Database.insertUser.
 */
package com.sytevel.marhaba.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.Utilty.XMLParser;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.User;
import com.squareup.picasso.Picasso;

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

public class GetUserAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * currentusername is supplied by the caller and sent as the "curentuser" form field.
     */
    String username, isDone, currentusername;
    Context context;
    ImageView header, profile;
    /**
     * Created in doInBackground after the body is read; onPostExecute uses it only when isDone is
     * non-null.
     */
    private User user;

    public GetUserAsyncTask(Context context, String username, ImageView header, ImageView profile
            , String cureentuser) {
        this.username = username;
        this.context = context;
        this.header = header;
        this.profile = profile;
        // Sent exactly as the caller gave it, without the trim that GetPostAsyncTask applies to
        // its stored name.
        this.currentusername = cureentuser;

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

        BasicNameValuePair curentuserBasicNameValuePair =
                new BasicNameValuePair("curentuser", currentusername);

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
                // readLine strips line breaks, so the XML is parsed from one joined string; the
                // reader uses the platform default charset.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                // Set only once the whole body was read, so a failed request or read leaves it
                // null, which onPostExecute reads as failure.
                isDone = stringBuilder.toString();

                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM
                // element
                NodeList nl = doc.getElementsByTagName("User");

                // A fresh User per run, so nothing from a profile fetched earlier carries over
                // into this one.
                user = new User();
                // With several User elements each one overwrites the same object and the last
                // wins; with none, the User keeps what its constructor gave it.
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

                    user.setId(ID);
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
        // A null isDone means no reply was read, so the image views keep their current content and
        // nothing is written to the database.
        if (isDone != null) {
            // Picasso.load rejects an empty path, so an empty photo field skips the load;
            // otherwise fit() scales the image to the view and the placeholder shows until it
            // arrives.
            if (!user.getUserphoto().isEmpty())
                Picasso.with(context).load(user.getUserphoto()).fit().
                        placeholder(R.drawable.manprofpic).into(profile);
            // The cover photo goes into the header view with its own placeholder, under the same
            // empty check.
            if (!user.getCoverphoto().isEmpty())
                Picasso.with(context).load(user.getCoverphoto()).fit().
                        placeholder(R.drawable.placeholder).into(header);
            // Hands the fetched profile to the app's local Database; the values passed are the
            // ones copied from the reply above, plus getPassword() from the new User, which the
            // parse never sets.
            Database.getDB(context).insertUser(user.getId(),
                    user.getUsername(),
                    user.getPassword(), user.getUserid(),
                    user.getUsermagor(), user.getUsercollege(),
                    user.getUserbio(), user.getUserplace(),
                    user.getUserphone(), user.getUseremail(),
                    user.getUserphoto(), user.getCoverphoto(),
                    user.getAge(), user.getWork(),
                    user.getRegid(), user.getGender(),
                    user.getIsadmin(), user.getColor(),
                    user.getPictureid());
        }
    }
}
