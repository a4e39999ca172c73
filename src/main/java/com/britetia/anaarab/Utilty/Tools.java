/*
 * Static helpers used across the app. They load the app font, show a message dialog or a styled
 * toast, check connectivity, post notifications that open a chosen activity, and fetch a bitmap
 * over HTTP. The class also holds the web service endpoint URLs as public static fields.
 * displayNotification calls getBitmapFromURL for its large icon, and getToast uses getFont for its
 * text.
 */
package com.britetia.anaarab.Utilty;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britetia.anaarab.MainActivity;
import com.britetia.anaarab.R;
import com.britetia.anaarab.comment.CommentActivity;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.like.LikeActivity;
import com.britetia.anaarab.privatechat.PrivateChatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class Tools {

	/**
	 * Creates a new Typeface from the awr.ttf asset on every call, so each view styled with it
	 * triggers its own load.
	 */
	public static Typeface getFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "awr.ttf");
	}


	/**
	 * The context must be a FragmentActivity; any other context fails the cast with a
	 * ClassCastException. The message is shown in a CouDialog added under the tag
	 * "fragment_edit_name".
	 */
	public static  void getDialog(Context context, String title,
			String message) {
		FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
		CouDialog dialog = new CouDialog(message);
		dialog.show(fm, "fragment_edit_name");
	}


	/**
	 * With no active network, getActiveNetworkInfo returns null and the result is false. A network
	 * that is still connecting already counts as online.
	 */
	public static  boolean isOnline(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Inflates R.layout.toast with no parent and shows it as a long toast pinned to the top of the
	 * screen, yOffset pixels down. For example, ChatActivity passes 400.
	 */
	public  static void getToast(Context context, String thetext, int yOffset) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.toast,
				null);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setTypeface(Tools.getFont(context));
		text.setText(thetext);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP, 0, yOffset);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * All endpoints share one service base and differ only in the trailing method name.
	 */
	public static String loginurl = "https://webservice.example/anaarabi/WebService.asmx/login";
	public static String signupurl = "https://webservice.example/anaarabi/WebService.asmx/normalSignup";
	public static String getchatbytype = "https://webservice.example/anaarabi/WebService.asmx/getChatbyType";
	public static String GET_CHAT = "https://webservice.example/anaarabi/WebService.asmx/getChat";
	public static String GET_PRIVATECHAT = "https://webservice.example/anaarabi/WebService.asmx/getPrivateChat";
	public static String GET_Follower = "https://webservice.example/anaarabi/WebService.asmx/getFollwrsCount";
	public static String SEND_MESSAGE = "https://webservice.example/anaarabi/WebService.asmx/sendMessage";
	public static String SEND_PRIVATEMESSAGE = "https://webservice.example/anaarabi/WebService.asmx/sendPrivateMessage";
	public static String GET_POST = "https://webservice.example/anaarabi/WebService.asmx/getPost";
	public static String GET_USER_DATA = "https://webservice.example/anaarabi/WebService.asmx/getUserData";
	public static String AddLike = "https://webservice.example/anaarabi/WebService.asmx/addLike";
	public static String UnLike = "https://webservice.example/anaarabi/WebService.asmx/unLike";
	public static String UnFriend = "https://webservice.example/anaarabi/WebService.asmx/unFriend";
	public static String AddFriend = "https://webservice.example/anaarabi/WebService.asmx/addFriend";
	public static String GET_COMMENT = "https://webservice.example/anaarabi/WebService.asmx/getComment";
	public static String GET_LIKE = "https://webservice.example/anaarabi/WebService.asmx/getLikes";
	public static String SIGN_UP = "https://webservice.example/anaarabi/WebService.asmx/signup";
	public static String ADD_POST = "https://webservice.example/anaarabi/WebService.asmx/addPost";
	public static String ADD_COMMENT = "https://webservice.example/anaarabi/WebService.asmx/addComment";
	public static String GET_ANIME = "https://webservice.example/anaarabi/WebService.asmx/getAnime";
	public static String ADD_ANIME = "https://webservice.example/anaarabi/WebService.asmx/addAnime";
	public static String GET_FRIENDS = "https://webservice.example/anaarabi/WebService.asmx/getFriends";
	public static String SEARCH = "https://webservice.example/anaarabi/WebService.asmx/search";
	public static String GET_NEWS = "https://webservice.example/anaarabi/WebService.asmx/getNews";
	public static String GET_PRIVATE = "https://webservice.example/anaarabi/WebService.asmx/getAllPrivateChat";
	public static String REPORT = "https://webservice.example/anaarabi/WebService.asmx/report";
	
	/**
	 * text carries fields separated by "-". For "x-42-hello", the post id or person2 is "42". For
	 * a private chat the title is "42" and the content is "hello"; the split with limit 3 keeps
	 * any further dashes in the message. A text with no dash throws ArrayIndexOutOfBoundsException
	 * for these activity types.
	 */
	public static void displayNotification(Context c,Class cls,String ticker,String title,String text,String image) {


		// The random value runs from 0 to 499. It serves as both the notification id and the
		// PendingIntent request code, so two notifications that draw the same number share one
		// slot.
		int mNotificationId = (int) (Math.random() * 500);
		Intent notificationIntent = new Intent(c, cls);
		if(cls==CommentActivity.class){
		notificationIntent.putExtra("postid",text.split("-")[1].trim());
		}
		if(cls==PrivateChatActivity.class){
			// person1 is the trimmed username of the first user row in the local database.
			notificationIntent.putExtra("person1",Database.getDB(c).getUser().get(0).getUsername().trim());
			notificationIntent.putExtra("person2",text.split("-")[1].trim());
		}
		if(cls==LikeActivity.class || cls==MainActivity.class){
			notificationIntent.putExtra("postid",text.split("-")[1].trim());
		}
		// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so the extras just set
		// are the ones delivered on tap.
		PendingIntent contentIntent = PendingIntent.getActivity(c,
				mNotificationId, notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager mNotifyMgr = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(c);
		Bitmap bit;
		// The app icon is the default large icon. When an image URL is given, the downloaded
		// bitmap replaces it, and that bitmap is null if the download fails.
		bit= BitmapFactory.decodeResource(c.getResources(), R.drawable.icon);
		if(image!=null){
		bit=getBitmapFromURL(image.trim());
		}
		
		
		if(cls==PrivateChatActivity.class){
			
			builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon)
			.setLargeIcon(bit).setTicker(ticker)
			.setWhen(System.currentTimeMillis()).setAutoCancel(true)
			.setContentTitle(text.split("-")[1]).setContentText(text.split("-", 3)[2]);
		}
		else{
		builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.icon)
				.setLargeIcon(bit).setTicker(ticker)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(title).setContentText(title);
		}
		Notification n = builder.getNotification();

		// Adds the default sound, vibration and lights to this notification.
		n.defaults |= Notification.DEFAULT_ALL;

		mNotifyMgr.notify(mNotificationId, n);
	}

	/** A message's text as one entry of a chat log can hold it: "-_-" ends an entry, so a word joiner breaks it up, unseen. */
	public static String chatText(String text) {
		return text.replace("-_-", "-\u2060_-");
	}

	/**
	 * Runs the download on an AsyncTask, but get() makes the caller wait for the result, so the
	 * method is synchronous. It returns null when the URL, connection or decoding fails, or when
	 * the wait is interrupted or fails.
	 */
	public static Bitmap getBitmapFromURL(final String src) {
		Bitmap result=null;

		try {
			result= (new AsyncTask<Bitmap, Bitmap, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Bitmap... params) {
					Bitmap result=null;
					try {
						URL url = new URL(src);
						HttpURLConnection connection = (HttpURLConnection) url
								.openConnection();
						connection.setDoInput(true);
						connection.connect();
						InputStream input = connection.getInputStream();
						// decodeStream returns null when the bytes are not a decodable image.
						result=BitmapFactory.decodeStream(input);
						input.close();
						connection.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
			}).execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return result;
	}
}
