/*
 * Shows one chat room, chosen by the uniqname of the Chat passed in the intent. A CountDownTimer
 * runs a GetChatAsyncTask every three seconds to refresh the list. The send button posts text
 * through SendMessageAsyncTask at most once per three seconds, and never for a user marked "ban".
 * An emoji grid can replace the keyboard; opening and closing it moves the input bar off and back
 * onto the bottom edge. The timer is cancelled in onDestroy.
 */
package com.britetia.anaarab.chats;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Chat;

import java.util.List;

public class ChatActivity extends ActionBarActivity {
	RelativeLayout layout;
	GridView gridView;
	RelativeLayout smiles;
	RelativeLayout toolsBar;
	CountDownTimer timer;
	private TextView noconnection;

	/**
	 * Checked on every timer tick. When true, the tick cancels the timer instead of fetching.
	 */
	private boolean exit;

	List<String> wordList;


	ListView listViewChat;

	EditText text;
	ImageView btnSendMessage;
	ImageView btnShowSmile;
	private TextView txthead;
	/**
	 * Send gate: false for three seconds after each accepted tap.
	 */
	boolean click;
	String username;
	/**
	 * The chat's uniqname from the intent. It is sent with every fetch and send, and shown as the
	 * action bar title.
	 */
	String uniqid;
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The intent must carry a Serializable Chat under "chat"; without it, chat is null and the
		// next line throws.
		Chat chat=(Chat) getIntent().getSerializableExtra("chat");
		uniqid=chat.getUniqname();
		// The current user is taken as the first row of the local user table.
		username=Database.getDB(this).getUser().get(0).getUsername().trim();
		smiles = (RelativeLayout) findViewById(R.id.clipme);
		toolsBar = (RelativeLayout) findViewById(R.id.rr);

		noconnection = (TextView) findViewById(R.id.noconnection);
		noconnection.setTypeface(Tools.getFont(this));
		noconnection.setVisibility(View.INVISIBLE);
		// Connectivity is checked only once here. The polling task also receives noconnection.
		if (!Tools.isOnline(this)) {
			noconnection.setVisibility(View.VISIBLE);
		}

		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new SmileAdapter(this, smilestext));

		smiles.setVisibility(View.INVISIBLE);

		// Starts with the grid hidden and the input bar pinned to the parent's bottom. meSmile and
		// close flip this rule.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar
				.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		toolsBar.setLayoutParams(lp);

		listViewChat = (ListView) findViewById(R.id.listView1);

		text = (EditText) findViewById(R.id.editText1);
		text.setTypeface(Tools.getFont(this));
		startPolling();
		btnSendMessage = (ImageView) findViewById(R.id.btns);
		btnShowSmile = (ImageView) findViewById(R.id.imageView2);

		click = true;
		btnSendMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tap within three seconds of the last accepted one only shows a toast.
				if (!click) {
					Tools.getToast(ChatActivity.this, getString(R.string.nomessageevery), 400);
				} else {
					click = false;

					// The gate reopens 3000 ms later whether the message was sent, empty, or
					// blocked by a ban.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							click = true;
						}
					}, 3000);
					// getBan may be null. Only the exact string "ban" blocks sending.
					if (Database.getDB(ChatActivity.this).getUser().get(0).getBan()!=null && Database.getDB(ChatActivity.this).getUser().get(0).getBan().equals("ban")) {
						Tools.getDialog(ChatActivity.this, "", getString(R.string.youbosted));
						return;
					}
					// chatText escapes "-_-" before the emptiness check, so the escaped text is
					// what gets sent.
					String msg = Tools.chatText(text.getText().toString());

					if (!msg.trim().isEmpty()) {
						text.setText("");
						listViewChat.setSelection(listViewChat.getCount() - 1);

						new SendMessageAsyncTask(ChatActivity.this, uniqid,
								msg, listViewChat, username).execute();
					}
				}
			}
		});
		// Toggles between keyboard and emoji grid, and swaps the icon to show what the next tap
		// will open.
		btnShowSmile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (smiles.getVisibility() == View.VISIBLE) {
					InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(text, 0);
					close();
					text.requestFocus();
					btnShowSmile.setImageResource(R.drawable.smile);

				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
					meSmile();
					btnShowSmile.setImageResource(R.drawable.kay);
				}
			}
		});

		setActionbar();
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Appends the tapped emoji after a space, so "hi" becomes "hi 😂".
				String metext = text.getText().toString()
						+ " "
						+ ((TextView) view).getText().toString();
				text.setText(metext);
			}
		});

		listViewChat.setSelection(listViewChat.getCount() - 1);


		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Besides the custom title bar, this keeps the screen on and locks the activity to portrait.
	 */
	public void setActionbar() {

		ActionBar actionBar = getSupportActionBar();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.custom_actionbar);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(getString(R.string.actionbarcolor))));
		txthead = ((TextView) findViewById(R.id.ActionbarTitle));
		txthead.setTypeface(Tools.getFont(ChatActivity.this),Typeface.BOLD);
		txthead.setText(uniqid);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}


	public void go(View v) {

		// Clears the input and hides the keyboard only when the text has non-whitespace. Nothing
		// is sent.
		String msg = text.getText().toString();
		if (!msg.trim().isEmpty()) {
			text.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		}
	}



	/**
	 * Emoji shown in the grid, in this order, through SmileAdapter.
	 */
	String[] smilestext = { "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊",
			"😋", "😍", "😏", "😒", "😖", "😘", "😚", "😜", "😞", "😠", "😡", "😢",
			"😣", "😤", "😥", "😨", "😩", "😪", "😫", "😭", "😰", "😱", "😲", "😲",
			"😳", "😵", "😷", "👻", "👽", "👿", "💀", "💉", "💊", "💋", "💌", "💍", "💎",
			"💐", "💓", "💔", "💕", "💖", "💗", "💘", "💝", "💠", "💣", "💤", "💥", "💦",
			"💩", "💰", "💲", "📕", "🔪", "🔫", "🕒", "🗻", "👍", "👌", "👅", "👀",
			"🐶", "🐵", "🍯", "🍩", "🍨", "🍢", "🍙", "🍖", "🍕", "🍔", "🌹", "🌔", "🌂", "⚽"
	};

	public void meSmile() {
		smiles.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar
				.getLayoutParams();
		// A value of 0 removes ALIGN_PARENT_BOTTOM, leaving the bar placed by its other layout
		// rules while the grid is visible.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		toolsBar.setLayoutParams(lp);

	}

	public void close() {

		smiles.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar
				.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		toolsBar.setLayoutParams(lp);

	}

	public void startPolling() {



		// 1,000,000 ms with a tick every 3000 ms gives about 333 fetches per run. onFinish starts
		// the same timer again, so polling continues until exit is set or the timer is cancelled.
		timer = new CountDownTimer(1000000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!exit) {
					// The fetch task is created and executed on the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {

							try {
								new GetChatAsyncTask(ChatActivity.this, uniqid,
										listViewChat,username,noconnection).execute();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
				} else
					timer.cancel();
			}

			@Override
			public void onFinish() {
				timer.start();
			}
		}.start();

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoji grid and resets its icon. Only a press with the grid
		// hidden leaves the screen.
		if (smiles.getVisibility() == View.VISIBLE){
			close();
			btnShowSmile.setImageResource(R.drawable.smile);
		}
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Cancelling stops further ticks, so onFinish cannot restart polling after the activity is
		// destroyed.
		timer.cancel();

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in setActionbar closes this screen.
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
