/*
 * Loads one user's full profile from the GET_USER_DATA endpoint in the background and shows their
 * photo and cover. doInBackground posts the viewed username and the current user's name as a form
 * and reads the XML reply into isDone. It copies the fields of the User element into a new User.
 * onPostExecute runs on the main thread, loads the two images with Picasso and writes the fetched
 * user into the local database through insertUser. The later steps run only if a reply was read.
 */
package com.britetia.anaarab.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.Utilty.XMLParser;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.User;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

	public GetUserAsyncTask(Context context, String username,
			ImageView header, ImageView profile, String cureentuser) {
		this.username = username;
		this.context = context;
		this.header = header;
		this.profile = profile;

		// Sent to the server under the key "curentuser".
		currentusername = cureentuser;

	}

	Context context;

	ImageView header;
	ImageView profile;

	/**
	 * Holds the raw reply; it stays null when the request or reading fails, which makes
	 * onPostExecute skip all display and storage.
	 */
	String isDone;

	String username;

	String currentusername;

	private User user;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(Tools.GET_USER_DATA);
		httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
		BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair(
				"username", username);

		BasicNameValuePair curentuserBasicNameValuePair = new BasicNameValuePair(
				"curentuser", currentusername);

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(usernameBasicNameValuePair);
		nameValuePairList.add(curentuserBasicNameValuePair);

		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					nameValuePairList, "utf-8");
			httpPost.setEntity(urlEncodedFormEntity);
			try {
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();

				InputStream inputStream = httpEntity.getContent();
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				StringBuilder stringBuilder = new StringBuilder();
				String bufferedStrChunk = null;
				while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
					stringBuilder.append(bufferedStrChunk);
				}

				isDone = stringBuilder.toString();

				XMLParser parser = new XMLParser();
				Document doc = parser.getDomElement(isDone); // getting DOM element
				NodeList nl = doc.getElementsByTagName("User");
				// looping through all <User> nodes

				user = new User();
				// The user object is created only after a reply was read, and every User element
				// writes into it, so the last one wins and an empty reply leaves a fresh User.
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					// ID goes straight onto the user; the other values pass through locals first.
					user.setId(parser.getValue(e, "ID"));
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
				System.out
						.println("First Exception coz of HttpResponese :" + cpe);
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

		// isDone and user are set in the same block after a reply arrives, so a non-null isDone
		// means user exists.
		if (isDone != null) {

			// fit() scales each image to its target view; empty addresses leave the current image
			// in place.
			if (!user.getUserphoto().isEmpty())
				Picasso.with(context).load(user.getUserphoto()).fit()
						.placeholder(R.drawable.manprofpic).into(profile);

			if (!user.getCoverphoto().isEmpty())
				Picasso.with(context).load(user.getCoverphoto()).fit()
						.placeholder(R.drawable.placeholder).into(header);

			// Update user info
			Database db = Database.getDB(context);
			// Writes only the values passed to insertUser; IsFriend and Ban are set on the user
			// but not stored.
			db.insertUser(user.getId(), user.getUsername(), user.getPassword(),
					user.getUserid(), user.getUsermagor(),
					user.getUsercollege(), user.getUserbio(),
					user.getUserplace(), user.getUserphone(),
					user.getUseremail(), user.getUserphoto(),
					user.getCoverphoto(), user.getAge(), user.getWork(),
					user.getRegid(), user.getGender(), user.getIsadmin(),
					user.getColor(), user.getPictureid());

		}

	}

}
