/*
 * Runs one private conversation screen between person1 and person2. The whole history is kept in
 * one local database row keyed by person1+person2, as a single string of "sender o_o text"
 * entries, each ended by "-_-". onCreate creates that row if it is missing, wires the send button
 * and the smile panel with its grid, and starts a CountDownTimer. Every 3 seconds the timer
 * rereads the row and rebuilds the list when the string has changed. Sending posts the message
 * through SendPrivateMessageAsyncTask and appends it to the local row at once. onResume forces one
 * reload, and onDestroy stops the timer.
 */
package com.britetia.anaarab.privatechat;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.chats.ChatAdapter;
import com.britetia.anaarab.chats.SmileAdapter;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Chat;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrivateChatActivity extends ActionBarActivity {

	/**
	 * While false, each timer tick reloads the conversation; once true, the next tick cancels the
	 * timer instead.
	 */
	private boolean exit;
	ListView listViewChat;
	EditText text;
	ImageView btnSendMessage, btnShowSmile;
	ChatAdapter chatAdapter;
	List<String> wordList;
	private TextView noconnection;
	
	/**
	 * Created by startPolling() in onCreate; onResume and onDestroy both use it, so startPolling
	 * must run before either of them.
	 */
	CountDownTimer timer;
	/** The conversation that the polling last put in the list. */
	String shown;
	/**
	 * Static, so it holds whatever the last onCreate or onResume of any chat screen set; every
	 * database key here is rebuilt from it on each read.
	 */
	public static String person2;
	/**
	 * Local side of the key, always first: person1 "a" with person2 "b" gives the key "ab".
	 */
	String person1;

	private TextView txthead;
	private String myName;
	GridView gridView;
	RelativeLayout smiles, toolsBar, layout;

	String username;

	// create text smiles
	String[] smilestext = { "\ud83d\ude01", "\ud83d\ude02", "\ud83d\ude03", "\ud83d\ude04", "\ud83d\ude05", "\ud83d\ude06", "\ud83d\ude09",
			"\ud83d\ude0a", "\ud83d\ude0b", "\ud83d\ude0d", "\ud83d\ude0f", "\ud83d\ude12", "\ud83d\ude16", "\ud83d\ude18", "\ud83d\ude1a", "\ud83d\ude1c",
			"\ud83d\ude1e", "\ud83d\ude20", "\ud83d\ude21", "\ud83d\ude22", "\ud83d\ude23", "\ud83d\ude24", "\ud83d\ude25", "\ud83d\ude28", "\ud83d\ude29",
			"\ud83d\ude2a", "\ud83d\ude2b", "\ud83d\ude2d", "\ud83d\ude30", "\ud83d\ude31", "\ud83d\ude32", "\ud83d\ude32", "\ud83d\ude33", "\ud83d\ude35",
			"\ud83d\ude37", "\ud83d\udc7b", "\ud83d\udc7d", "\ud83d\udc7f", "\ud83d\udc80", "\ud83d\udc89", "\ud83d\udc8a", "\ud83d\udc8b", "\ud83d\udc8c",
			"\ud83d\udc8d", "\ud83d\udc8e", "\ud83d\udc90", "\ud83d\udc93", "\ud83d\udc94", "\ud83d\udc95", "\ud83d\udc96", "\ud83d\udc97", "\ud83d\udc98",
			"\ud83d\udc9d", "\ud83d\udca0", "\ud83d\udca3", "\ud83d\udca4", "\ud83d\udca5", "\ud83d\udca6", "\ud83d\udca9", "\ud83d\udcb0", "\ud83d\udcb2",
			"\ud83d\udcd5", "\ud83d\udd2a", "\ud83d\udd2b", "\ud83d\udd52", "\ud83d\uddfb", "\ud83d\udc4d", "\ud83d\udc4c", "\ud83d\udc45", "\ud83d\udc40",
			"\ud83d\udc36", "\ud83d\udc35", "\ud83c\udf6f", "\ud83c\udf69", "\ud83c\udf68", "\ud83c\udf62", "\ud83c\udf59", "\ud83c\udf56", "\ud83c\udf55",
			"\ud83c\udf54", "\ud83c\udf39", "\ud83c\udf14", "\ud83c\udf02", "\u26bd"

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// Both extras are required, since getStringExtra returns null for a missing one and trim()
		// then throws. Trimming matters because the key is a plain concatenation, and a stray
		// space would address another row.
		person1 = getIntent().getStringExtra("person1").trim();
		person2 = getIntent().getStringExtra("person2").trim();
		// Takes the first stored user as the local account; an empty user table makes get(0)
		// throw.
		username=Database.getDB(this).getUser().get(0).getUsername().trim();

		

		// init smiles
		smiles = (RelativeLayout) findViewById(R.id.clipme);
		toolsBar = (RelativeLayout) findViewById(R.id.rr);
		noconnection=(TextView) findViewById(R.id.noconnection);
		noconnection.setTypeface(Tools.getFont(this));
		noconnection.setVisibility(View.INVISIBLE);
		
		// Connectivity is checked only once here, so the banner keeps this state for the life of
		// the screen.
		if(!Tools.isOnline(this))
		{
			noconnection.setVisibility(View.VISIBLE);
		}
		
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new SmileAdapter(this, smilestext));
		smiles.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar
				.getLayoutParams();
		// The tool bar is pinned to the bottom while the smile panel is hidden. meSmile() passes 0
		// to remove this rule.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		toolsBar.setLayoutParams(lp);

		listViewChat = (ListView) findViewById(R.id.listView1);
		// input field
		text = (EditText) findViewById(R.id.editText1);
		
		text.setTypeface(Tools.getFont(this));
		// Polling starts before the code further down makes sure the conversation row exists; a
		// tick that finds no row fails inside its try block and is skipped.
		startPolling();
		// button send message
		btnSendMessage = (ImageView) findViewById(R.id.btns);
		btnShowSmile = (ImageView) findViewById(R.id.imageView2);

		btnSendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// get input text

				if(Database.getDB(PrivateChatActivity.this).getUser().get(0).getBan()!=null)
				{
					if(Database.getDB(PrivateChatActivity.this).getUser().get(0).getBan().equals("ban"))
					{
						Tools.getDialog(PrivateChatActivity.this, "", getString(R.string.youbosted));
						return;
					}
				}
				
				
				// The emptiness test runs on the result of Tools.chatText, and input that is only
				// whitespace sends nothing.
				String msg = Tools.chatText(text.getText().toString());
				// check that its not empty
				if (!msg.trim().isEmpty()) {
					// and clear the textfield
					text.setText("");

					listViewChat.setSelection(listViewChat
							.getCount() - 1);

					// send message to other
					new SendPrivateMessageAsyncTask(PrivateChatActivity.this,person1,person2,msg,listViewChat,username).execute();
					
					
					// The row keyed person1+person2 must exist here, which onCreate ensures. Each
					// message is appended as " sender o_o text-_-", so an empty history plus "hi"
					// from a becomes " a o_o hi-_-".
					String chat=Database.getDB(PrivateChatActivity.this).getPublicChat("Fld_UniqName", person1+person2).get(0).getChat();
					chat=chat+" "+person1+" o_o "+msg+"-_-";
					Database.getDB(PrivateChatActivity.this).updateChat(person1+person2,chat);
					
					// Rereads the row just written and rebuilds the list so the message shows
					// before the next poll. shown is not updated here, so the next tick sees a
					// changed string and rebuilds once more.
					try {
						List<String> messages = Arrays.asList(Database
								.getDB(PrivateChatActivity.this)
								.getPublicChat(
										"Fld_UniqName",
										person1
												+ person2)
								.get(0).getChat()
								.split("-_-"));
						if (messages.size() < 1) {
							messages.add(getString(R.string.nomessage));
							listViewChat
									.setAdapter(new ChatAdapter(
											PrivateChatActivity.this,
											messages, person1));
						} else {
							listViewChat
									.setAdapter(new ChatAdapter(
											PrivateChatActivity.this,
											messages,
											person1));
							listViewChat
									.setSelection(listViewChat
											.getCount() - 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btnShowSmile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button toggles. With the panel open it closes the panel, brings the keyboard
				// back and restores the smile icon; otherwise it hides the keyboard and opens the
				// panel.
				if (smiles.getVisibility() == View.VISIBLE) {
					InputMethodManager keyboard = (InputMethodManager) PrivateChatActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(text, 0);
					close();
					text.requestFocus();
					btnShowSmile.setImageResource(R.drawable.smile);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(text.getWindowToken(),
							0);
					meSmile();
					btnShowSmile.setImageResource(R.drawable.kay);
				}
			}
		});

		// Stays an empty list when no row exists yet, and the row is then inserted with an empty
		// history.
		wordList = new ArrayList<String>();

		if (!Database.getDB(PrivateChatActivity.this)
				.getPublicChat("Fld_UniqName", person1 + person2)
				.isEmpty()) {
			// Java's split drops trailing empty strings, so " a o_o hi-_- b o_o yo-_-" gives two
			// entries, not three.
			wordList = Arrays.asList(Database
					.getDB(PrivateChatActivity.this)
					.getPublicChat("Fld_UniqName", person1 + person2)
					.get(0).getChat().split("-_-"));

		} else {
			// The type "priv" is the value PrivateChatListFragment lists by, and the key must
			// match the person1+person2 used by every later lookup.
			Database.getDB(PrivateChatActivity.this).insertChat("1",
					person1.trim() + person2.trim(), "", "priv", person2);
		}

		// An adapter is set here only from two messages up. With fewer, onResume's forced tick
		// fills the list, since shown starts null and never equals the stored string.
		if (wordList.size() >= 2) {
			chatAdapter = new ChatAdapter(PrivateChatActivity.this, wordList,
					username);
			listViewChat.setAdapter(chatAdapter);
		}

		setActionbar();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Appends a space and the tapped cell's text, so the input "hi" becomes "hi "
				// followed by the smile.
				String metext = text.getText().toString() + " "
						+ ((TextView) view).getText().toString();
				text.setText(metext);
				
			}
		});

		listViewChat.setSelection(listViewChat.getCount() - 1);
		
		
		

	}

	

	/**
	 * Besides the custom title showing person2, this keeps the screen on and locks portrait; the
	 * up arrow is handled by onOptionsItemSelected, which finishes the screen.
	 */
	public void setActionbar() {
		ActionBar actionBar = getSupportActionBar();
		

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.custom_actionbar);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));
		txthead = (TextView) findViewById(R.id.ActionbarTitle);
		txthead.setTypeface(Tools.getFont(PrivateChatActivity.this),
				Typeface.BOLD);
		txthead.setText(person2);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Clears a non-empty input and hides the keyboard; it sends nothing and touches neither the
	 * database nor the list.
	 */
	public void go(View v) {
		// get input text
		String msg = text.getText().toString();
		// check that its not empty
		if (!msg.trim().isEmpty()) {
			text.setText("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(text.getWindowToken(),
					0);
		}
	}

	/**
	 * Shows the smile panel and removes the bottom rule from the tool bar, so it is no longer
	 * pinned to the bottom; close() undoes both steps.
	 */
	public void meSmile() {
		smiles.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar
				.getLayoutParams();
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
	

	// reloads the conversation from the database every 3 seconds
	public void startPolling() {
		// 1,000,000 ms with a tick every 3,000 ms gives about 333 ticks, and onFinish starts the
		// timer again, so polling goes on until cancel() is called.
		timer = new CountDownTimer(1000000, 3000) {

			@Override
			public void onTick(long arg0) {
				if (!exit) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// A changed conversation gets a new adapter, and the list is jumped
								// to its last entry. Exceptions are caught so that a failed reload
								// does not stop the timer.
								String chat = Database
										.getDB(PrivateChatActivity.this)
										.getPublicChat(
												"Fld_UniqName",
												person1
														+ person2)
										.get(0).getChat();
								// An unchanged conversation keeps its list where the user scrolled it.
								if (chat.equals(shown))
									return;
								// Recorded before the list is rebuilt, so if the rebuild throws,
								// this string still counts as shown and is not retried until it
								// changes.
								shown = chat;
								List<String> messages = Arrays.asList(chat
										.split("-_-"));
								if (messages.size() < 1) {
									messages.add(getString(R.string.nomessage));
									listViewChat
											.setAdapter(new ChatAdapter(
													PrivateChatActivity.this,
													messages, person1));
								} else {
									listViewChat
											.setAdapter(new ChatAdapter(
													PrivateChatActivity.this,
													messages,
													person1));
									listViewChat
											.setSelection(listViewChat
													.getCount() - 1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					timer.cancel();
				}
			}

			@Override
			public void onFinish() {
				timer.start();
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// person2 is shared by every chat screen: the one in front takes its own back and shows it
		person2 = getIntent().getStringExtra("person2").trim();
		// Calls the tick handler directly for an immediate reload rather than waiting up to 3
		// seconds; the change check still skips it when the string equals shown.
		timer.onTick(0);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open smile panel, and only a second press leaves the screen.
		if (smiles.getVisibility() == View.VISIBLE) {
			close();
			btnShowSmile.setImageResource(R.drawable.smile);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks; onFinish is then not called, so the timer does not
		// restart itself.
		timer.cancel();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The action bar's up arrow, enabled in setActionbar, closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

}
