/*
 * Collects a post's text and an optional gallery picture, then sends them with the inner
 * AddPostAsyncTask. studio opens a picker, and onActivityResult turns the returned Uri into a file
 * path kept in imagePath. post starts the task, which reads that path and the username extra from
 * the activity. The task uploads the picture first through UploadActivity.upload, then posts the
 * username, the text and the picture's address to Tools.ADD_POST, and finishes the activity when
 * the reply contains "true".
 */
package com.britetia.anaarab.uploadimage;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.CousProgressDialog;
import com.britetia.anaarab.Utilty.Tools;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * A new post for "username": its text and an optional picture, uploaded first. Ends with RESULT_OK
 * and "isdone" so that the profile reloads.
 */
public class AddPostActivity extends ActionBarActivity {
	/**
	 * Request code passed to startActivityForResult in studio and checked in onActivityResult, so
	 * results from any other request are ignored.
	 */
	private static final int GALLERY_INTENT_CALLED = 3;
	EditText posttext;
	ImageView image;
	String username;
	/**
	 * Null until a picture is picked; post and doInBackground both treat null as "no picture".
	 */
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_post);
		getSupportActionBar().hide();
		username = getIntent().getStringExtra("username");
		posttext = (EditText) findViewById(R.id.posttext);
		image = (ImageView) findViewById(R.id.imageview);
		posttext.setTypeface(Tools.getFont(this));
	}

	public void studio(View v) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_INTENT_CALLED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GALLERY_INTENT_CALLED && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			// The path is found in three tries. With no cursor, the Uri's own path is used.
			// Otherwise the DATA column of the first row is read. If that still leaves null,
			// UploadActivity.copy builds a file from the Uri.
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			imagePath = cursor == null ? uri.getPath() : null;
			int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// column is -1 when the provider has no DATA column, which skips the read and leaves
			// imagePath null for the copy fallback.
			if (column >= 0 && cursor.moveToFirst())
				imagePath = cursor.getString(column);
			if (imagePath == null)
				imagePath = UploadActivity.copy(this, uri);
			// fit() scales the picked picture to the ImageView's size for the preview.
			Picasso.with(this).load(new File(imagePath)).fit().into(image);
		}
	}

	public void post(View v) {
		String text = posttext.getText().toString();
		// A post is refused only when the trimmed text is empty and no picture was picked; text
		// alone or a picture alone is accepted. The untrimmed text is what gets sent.
		if (text.trim().isEmpty() && imagePath == null) {
			Tools.getDialog(this, "", getString(R.string.emptypost));
		} else {
			new AddPostAsyncTask(text).execute();
		}
	}

	private class AddPostAsyncTask extends AsyncTask<Void, Void, Void> {
		String text;
		String isDone;
		CousProgressDialog cousProgressDialog;

		AddPostAsyncTask(String text) {
			this.text = text;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cousProgressDialog = new CousProgressDialog(AddPostActivity.this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			String imageUrl = "";
			if (imagePath != null) {
				// A null name ends the task before the post request, leaving isDone null so that
				// onPostExecute shows the server error. A failed upload therefore never turns into
				// a text-only post.
				String name = UploadActivity.upload(imagePath);
				if (name == null)
					return null;
				// The post stores the picture as an address built from the uploaded file name.
				// With no picture, the image field is sent as the empty string.
				imageUrl = "http://media-host.example/uploads/" + name;
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(Tools.ADD_POST);
			httpPost.addHeader("Content-type", "application/x-www-form-urlencoded");
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("username", username));
			nvps.add(new BasicNameValuePair("post", text));
			nvps.add(new BasicNameValuePair("image", imageUrl));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
				HttpResponse res = httpClient.execute(httpPost);
				InputStream inputStream = res.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				StringBuilder stringBuilder = new StringBuilder();
				String bufferedStrChunk = null;
				while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
					stringBuilder.append(bufferedStrChunk);
				}
				isDone = stringBuilder.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			cousProgressDialog.dismiss();
			// On failure the activity stays open with the text and picture kept, so the user can
			// press post again.
			if (isDone != null && isDone.contains("true")) {
				Intent intent = new Intent();
				intent.putExtra("isdone", "done");
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Tools.getDialog(AddPostActivity.this, "", getString(R.string.errorwithserver));
			}
		}
	}
}
