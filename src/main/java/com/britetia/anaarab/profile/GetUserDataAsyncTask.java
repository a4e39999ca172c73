/*
 * Fetches one user's profile over HTTP in the background, fills a caller-owned User with it, and
 * then either shows the no-connection text or hands off to GetPostAsyncTask to load that user's
 * posts. doInBackground posts the profile username and the locally stored current user as a form.
 * It keeps the raw response body in isDone and copies each User element's fields into user.
 * onPostExecute then reads isDone to choose a path, so the shared user and posts objects pass
 * unchanged from the caller through this task to the post loader.
 */
package com.britetia.anaarab.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.Utilty.XMLParser;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Post;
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

public class GetUserDataAsyncTask extends AsyncTask<Void, Void, Void> {
	/**
	 * isDone holds the whole response body; it stays null when the request or the body reading
	 * throws, which onPostExecute treats as no connection.
	 */
	String isDone, username;
	Context context;
	PullToRefreshListView listView;
	ArrayList<Post> posts;
	/**
	 * Filled in place rather than replaced, so the caller and the later post task see the same
	 * object.
	 */
	private User user;
	TextView textView ;
	ProgressBar progressBar ;


	public GetUserDataAsyncTask(Context context, String username,
			PullToRefreshListView list, ProgressBar progressBar,TextView textView,
			User user, ArrayList<Post> posts) {
		this.username = username;
		this.context = context;
		this.listView = list;
		this.textView=textView;
		this.user = user;
		this.posts = posts;
		this.progressBar=progressBar;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... param) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(Tools.GET_USER_DATA);

		httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");

		BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair(
				"username", username);
		// The requester's name, sent as curentuser, is read from the first user the local database
		// returns.
		BasicNameValuePair curentuserBasicNameValuePair = new BasicNameValuePair(
				"curentuser", Database.getDB(context).getUser().get(0)
						.getUsername());

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(usernameBasicNameValuePair);
		nameValuePairList.add(curentuserBasicNameValuePair);
		try {

			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					nameValuePairList, "utf-8");

			httpPost.setEntity(urlEncodedFormEntity);

			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();
				// No charset is given, so the body is decoded with the platform default.
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				StringBuilder stringBuilder = new StringBuilder();
				String bufferedStrChunk = null;
				// readLine drops line breaks, so lines are joined without them; for example the
				// lines "<a>" and "</a>" become "<a></a>".
				while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
					stringBuilder.append(bufferedStrChunk);
				}
				isDone = stringBuilder.toString();

				XMLParser parser = new XMLParser();

				Document doc = parser.getDomElement(isDone);

				NodeList nl = doc.getElementsByTagName("User");

				// Every User element overwrites the same user object, so with several elements the
				// last one wins. With none, user keeps its prior values and the post load still
				// starts.
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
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
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// Null means the HTTP exchange failed; an empty or User-less body still counts as success
		// here.
		if (isDone==null) {
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		else {
			
			// Loads the first page of 10 posts into the shared list; false marks this as the
			// initial load, unlike the true that ProfileActivity passes for load-more.
			new GetPostAsyncTask(context, username, listView, user,progressBar,textView, "10",
					posts, false).execute();
			
		}

	}
}
