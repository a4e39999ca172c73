/*
 * Shared helpers for the app's screens: web service endpoint addresses, the app font, a message
 * dialog, a connectivity check, a styled toast and a status-bar notification builder.
 * displayNotification ties several of these together: it may read the signed-in user from the
 * database, may download a large icon through getBitmapFromURL, and opens one of several
 * activities with extras parsed from its text argument. chatText escapes message text before it
 * goes into a chat log whose entries are joined by "-_-".
 */
package com.sytevel.marhaba.Utilty;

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

import com.sytevel.marhaba.MainActivity;
import com.sytevel.marhaba.R;
import com.sytevel.marhaba.comment.CommentActivity;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.User;
import com.sytevel.marhaba.like.LikeActivity;
import com.sytevel.marhaba.privatechat.PrivateChatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class Tools {
	 /**
	  * All endpoints are methods of one web service on one host, so a host change touches each of
	  * these fields.
	  */
	 public static String loginurl="https://203.0.113.10/webservice.asmx/login";
	 public static String signupurl="https://203.0.113.10/webservice.asmx/normalSignup";
	public static String getchatbytype="https://203.0.113.10/webservice.asmx/getChatbyType";
	public static String GET_CHAT="https://203.0.113.10/webservice.asmx/getChat";
	public static String GET_PRIVATECHAT="https://203.0.113.10/webservice.asmx/getPrivateChat";
	public static String GET_Follower="https://203.0.113.10/webservice.asmx/getFollwrsCount";
	public static String SEND_MESSAGE="https://203.0.113.10/webservice.asmx/sendMessage";
	public static String SEND_PRIVATEMESSAGE="https://203.0.113.10/webservice.asmx/sendPrivateMessage";
	public static String GET_POST="https://203.0.113.10/webservice.asmx/getPost";
	public static String GET_USER_DATA="https://203.0.113.10/webservice.asmx/getUserData";
	public static String AddLike="https://203.0.113.10/webservice.asmx/addLike";
	public static String UnLike="https://203.0.113.10/webservice.asmx/unLike";
	public static String UnFriend="https://203.0.113.10/webservice.asmx/unFriend";
	public static String AddFriend="https://203.0.113.10/webservice.asmx/addFriend";
	public static String GET_COMMENT="https://203.0.113.10/webservice.asmx/getComment";
	public static String GET_LIKE="https://203.0.113.10/webservice.asmx/getLikes";
	public static String SIGN_UP="https://203.0.113.10/webservice.asmx/signup";
	public static String ADD_POST="https://203.0.113.10/webservice.asmx/addPost";
	public static String ADD_COMMENT="https://203.0.113.10/webservice.asmx/addComment";
	public static String GET_ANIME="https://203.0.113.10/webservice.asmx/getAnime";
	public static String ADD_ANIME="https://203.0.113.10/webservice.asmx/addAnime";
	public static String GET_FRIENDS="https://203.0.113.10/webservice.asmx/getFriends";
	public static String SEARCH="https://203.0.113.10/webservice.asmx/search";
	public static String GET_NEWS="https://203.0.113.10/webservice.asmx/getNews";
	public static String GET_PRIVATE="https://203.0.113.10/webservice.asmx/getAllPrivateChat";
	public static String REPORT="https://203.0.113.10/webservice.asmx/report";
	
	/**
	 * Loads the font from assets on every call, so each caller gets its own Typeface object.
	 */
	public static Typeface getFont(Context con)
	{
		return Typeface.createFromAsset(con.getAssets(), "awr.ttf");
	}
	/**
	 * Shows message in a CouDialog through the activity's support fragment manager; con must be a
	 * FragmentActivity, or the cast throws ClassCastException.
	 */
	public static void getDialog(Context con,String title,String message)
	{
		FragmentManager fm = ((FragmentActivity)con).getSupportFragmentManager();
		CouDialog dialog = new CouDialog(message);
		dialog.show(fm, "fragment_edit_name");		
		
		
	}
	
	 public static boolean isOnline(Context con)
	 {

	        ConnectivityManager cm =
	            (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        // A network that is still connecting already counts as online; with no active network
	        // the result is false.
	        return netInfo != null && netInfo.isConnectedOrConnecting();
	 }
	/**
	 * Shows a long toast that uses the toast layout and the app font, pinned to the top of the
	 * screen and yOffset pixels down.
	 */
	public static void getToast(Context con,String thetext,int yOffset)
		{
		 LayoutInflater inflater = (LayoutInflater) con
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.toast,
                null);

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setTypeface(Tools.getFont(con));
        text.setText(thetext);

        Toast toast = new Toast(con);
        toast.setGravity(Gravity.TOP, 0,yOffset);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
		}
	public static void displayNotification(Context context,Class clas,String ticker,String title,String text,String image) {
		// A random id from 0 to 499 serves as both the PendingIntent request code and the
		// notification id, so two calls that draw the same id replace the earlier notification.
		int id=(int) (Math.random() * 500);
		Intent notificationIntent = new Intent(context,clas);
		if(clas==CommentActivity.class)
		{
		 // text is read as dash-separated fields: for "Comment-42" the second field "42" becomes
		 // postid, and a text without a dash throws ArrayIndexOutOfBoundsException.
		 notificationIntent.putExtra("postid", text.split("-")[1].trim());	
		}
		if(clas==PrivateChatActivity.class)
		{
			// The signed-in user is the first row of the user table; an empty table throws here.
			User mainuser=Database.getDB(context).getUser().get(0);
			notificationIntent.putExtra("person1", mainuser.getUsername().trim());
			notificationIntent.putExtra("person2", text.split("-")[1].trim());
		}
		if(clas==LikeActivity.class||clas==MainActivity.class)
		{
			notificationIntent.putExtra("postid", text.split("-")[1].trim());

		}
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a tap
		// delivers the extras set above.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				notificationIntent,
		        PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationManager nm = (NotificationManager) context.
		        getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Bitmap bit=BitmapFactory.decodeResource(context.getResources(),
		        R.drawable.icon);
		if(image!=null)
		{
			// A given image URL is downloaded synchronously, so this call waits on the network; if
			// the download fails, bit becomes null and no large icon is shown.
			bit=getBitmapFromURL(image.trim());
		}
		if(clas==PrivateChatActivity.class)
		{
			
			// For private chats the second field is the title and everything after the second dash
			// is the body: "msg-Ali-hi-there" gives the title "Ali" and the text "hi-there".
			builder.setContentIntent(contentIntent)
	                .setSmallIcon(R.drawable.icon)
	                .setLargeIcon(bit)
	                .setTicker(ticker)
	                .setWhen(System.currentTimeMillis())
	                .setAutoCancel(true)
	                .setContentTitle(text.split("-")[1])
	                .setContentText(text.split("-", 3)[2]);

			
		}
		else
		{
		// All other notifications show title as both the title and the body text.
		builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(bit)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(title);
		}
		Notification n = builder.getNotification();
		// DEFAULT_ALL adds the default sound, vibration and lights.
		n.defaults |= Notification.DEFAULT_ALL;
		nm.notify(id, n);
	}
	
	/** A message's text as one entry of a chat log can hold it: "-_-" ends an entry, so a word joiner breaks it up, unseen. */
	public static String chatText(String text) {
		// For "ok -_- fine" a U+2060 goes between the dash and the underscore, so splitting the
		// log on "-_-" no longer cuts the message, while the text looks the same.
		return text.replace("-_-", "-\u2060_-");
	}

	/**
	 * Downloads and decodes an image in an AsyncTask, but get() blocks the calling thread until
	 * the task ends, so the result is returned directly; a failure inside the task, an
	 * interruption or an execution error all give null.
	 */
	public static Bitmap getBitmapFromURL(final String src) {
		try 
		{
			return  new AsyncTask<Bitmap, Bitmap, Bitmap>()
			{
				@Override
				protected Bitmap doInBackground(Bitmap... params) 
				{
					try {
				        URL url = new URL(src);
				        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				        connection.setDoInput(true);
				        connection.connect();
				        InputStream input = connection.getInputStream();
				        // decodeStream gives null when the data is not a decodable image.
				        Bitmap myBitmap = BitmapFactory.decodeStream(input);
				        input.close();
				        connection.disconnect();
						return myBitmap;
				    } catch (Exception e) {
				        e.printStackTrace();
				        return null;
				    }
				}
				
			}.execute().get();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return null;
	    
	}

}
