/*
 * Sends the stored user's profile to the server address in Tools.SIGN_UP as a URL-encoded POST,
 * with new place, phone, email and photo values merged in. When the server answers success, the
 * merged values are written to the local user table. doInBackground merges the edits held by the
 * constructor with the first user from Database, sends the request, and keeps the text of the
 * first "string" element of the XML reply in isDone for onPostExecute. Because doInBackground
 * overwrites the fields with the merged values, onPostExecute stores exactly what was sent.
 */
package com.britetia.anaarab.chats;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.CousProgressDialog;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.Utilty.XMLParser;
import com.britetia.anaarab.database.Database;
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

public class EditUserAsyncTask extends AsyncTask<Void, Void, Void> {
    Context context;
    /**
     * place, phone and email must be non-null, since isEmpty is called on them directly. The two
     * image values may be null.
     */
    String place, phone, email, imageprofile, imagecover;
    /**
     * Holds the raw reply, then the text of the first "string" element. It stays null if the
     * request or the reading fails, and is null when the reply has no such element.
     */
    String isDone;
    CousProgressDialog cousProgressDialog;

    public EditUserAsyncTask(Context context, String imageprofile, String imagecover, String email, String place, String phone) {
        this.context = context;
        this.imageprofile = imageprofile;
        this.imagecover = imagecover;
        this.email = email;
        this.place = place;
        this.phone = phone;
    }

    @Override
    protected void onPreExecute() {
        // The dialog made here is dismissed at the end of onPostExecute, whatever the outcome.
        cousProgressDialog = new CousProgressDialog(context);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
// create HTTP client object to send request to server
        HttpClient httpClient = new DefaultHttpClient();

        // create new POST Request to send data to the server
        HttpPost httppost = new HttpPost(Tools.SIGN_UP);


        // At least one user must be stored. The first one supplies every field that is not being
        // edited, including the username, password and regid.
        User user = Database.getDB(context).getUser().get(0);


            httppost.addHeader(
                    "Content-type",
                    "application/x-www-form-urlencoded");

        BasicNameValuePair username = new BasicNameValuePair("username", user.getUsername().trim());
        BasicNameValuePair password = new BasicNameValuePair("password", user.getPassword());
        BasicNameValuePair userid = new BasicNameValuePair("userid", user.getUserid());
        BasicNameValuePair usermagor = new BasicNameValuePair("usermagor", user.getUsermagor());
        BasicNameValuePair usercollege = new BasicNameValuePair("usercollege", user.getUsercollege());
        BasicNameValuePair userbio = new BasicNameValuePair("userbio", user.getUserbio());
        // Empty fields keep the values already stored for the user
        if (place.isEmpty())
            place = user.getUserplace();
        BasicNameValuePair userplace = new BasicNameValuePair("place", place);
        if (phone.isEmpty())
            phone = user.getUserphone();
        BasicNameValuePair userphone = new BasicNameValuePair("phone", phone);
        if (email.isEmpty())
            email = user.getUseremail();
        BasicNameValuePair useremail = new BasicNameValuePair("email", email);


        // Images fall back when null as well as when empty: null or "" both become the stored
        // photo, while "x.jpg" is sent as is.
        if (imageprofile != null) {
            if (imageprofile.isEmpty())
                imageprofile = user.getUserphoto();
        }
        else
            imageprofile = user.getUserphoto();
        BasicNameValuePair userphoto = new BasicNameValuePair("photo", imageprofile);

        if (imagecover != null) {
            if (imagecover.isEmpty())
                imagecover = user.getCoverphoto();
        }
        else
            imagecover = user.getCoverphoto();

        BasicNameValuePair usercoverphoto = new BasicNameValuePair("coverphoto", imagecover);
        BasicNameValuePair age = new BasicNameValuePair("age", user.getAge());
        BasicNameValuePair work = new BasicNameValuePair("work", user.getWork());
        BasicNameValuePair regid = new BasicNameValuePair("regid", user.getRegid());

        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(username);
        nameValuePairList.add(password);
        nameValuePairList.add(userid);
        nameValuePairList.add(usermagor);
        nameValuePairList.add(usercollege);
        nameValuePairList.add(userbio);
        nameValuePairList.add(userplace);
        nameValuePairList.add(userphone);
        nameValuePairList.add(useremail);
        nameValuePairList.add(userphoto);
        nameValuePairList.add(usercoverphoto);
        nameValuePairList.add(age);
        nameValuePairList.add(work);
        nameValuePairList.add(regid);
        try {
            // The encoded body follows the order of the list, and values are encoded as UTF-8.
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList, "utf-8");

            httppost.setEntity(urlEncodedFormEntity);
            try {
                // Execute HTTP Post Request
                HttpResponse httpresponse = httpClient.execute(httppost);

                InputStream inputStream = httpresponse.getEntity().getContent();


                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();

                String bufferedStrChunk = null;

                // readLine drops line breaks, so a reply over several lines is joined into one
                // string before parsing.
                while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                    stringBuilder.append(bufferedStrChunk);
                }
                isDone = stringBuilder.toString();
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(isDone); // getting DOM element
                // Only the first "string" element is read, and any later ones are ignored.
                NodeList nl = doc.getElementsByTagName("string");
                Element e = (Element) nl.item(0);
                isDone = e == null ? null : e.getTextContent();


            } catch (ClientProtocolException cpe) {
                System.out.println("First Exception coz of HttpResponese :"
                        + cpe);
                cpe.printStackTrace();
            } catch (IOException ioe) {
                System.out.println("Second Exception coz of HttpResponse :"
                        + ioe);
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
        // The checks run in order. Null means the request failed or the reply had no "string"
        // element. "false" is tested before "true", so a reply containing both counts as failure.
        // Text with neither word changes nothing and only closes the dialog.
        if (isDone == null) {
            Tools.getDialog(context, "", context.getString(R.string.errorwithserver));
        }else if (isDone.contains("false")) {
            Tools.getDialog(context, "", context.getString(R.string.errorup));
        } else if (isDone.contains("true")) {

            // Each merged value is written with updateAny, so a field left empty keeps the value
            // already stored. The screen is then finished, which requires the context to be an
            // Activity.
            Database.getDB(context).updateAny("Tbl_Users", "Fld_Place", place);
            Database.getDB(context).updateAny("Tbl_Users", "Fld_Phone", phone);
            Database.getDB(context).updateAny("Tbl_Users", "Fld_Email", email);
            Database.getDB(context).updateAny("Tbl_Users", "Fld_Photo", imageprofile);
            Database.getDB(context).updateAny("Tbl_Users", "Fld_CoverPhoto", imagecover);
            ((Activity)context).finish();
        }
        cousProgressDialog.dismiss();

    }
}
