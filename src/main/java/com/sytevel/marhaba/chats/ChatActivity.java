/*
 * A public chat room screen: the room comes from the "chat" intent extra, the cached log is read
 * from the local database and shown, and a CountDownTimer starts GetChatAsyncTask every 3 seconds
 * to refresh the list. Sending goes through SendMessageAsyncTask after a three-second throttle, a
 * ban check and chatText escaping. An emoji grid can replace the keyboard; showing or hiding it
 * moves the input bar by changing its bottom alignment, and the back key closes it first. The
 * timer must be cancelled in onDestroy, or polling outlives the screen.
 */
package com.sytevel.marhaba.chats;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Chat;
import com.sytevel.marhaba.entity.User;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

public class ChatActivity extends ActionBarActivity {

	private TextView txthead;
	GridView gridView;
	ListView listViewChat;
	EditText text;
	/**
	 * The room name from the Chat extra; it keys polling, sending and the database lookup, and it
	 * is the action bar title.
	 */
	String uniqid;
	String username;
	CountDownTimer timer;
	ImageView btnSendMessage;
	ImageView btnShowSmile;
	List<String> wordList;
	RelativeLayout smiles;
	RelativeLayout layout;
	/**
	 * True while sending is allowed; each send clears it, and a Handler sets it back 3 seconds
	 * later.
	 */
	boolean click;
	ChatAdapter chatAdapter;
	private String myName;
	/**
	 * Once true, the next timer tick cancels polling.
	 */
	private boolean exit;
	RelativeLayout toolsBar;
	private TextView noconnection;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Chat chat=(Chat)getIntent(). getSerializableExtra("chat");
		uniqid=chat.getUniqname();
		// The first stored user's name, passed to both tasks and to ChatAdapter.
		username=Database.getDB(ChatActivity.this).getUser().get(0).getUsername().trim();
	     smiles=(RelativeLayout) findViewById(R.id.clipme);
	     toolsBar=(RelativeLayout) findViewById(R.id.rr);
	     noconnection=(TextView) findViewById(R.id.noconnection);
	     noconnection.setTypeface(Tools.getFont(this));
	     noconnection.setVisibility(View.INVISIBLE);
	     if(!Tools.isOnline(ChatActivity.this))
	        	noconnection.setVisibility(View.VISIBLE);
	        	
	     gridView=(GridView) findViewById(R.id.gridView);
	     gridView.setAdapter(new SmileAdapter(ChatActivity.this,smilestext));
	     smiles.setVisibility(View.INVISIBLE);
	     // The input bar starts pinned to the bottom of the screen because the emoji panel starts
	     // hidden.
	     RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar.getLayoutParams();
	     lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	     toolsBar.setLayoutParams(lp); 
		 listViewChat=(ListView) findViewById(R.id.listView1);
		text=(EditText) findViewById(R.id.editText1);
		text.setTypeface(Tools.getFont(ChatActivity.this));
		// Polling starts before the rest of the views are set up; each tick needs only uniqid,
		// listViewChat, username and noconnection, which are all assigned above.
		startPolling();
		btnSendMessage=(ImageView) findViewById(R.id.btns);
		btnShowSmile=(ImageView) findViewById(R.id.imageView2); 	
		click=true;
		btnSendMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				if(!click)
		      	  Tools.getToast(ChatActivity.this, ChatActivity.this.getString(R.string.nomessageevery), 400);
	        	  else
	        	  {
	        		  // allow at most one message every 3 seconds
	        		  click=false;
	        		  Handler handler = new Handler();
	        		  handler.postDelayed(new Runnable() { public void run() {click=true;}}, 3000);
	        		  // The throttle is armed before the ban check, so a banned user's tap also
	        		  // starts the 3-second wait; the ban flag is the string "ban" on the first
	        		  // stored user.
	        		  if(Database.getDB(ChatActivity.this).getUser().get(0).getBan()!=null&&Database.getDB(ChatActivity.this).getUser().get(0).getBan().equals("ban"))
	        		  {
	        			  Tools.getDialog(ChatActivity.this, "", ChatActivity.this.getString(R.string.youbosted));
	        			  return;
	        		  }
	        		// Escaped with chatText so the message cannot contain the log separator; blank
	        		// input is ignored but still uses up the 3-second slot.
	        		String msg=Tools.chatText(text.getText().toString());
					if(!msg.trim().isEmpty())
					 {
					  text.setText("");
				        listViewChat.setSelection(listViewChat.getCount()-1);
				        new SendMessageAsyncTask(ChatActivity.this,uniqid,msg,listViewChat,username).execute();
				        } 
	        		}
			}
		});
		btnShowSmile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				// The button toggles: with the panel open it shows the keyboard and hides the
				// panel, otherwise it hides the keyboard and shows the panel, switching the icon
				// each time.
				if(smiles.getVisibility()==View.VISIBLE)
				{
					InputMethodManager keyboard = (InputMethodManager)
							  getSystemService(Context.INPUT_METHOD_SERVICE);
							  keyboard.showSoftInput(text,0);
					close();
					text.requestFocus();
					btnShowSmile.setImageResource(R.drawable.smile);

				}
				else
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
	                meSmile();
	                btnShowSmile.setImageResource(R.drawable.kay);
				}
				
			}
		});
		
		// The stored log for this room is one string with entries separated by "-_-"; with fewer
		// than two entries no adapter is set here, and get(0) requires the room to be in the
		// database already.
		wordList = Arrays.asList(Database.getDB(ChatActivity.this).getPublicChat("Fld_UniqName",uniqid).get(0).getChat().split("-_-"));
			
        if(wordList.size()>=2)
        {
        chatAdapter=new ChatAdapter(ChatActivity.this,wordList,username);
		listViewChat.setAdapter(chatAdapter);
        }
  	    setActionbar();
  	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
  	    {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        {    
	        	     // Tapping an emoji appends a space and the emoji to whatever has been typed.
	        	     String metext=text.getText().toString()+" "+((TextView) view).getText().toString();
	        		text.setText(metext);
	         }
        });
  		listViewChat.setSelection(listViewChat.getCount()-1);
		 AdView mAdView = (AdView) findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
	}

	/**
	 * Keeps the screen on, locks portrait, and shows the room name in a custom action bar with an
	 * up button.
	 */
	public void setActionbar()
	{
		ActionBar actionBar = getSupportActionBar();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.custom_actionbar);
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor(this.getString(R.string.actionbarcolor))));
			 txthead = (TextView) findViewById(R.id.ActionbarTitle);
			txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
			txthead.setText(uniqid);
			actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	
		/**
		 * Clears non-blank input and hides the keyboard; it starts no send task.
		 */
		public void go(View v)
		{
			String msg=text.getText().toString();
			if(!msg.trim().isEmpty())
			 {
			  text.setText("");
			  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(text.getWindowToken(), 0);       
		  
		      }
		}
		/**
		 * Emoji offered in the grid, written as UTF-16 escapes; SmileAdapter shows them, and a tap
		 * inserts the cell's text.
		 */
		String[] smilestext={
				"\uD83D\uDE01",
                "\uD83D\uDE02",
                "\uD83D\uDE03",
                "\uD83D\uDE04",
                "\uD83D\uDE05",
                "\uD83D\uDE06",
                "\uD83D\uDE09",
                "\uD83D\uDE0A",
                "\uD83D\uDE0B",
                "\uD83D\uDE0D",
    			"\uD83D\uDE0F",
    			"\uD83D\uDE12",
    			"\uD83D\uDE16",
    			"\uD83D\uDE18",
    			"\uD83D\uDE1A",
    			"\uD83D\uDE1C",
    			"\uD83D\uDE1E",
    			"\uD83D\uDE20",
    			"\uD83D\uDE21",
    			"\uD83D\uDE22",
    			"\uD83D\uDE23",
    			"\uD83D\uDE24",
    			"\uD83D\uDE25",
    			"\uD83D\uDE28",
    			"\uD83D\uDE29",
    			"\uD83D\uDE2A",
    			"\uD83D\uDE2B",
    			"\uD83D\uDE2D",
    			"\uD83D\uDE30",
    			"\uD83D\uDE31",
    			"\uD83D\uDE32",
    			"\uD83D\uDE32",
    			"\uD83D\uDE33",
    			"\uD83D\uDE35",
    			"\uD83D\uDE37",
    			"\uD83D\uDC7B",
    			"\uD83D\uDC7D",
    			"\uD83D\uDC7F",
    			"\uD83D\uDC80",
    			"\uD83D\uDC89",
    			"\uD83D\uDC8A",
    			"\uD83D\uDC8B",
    			"\uD83D\uDC8C",
    			"\uD83D\uDC8D",
    			"\uD83D\uDC8E",
    			"\uD83D\uDC90",
    			"\uD83D\uDC93",
    			"\uD83D\uDC94",
    			"\uD83D\uDC95",
    			"\uD83D\uDC96",
    			"\uD83D\uDC97",
    			"\uD83D\uDC98",
    			"\uD83D\uDC9D",
    			"\uD83D\uDCA0",
    			"\uD83D\uDCA3",
    			"\uD83D\uDCA4",
    			"\uD83D\uDCA5",
    			"\uD83D\uDCA6",
    			"\uD83D\uDCA9",
    			"\uD83D\uDCB0",
    			"\uD83D\uDCB2",
    			"\uD83D\uDCD5",
    			"\uD83D\uDD2A",
    			"\uD83D\uDD2B",
    			"\uD83D\uDD52",
    			"\uD83D\uDDFB",
    			"\uD83D\uDC4D",
    			"\uD83D\uDC4C",
    			"\uD83D\uDC45",
    			"\uD83D\uDC40",
    			"\uD83D\uDC36",
    			"\uD83D\uDC35",
    			"\uD83C\uDF6F",
    			"\uD83C\uDF69",
    			"\uD83C\uDF68",
    			"\uD83C\uDF62",
    			"\uD83C\uDF59",
    			"\uD83C\uDF56",
    			"\uD83C\uDF55",
    			"\uD83C\uDF54",
    			"\uD83C\uDF39",
    			"\uD83C\uDF14",
    			"\uD83C\uDF02",
    			"\u26bd"};
		/**
		 * Shows the emoji panel and clears the input bar's bottom alignment (rule value 0), so the
		 * bar is placed by its other layout rules.
		 */
		public void meSmile()
		{
		smiles.setVisibility(View.VISIBLE);	
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        toolsBar.setLayoutParams(lp); 
		}
		/**
		 * Undoes meSmile: hides the panel and pins the input bar to the bottom again.
		 */
		public void close()
		{
		smiles.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar.getLayoutParams();
	    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	    toolsBar.setLayoutParams(lp); 
		}
		// polls the server for new chat messages every 3 seconds
		public void startPolling()
		{	
				 // 1,000,000 ms with a 3,000 ms interval gives about 333 ticks; onFinish starts
				 // the same timer again, so polling never ends on its own and stops only through
				 // cancel().
				 timer = new CountDownTimer(1000000,3000) { 
				public void onTick(long millisUntilFinished) 
					{
					if(!exit)
					{
						  // Each tick starts a new GetChatAsyncTask whether or not the previous
						  // one has finished; an exception from creating or starting it is logged,
						  // and the next tick tries again.
						  runOnUiThread(new Runnable() {  
							    @Override
								public void run()
							
							    { 
					      		try 
					         		{
						    new GetChatAsyncTask(ChatActivity.this,uniqid,listViewChat,username,noconnection).execute();
					         	 } 
					      		catch (Exception e) 
					      		{
					       	  e.printStackTrace();
							    }
							    } });
										
					}
					else
					timer.cancel();
				   }
				       public void onFinish() {
				       timer.start();
				       }

				       }.start();       
			   }

		@Override
		public void onBackPressed() {
			// Back first closes an open emoji panel and resets its icon; only with the panel
			// hidden does it leave the screen.
			if(smiles.getVisibility()==View.VISIBLE)
			{
				close();
				btnShowSmile.setImageResource(R.drawable.smile);
			}
			else
				 super.onBackPressed(); 
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Stops the endless polling timer; without this, ticks would keep starting tasks for a
			// destroyed activity.
			timer.cancel();
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		        // The up button in the action bar just finishes this activity.
		        case android.R.id.home:
		            finish();
		            return true;
		           

		        default:
		            return super.onOptionsItemSelected(item);
		    }
		}

}
