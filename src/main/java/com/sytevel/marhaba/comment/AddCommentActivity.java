/*
 * Collects the text of a new comment for one post. It hands that text, with the post id and
 * username from the launching intent, to AddCommentAsyncTask, which sends it and closes this
 * screen on success.
 */
package com.sytevel.marhaba.comment;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import com.sytevel.marhaba.R;
import com.sytevel.marhaba.Utilty.Tools;

public class AddCommentActivity extends ActionBarActivity {

    EditText text;
    private String postid;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        text = (EditText)findViewById(R.id.editText);
        text.setTypeface(Tools.getFont(this));
        getSupportActionBar().hide();

        // Both extras are read once here and sent unchanged with the request.
        postid = getIntent().getStringExtra("postid");
        username = getIntent().getStringExtra("username");

    }


    public void comment(View v){

        String comment=text.getText().toString();
        new AddCommentAsyncTask(this , username , postid , comment ).execute();
    }
}
