/*
 * Fetches a user's posts from the GET_POST endpoint in the background and shows them in a
 * pull-to-refresh list. doInBackground posts the target username, the to value and the trimmed
 * name of the first stored user as a form. It reads the whole XML reply into isDone and turns each
 * Post element into a Post object in a private list. onPostExecute then appends those posts to the
 * caller's list on the main thread. It shows either the error text or the list, and on a load-more
 * it scrolls to the start of the new batch.
 */
package com.britetia.anaarab.profile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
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

public class GetPostAsyncTask extends AsyncTask<Void, Void, Void> {

	/**
	 * The posts list belongs to the caller and is appended to, not replaced, so repeated runs
	 * accumulate; isloadmore decides whether onPostExecute repositions the list.
	 */
	public GetPostAsyncTask(Context context, String username,
			PullToRefreshListView listView, User user, ProgressBar progressBar,
			TextView textView, String to, ArrayList<Post> posts,
			boolean isloadmore) {
		this.username = username;
		this.context = context;
		this.listView = listView;
		this.user = user;
		this.textView = textView;
		this.progressBar = progressBar;
		this.to = to;
		this.posts = posts;
		this.isLoadMore = isloadmore;
	}

	Context context;
	PullToRefreshListView listView;

	/**
	 * Holds the raw reply body; it stays null when an exception occurs before the body is read,
	 * and onPostExecute uses that to choose the error view.
	 */
	String isDone;

	boolean isLoadMore;

	String username;

	TextView textView;

	String to;

	ProgressBar progressBar;

	User user;

	private ArrayList<Post> posts;
	/** Rows read in the background; onPostExecute adds them to posts on the main thread. */
	private ArrayList<Post> loaded = new ArrayList<Post>();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(Tools.GET_POST);
		httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
		BasicNameValuePair usernameBasicNameValuePair = new BasicNameValuePair(
				"username", username);

		BasicNameValuePair toBasicNameValuePair = new BasicNameValuePair("to",
				to);

		// Taken from the first stored user row and trimmed; an empty user table makes get(0) throw
		// here, in the background thread.
		BasicNameValuePair cureentuserBasicNameValuePair = new BasicNameValuePair(
				"cureentuser",
				Database.getDB(context).getUser().get(0)
						.getUsername().trim());

		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(usernameBasicNameValuePair);
		nameValuePairList.add(toBasicNameValuePair);
		nameValuePairList.add(cureentuserBasicNameValuePair);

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

				// Set before parsing, so a reply that parses to no Post elements still counts as
				// received and shows an empty list.
				isDone = stringBuilder.toString();

				XMLParser parser = new XMLParser();
				Document doc = parser.getDomElement(isDone); // getting DOM element
				// Each Post element becomes one Post, its fields read by child tag name through
				// XMLParser.getValue.
				NodeList nl = doc.getElementsByTagName("Post");
				// looping through all <Post> nodes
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

					// Collected in loaded rather than posts, so the caller's list changes only on
					// the main thread.
					loaded.add(post);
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
		// Runs on every path; after a failed request loaded holds only what was parsed before the
		// failure, usually nothing.
		posts.addAll(loaded);

		if (isDone == null) {
			// A null reply shows textView as the failure notice and hides the progress bar.
			textView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			textView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);

			// A new ProfileAdapter is built over the whole accumulated list on each run.
			listView.setAdapter(new ProfileAdapter(context, posts, user,
					listView, username));

			listView.setVisibility(View.VISIBLE);

			/**
			 * Calculate the index of the first new entry.
			 **/
			int num = posts.size();

			// Traced: 20 posts give 10 through the modulo branch; 25 give 15, then 5, so 5; 13
			// give 3; fewer than 10, such as 7, leave 0.
			int mynum = 0;

			if (num % 10 == 0)
				mynum = 10;
			else {
				while (num > 0) {
					num = num - 10;
					if (num > 0)
						mynum = num;
				}
			}

			if (isLoadMore) {

				/**
				 * Set Listview to the first newly entry.
				 **/
				ListView refreshableView = listView.getRefreshableView();
				// Selects size minus mynum minus one, so 25 posts select index 19 and 20 posts
				// select index 9.
				refreshableView.setSelection(posts.size() - mynum - 1);
				((Activity) context).registerForContextMenu(refreshableView);

				listView.setRight(mynum);

			}

		}

	}

}
