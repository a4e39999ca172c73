/*
 * Shows one private conversation and sends new messages in it, all kept as a single delimited
 * string in the local database. onCreate reads both names from the intent, creates the
 * conversation row if there is none, loads the list, starts the polling timer and wires the send
 * button, the smile grid and the back key. Sending hands the text to SendPrivateMessageAsyncTask,
 * appends it to the local row at once and rebuilds the list from the split string. The timer that
 * startPolling creates in onCreate must exist before onResume calls its onTick, and onDestroy
 * cancels it.
 */
package com.sytevel.marhaba.privatechat;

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

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.chats.ChatAdapter;
import com.sytevel.marhaba.chats.SmileAdapter;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.entity.Chat;
import com.sytevel.marhaba.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for one private conversation. The whole conversation lives in one local chat row keyed by
 * person1 + person2, and the list is redrawn from that row when it has changed, checked every
 * three seconds.
 */
public class PrivateChatActivity extends ActionBarActivity {
    /**
     * This field is static, so it holds the value from the most recently created or resumed
     * instance, and any other reader sees that value.
     */
    public static String person2;
    ImageView btnSendMessage, btnShowSmile;
    ChatAdapter chatAdapter;
    /**
     * Read only by the timer: when true, the next tick cancels the timer instead of refreshing the
     * list.
     */
    private boolean exit;
    GridView gridView;
    RelativeLayout layout;
    ListView listViewChat;
    private String myName;
    private TextView noconnection;
    String person1;
    RelativeLayout smiles;
    EditText text;
    RelativeLayout toolsBar;
    private TextView txthead;
    String username;
    /**
     * Messages split from the stored row when the screen opens; used only to build the first
     * adapter.
     */
    List<String> wordList;
    CountDownTimer timer;
    /** The conversation that the polling last put in the list. */
    String shown;
    /**
     * Each string becomes one cell of the smile grid, and a tapped cell's text is appended to the
     * input box.
     */
    String[] smilestext = {
            "\ud83d\ude01", "\ud83d\ude02", "\ud83d\ude03", "\ud83d\ude04", "\ud83d\ude05",
            "\ud83d\ude06", "\ud83d\ude09", "\ud83d\ude0a", "\ud83d\ude0b", "\ud83d\ude0d", "\ud83d\ude0f",
            "\ud83d\ude12", "\ud83d\ude16", "\ud83d\ude18", "\ud83d\ude1a", "\ud83d\ude1c", "\ud83d\ude1e",
            "\ud83d\ude20", "\ud83d\ude21", "\ud83d\ude22", "\ud83d\ude23", "\ud83d\ude24", "\ud83d\ude25",
            "\ud83d\ude28", "\ud83d\ude29", "\ud83d\ude2a", "\ud83d\ude2b", "\ud83d\ude2d", "\ud83d\ude30",
            "\ud83d\ude31", "\ud83d\ude32", "\ud83d\ude32", "\ud83d\ude33", "\ud83d\ude35", "\ud83d\ude37",
            "\ud83d\udc7b", "\ud83d\udc7d", "\ud83d\udc7f", "\ud83d\udc80", "\ud83d\udc89", "\ud83d\udc8a",
            "\ud83d\udc8b", "\ud83d\udc8c", "\ud83d\udc8d", "\ud83d\udc8e", "\ud83d\udc90", "\ud83d\udc93",
            "\ud83d\udc94", "\ud83d\udc95", "\ud83d\udc96", "\ud83d\udc97", "\ud83d\udc98", "\ud83d\udc9d",
            "\ud83d\udca0", "\ud83d\udca3", "\ud83d\udca4", "\ud83d\udca5", "\ud83d\udca6", "\ud83d\udca9",
            "\ud83d\udcb0", "\ud83d\udcb2", "\ud83d\udcd5", "\ud83d\udd2a", "\ud83d\udd2b", "\ud83d\udd52",
            "\ud83d\uddfb",
            "\ud83d\udc4d", "\ud83d\udc4c", "\ud83d\udc45", "\ud83d\udc40",
            "\ud83d\udc36", "\ud83d\udc35",
            "\ud83c\udf6f", "\ud83c\udf69", "\ud83c\udf68", "\ud83c\udf62", "\ud83c\udf59",
            "\ud83c\udf56", "\ud83c\udf55", "\ud83c\udf54",
            "\ud83c\udf39", "\ud83c\udf14", "\ud83c\udf02",
            "\u26bd"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // Both extras are required: getStringExtra returns null for a missing extra, and trim
        // would then throw. The trimmed names form the row key person1 + person2.
        person1 = getIntent().getStringExtra("person1").trim();
        person2 = getIntent().getStringExtra("person2").trim();

        // Expects at least one local user row and takes the name from the first one.
        username = Database.getDB(this).getUser().get(0).getUsername().trim();
        smiles = (RelativeLayout) findViewById(R.id.clipme);
        toolsBar = (RelativeLayout) findViewById(R.id.rr);
        noconnection = (TextView) findViewById(R.id.noconnection);
        noconnection.setTypeface(Tools.getFont(this));
        // INVISIBLE, not GONE, so the notice keeps its space in the layout while hidden.
        noconnection.setVisibility(View.INVISIBLE);

        // The offline notice is checked once here and is not updated later on this screen.
        if (!Tools.isOnline(this)) {
            noconnection.setVisibility(View.VISIBLE);
        }

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new SmileAdapter(this, smilestext));
        smiles.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar.getLayoutParams();
        // Pins the toolbar to the bottom while the smile grid is hidden. close() restores this
        // same state.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        toolsBar.setLayoutParams(lp);

        listViewChat = (ListView) findViewById(R.id.listView1);
        text = (EditText) findViewById(R.id.editText1);
        text.setTypeface(Tools.getFont(this));
        // Called before onResume runs, so the timer field is set when onResume calls its onTick.
        startPolling();
        btnSendMessage = (ImageView) findViewById(R.id.btns);
        btnShowSmile = (ImageView) findViewById(R.id.imageView2);


        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A stored ban value of "ban" shows a dialog and sends nothing.
                if (Database.getDB(PrivateChatActivity.this).getUser().get(0).getBan() != null &&
                        Database.getDB(PrivateChatActivity.this).getUser().get(0).getBan().equals("ban")) {

                    Tools.getDialog(PrivateChatActivity.this, "",
                            PrivateChatActivity.this.getString(R.string.youbosted));
                    return;
                }

                // The raw input passes through Tools.chatText before the blank check and before it
                // is sent and stored.
                String msg = Tools.chatText(text.getText().toString());

                if (!msg.trim().isEmpty()) {


                    text.setText("");

                    listViewChat.setSelection(listViewChat.getCount() - 1);


                    // The network send runs in the background, and the local row below is updated
                    // without waiting for its result.
                    new SendPrivateMessageAsyncTask(PrivateChatActivity.this, person1, person2, msg, listViewChat, username).execute();


                    // Messages are stored as "<sender> o_o <text>" entries separated by "-_-"
                    String chat = Database.getDB(PrivateChatActivity.this).getPublicChat("Fld_UniqName", person1 + person2).get(0).getChat();
                    // Worked example: sender "ali" and message "hi" turn an empty row into " ali
                    // o_o hi-_-".
                    chat += " " + person1 + " o_o " + msg + "-_-";

                    Database.getDB(PrivateChatActivity.this).updateChat(person1 + person2, chat);


                    try {
                        // Re-reads the row just written; String.split drops trailing empty
                        // strings, so " ali o_o hi-_-" yields the single entry " ali o_o hi".
                        List<String> messages = Arrays.asList(Database.getDB(PrivateChatActivity.this).getPublicChat("Fld_UniqName", person1 + person2).get(0).getChat().split("-_-"));

                        if (messages.size() < 1) {
                            messages.add(getString(R.string.nomessage));
                            listViewChat.setAdapter(new ChatAdapter(PrivateChatActivity.this, messages, person1));
                        } else {

                            // A new adapter is built on each send, and the list then scrolls to
                            // its last row.
                            listViewChat.setAdapter(new ChatAdapter(PrivateChatActivity.this, messages, person1));
                            listViewChat.setSelection(listViewChat.getCount() - 1);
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

                // With the grid open, a tap switches back to the keyboard.
                if (smiles.getVisibility() == View.VISIBLE) {

                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(text, 0);
                    close();
                    text.requestFocus();
                    btnShowSmile.setImageResource(R.drawable.smile);
                } else {
                    // Hides the keyboard before showing the grid so the two do not open together.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
                    meSmile();
                    btnShowSmile.setImageResource(R.drawable.kay);
                }

            }
        });

        wordList = new ArrayList<>();
        // Looks the conversation up by its concatenated key; with no row, the list stays empty and
        // a new row is inserted.
        if (!Database.getDB(this).getPublicChat("Fld_UniqName", person1 + person2).isEmpty()) {
            wordList = Arrays.asList(Database.getDB(this).getPublicChat("Fld_UniqName", person1 + person2).get(0).getChat().split("-_-"));
        } else {
            // Creates an empty row of type "priv", which PrivateChatListFragment lists, so that
            // sending and polling find a row to read.
            Database.getDB(this).insertChat("1", person1.trim() + person2.trim(), "", "priv", person2);

        }


        // Only two or more stored entries fill the list here; with fewer, the list waits for the
        // timer's refresh.
        if (wordList.size() >= 2) {


            chatAdapter = new ChatAdapter(this, wordList, username);

            listViewChat.setAdapter(chatAdapter);
        }


        setActionbar();


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Appends a space and the cell's text to whatever is typed, so "hi" plus one tap
                // becomes "hi " followed by that smile.
                String metext = text.getText().toString() + " " + ((TextView) view).getText().toString();
                text.setText(metext);
            }
        });

        listViewChat.setSelection(listViewChat.getCount() - 1);

    }

    /**
     * Besides the custom title showing person2, this keeps the screen on, locks portrait
     * orientation and enables the up button handled in onOptionsItemSelected.
     */
    public void setActionbar() {

        ActionBar actionBar = getSupportActionBar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.custom_actionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.string.actionbarcolor))));
        txthead = (TextView) findViewById(R.id.ActionbarTitle);
        txthead.setTypeface(Tools.getFont(this), Typeface.BOLD);
        txthead.setText(person2);

        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    /**
     * Clears non-blank input and hides the keyboard; it sends nothing and stores nothing.
     */
    public void go(View v) {
        String msg = text.getText().toString();
        if (!msg.trim().isEmpty()) {
            text.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

        }
    }


    /**
     * Shows the grid and clears the toolbar's bottom rule; close sets both back.
     */
    public void meSmile() {
        smiles.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar.getLayoutParams();

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        toolsBar.setLayoutParams(lp);


    }

    public void close() {
        smiles.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolsBar.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        toolsBar.setLayoutParams(lp);


    }


    public void startPolling() {
        // 1,000,000 ms with a 3,000 ms interval gives about 333 ticks, or roughly 16.7 minutes,
        // before onFinish restarts it, so polling goes on until the timer is cancelled.
        timer = new CountDownTimer(1000000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {


                if (!exit) {

                    // The refresh changes the list views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing row makes get(0) throw, and the catch below only logs
                                // it.
                                String chat = Database.getDB(PrivateChatActivity.this)
                                        .getPublicChat("Fld_UniqName", person1 + person2).get(0).getChat();
                                // An unchanged conversation keeps its list where the user scrolled it.
                                if (chat.equals(shown))
                                    return;
                                // Recorded before the rebuild, so a later tick with the same text
                                // returns early.
                                shown = chat;
                                List<String> messages = Arrays.asList(chat.split("-_-"));

                                if (messages.size() < 1) {
                                    messages.add(getString(R.string.nomessage));
                                    listViewChat.setAdapter(new ChatAdapter(PrivateChatActivity.this, messages, person1));
                                } else {

                                    listViewChat.setAdapter(new ChatAdapter(PrivateChatActivity.this, messages, person1));
                                    listViewChat.setSelection(listViewChat.getCount() - 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } else {

                    // Cancelled from inside its own tick once exit is set.
                    timer.cancel();

                }


            }

            @Override
            public void onFinish() {
                // Restarts the same timer instead of creating a new one.
                timer.start();

            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // person2 is shared by every chat screen: the one in front takes its own back and shows it
        person2 = getIntent().getStringExtra("person2").trim();
        // Forces an immediate refresh on return instead of waiting up to three seconds for the
        // next tick; if the text is unchanged, shown stops the redraw.
        timer.onTick(0);
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open smile grid first and leaves the screen only on a second
        // press.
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
        // Stops the polling so that ticks no longer run against the destroyed screen.
        timer.cancel();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
