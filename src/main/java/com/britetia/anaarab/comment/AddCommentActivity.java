/*
 * Shows one text field for writing a comment on a post, with the post id and username taken from
 * the launching intent. comment hands the typed text to AddCommentAsyncTask, which sets this
 * activity's result and finishes it when the server accepts the comment.
 */
package com.britetia.anaarab.comment;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;

public class AddCommentActivity extends ActionBarActivity {
    EditText text ;
    private String postid;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        text = (EditText) findViewById(R.id.editText);
        text.setTypeface(Tools.getFont(this));
        getSupportActionBar().hide();
        // Either extra is null if the caller did not set it; both are passed to the task
        // unchecked.
        postid = getIntent().getStringExtra("postid");
        username = getIntent().getStringExtra("username");
    }

    public void comment(View v) {
        String comment = text.getText().toString();
        new AddCommentAsyncTask(this, username, postid, comment).execute();

    }
}
