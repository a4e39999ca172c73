/*
 * Lets the signed-in user edit their phone, city and email and replace their profile or cover
 * photo, starting from the first user row in the local database. A photo change takes two activity
 * round trips. The gallery picker returns under GALLERY_INTENT_CALLED, and the picked file's path
 * is then handed to UploadActivity, which returns under DONE_UPLUDE with the uploaded image name.
 * The type field carries the choice of "profile" or "cover" across both trips. Save hands the
 * three text fields and any uploaded image addresses to EditUserAsyncTask.
 */
package com.britetia.anaarab.profile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetia.anaarab.MainActivity;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.chats.EditUserAsyncTask;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.User;
import com.britetia.anaarab.uploadimage.Config;
import com.britetia.anaarab.uploadimage.UploadActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EditProfileActivity extends ActionBarActivity {
	/**
	 * Filled from the stored user in onCreate and read back only when save runs.
	 */
	EditText phonenumber;
	EditText city;
	EditText theemail;
	ImageView profileimage;
	ImageView coverimage;

	/**
	 * Set to "profile" or "cover" by the two edit handlers before the picker opens, and passed to
	 * UploadActivity after the pick; calling studio() on its own leaves whatever value was set
	 * last, or null.
	 */
	private String type;

	/**
	 * The two image strings are reset to empty in onCreate and get a full image address only after
	 * a successful upload; save sends all five exactly as they stand at that moment.
	 */
	private String strprofileimage, strcoverimage, stremail, strcity,
			strphone;

	/**
	 * The two request codes (2 here, 1 for DONE_UPLUDE) must stay distinct, because
	 * onActivityResult tells the picker result from the upload result only by them.
	 */
	public static final int GALLERY_INTENT_CALLED = 2;

	/**
	 * Built from the resolved gallery path; launchUploadActivity reads it, so it must be set
	 * before that call.
	 */
	private Uri fileUri; // path of the selected image

	public static final int MEDIA_TYPE_IMAGE = 55;
	public static final int MEDIA_TYPE_VIDEO = 66;

	/**
	 * Uses MainActivity's simple name, so log lines from this class appear under that tag.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final int DONE_UPLUDE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);

		phonenumber = (EditText) findViewById(R.id.phonenumber);
		phonenumber.setTypeface(Tools.getFont(this));

		city = (EditText) findViewById(R.id.city);
		city.setTypeface(Tools.getFont(this));

		theemail = (EditText) findViewById(R.id.theemail);
		theemail.setTypeface(Tools.getFont(this));

		profileimage = (ImageView) findViewById(R.id.profileimage);
		coverimage = (ImageView) findViewById(R.id.coverimage);

		// Only the first stored user row is shown; an empty user table makes get(0) throw.
		User user = Database.getDB(this).getUser().get(0);

		phonenumber.setText(user.getUserphone());
		city.setText(user.getUserplace());
		theemail.setText(user.getUseremail());

		// Reset so that save sends empty image fields unless an upload on this screen has replaced
		// them.
		strprofileimage="";strcoverimage="";
		
		// Loads an image only when the stored address is non-empty; otherwise the layout's own
		// image stays.
		if (!user.getUserphoto().isEmpty())
			Picasso.with(this).load(user.getUserphoto())
					.placeholder(R.drawable.manprofpic).into(profileimage);

		if (!user.getCoverphoto().isEmpty())
			Picasso.with(this).load(user.getCoverphoto())
					.placeholder(R.drawable.placeholder).into(coverimage);

		setActionbar();
	}

	/**
	 * Set custom actionbar
	 */
	public void setActionbar() {
		final ActionBar actionBar = getSupportActionBar();

		// keep the screen on and lock to portrait
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view must be inflated before the title is looked up, since ActionbarTitle
		// comes from custom_actionbar.
		actionBar.setCustomView(R.layout.custom_actionbar);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(getString(R.string.actionbarcolor))));

		TextView txthead = (TextView) findViewById(R.id.ActionbarTitle);

		txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);

		txthead.setText(getString(R.string.edit));

	}

	/**
	 * Change profile photo
	 * 
	 * @param v
	 */
	public void editprofilepic(View v) {
		// The type must be set before studio(), because the gallery result later forwards this
		// field to the upload step.
		type = "profile";
		studio();
	}

	/**
	 * Change cover photo
	 * 
	 * @param v
	 */
	public void editcoverphoto(View v) {
		type = "cover";
		studio();
	}

	/**
	 * Save data
	 * 
	 * @param v
	 */
	public void save(View v) {
		stremail = theemail.getText().toString();
		strcity = city.getText().toString();
		strphone = phonenumber.getText().toString();

		// The image strings stay empty unless an upload succeeded since onCreate, so the task gets
		// empty image fields in that case.
		new EditUserAsyncTask(EditProfileActivity.this, strprofileimage,
				strcoverimage, stremail, strcity, strphone).execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes require RESULT_OK, so a cancelled picker or upload changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == DONE_UPLUDE) {

				// This local type comes from the upload result intent and hides the field of the
				// same name.
				String type = data.getStringExtra("type");
				String theimag = data.getStringExtra("imgurl");

				// in case any thing go wrong
				if (type == null || theimag == null) {

					// Posting to a Handler defers the dialog until onActivityResult has returned.
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							Tools.getDialog(EditProfileActivity.this, "",
									getString(R.string.errorwithuplude));
						}
					});
					// Returning here keeps a result with a missing extra away from the image
					// fields.
					return;
				}

				// Uses contains, so any returned type that includes "error" anywhere counts as a
				// failed upload.
				if (type.contains("error")) { // in case any thing go wrong
					Tools.getDialog(EditProfileActivity.this, "",
							getString(R.string.errorwithuplude));

				}

				else {
					// Any non-error type other than "profile" updates the cover; in both cases the
					// returned name, such as abc.jpg, is appended to the fixed uploads address,
					// shown, and kept for save.
					if (type.equals("profile")) {
						Picasso.with(EditProfileActivity.this)
								.load("http://media-host.example/uploads/"
										+ theimag)
								.placeholder(R.drawable.placeholder)
								.into(profileimage);

						strprofileimage = "http://media-host.example/uploads/"
								+ theimag;
					} else {

						Picasso.with(EditProfileActivity.this)
								.load("http://media-host.example/uploads/"
										+ theimag)
								.placeholder(R.drawable.placeholder)
								.into(coverimage);

						strcoverimage = "http://media-host.example/uploads/"
								+ theimag;
					}
				}

			}

			if (requestCode == GALLERY_INTENT_CALLED) {

				if (resultCode == RESULT_OK
						&& requestCode == GALLERY_INTENT_CALLED) {
					Uri selectedImageUri = data.getData();

					// When the media store gives no file path, UploadActivity.copy supplies one
					// instead.
					String selectedImagePath = getPath(selectedImageUri);
					if (selectedImagePath == null)
						selectedImagePath = UploadActivity.copy(this, selectedImageUri);
					fileUri = Uri.parse(selectedImagePath);

				}
				// Forwards the type field chosen before the picker opened, not a value from this
				// result.
				launchUploadActivity(true, type);
			}
		}
	}

	/**
	 * Get real path for the uri
	 * 
	 * @param uri
	 * @return
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// Asks only for the DATA column; a missing column yields null, and a null cursor falls
			// back to the URI's own path.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = column_index < 0 ? null : cursor.getString(column_index);
			} else
				path = uri.getPath();
		}
		return path;
	}

	public void studio() {
		Intent intent = new Intent();
		intent.setType("image/*");

		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, "Select Picture"),
				GALLERY_INTENT_CALLED);
	}

	/**
	 * Launching upload acticity
	 */
	private void launchUploadActivity(boolean isImage, String type) {

		// UploadActivity's answer comes back under DONE_UPLUDE with the "type" and "imgurl" extras
		// that the first branch reads.
		Intent i = new Intent(EditProfileActivity.this, UploadActivity.class);
		i.putExtra("filePath", fileUri.getPath());
		i.putExtra("isImage", isImage);
		i.putExtra("type", type);
		startActivityForResult(i, DONE_UPLUDE);

	}

	/**
	 * Creating file uri to store image/video
	 */
	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * returning image / video
	 */
	private static File getOutputMediaFile(int type) {

		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Config.IMAGE_DIRECTORY_NAME);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			// A directory that cannot be created gives null instead of a file.
			if (!mediaStorageDir.mkdirs()) {
				Log.d(TAG, "Oops! Failed create "
						+ Config.IMAGE_DIRECTORY_NAME + " directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.getDefault()).format(new Date());
		File mediaFile = null;

		// Names are IMG_ or VID_ plus a yyyyMMdd_HHmmss timestamp in the public Pictures folder
		// under Config.IMAGE_DIRECTORY_NAME; any other type code gives null.
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

}
