/*
 * Adapts a list of Chat rows, one per stored private conversation, whose getChat() holds the whole
 * "sender o_o text-_-" history string. Each row shows the name from getImgurl() and the
 * conversation's last message. A tap opens PrivateChatActivity with the local user as person1 and
 * the shown name as person2.
 */
package com.britetia.anaarab.privatechat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetia.anaarab.R;
import com.britetia.anaarab.Utilty.Tools;
import com.britetia.anaarab.database.Database;
import com.britetia.anaarab.entity.Chat;
import com.britetia.anaarab.entity.User;

import java.util.ArrayList;

public class PrivateChatAdapter extends BaseAdapter {

	ArrayList<Chat> posts = new ArrayList<Chat>();
	Context context;
	LayoutInflater layoutInflater;
	String username;
	PullToRefreshListView listView;

	public PrivateChatAdapter(Context context, ArrayList<Chat> posts,
			PullToRefreshListView listView) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.posts = posts;
		// Reads the first stored user once; every row's tap passes this name as person1.
		this.username = Database.getDB(context).getUser().get(0).getUsername();
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Chat post = posts.get(position);
		// A new row view is inflated on every call, and convertView is never reused.
		View view = layoutInflater.inflate(R.layout.item_privatechat, parent,
				false);

		// get views by ID
		final TextView usernameheader = (TextView) view
				.findViewById(R.id.usernameheader);

		TextView textView4 = (TextView) view.findViewById(R.id.textView4);

		usernameheader.setTypeface(Tools.getFont(context));
		

		if (post.getChat().trim().equals(username))
			usernameheader.setText(post.getImgurl().trim());
		else
			usernameheader.setText(post.getImgurl().trim());

		// show only the last message of the conversation
		if (post.getChat().length() > 40) {
			textView4.setText("..."
					+ post.getChat()
							.split("-_-")[post.getChat().split("-_-").length - 1]
							.replace("-_-", " ").replace("o_o", ":"));
		} else {
			textView4.setText(post.getChat()
					.split("-_-")[post.getChat().split("-_-").length - 1]
					.replace("-_-", " ").replace("o_o", ":"));
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The opened screen builds its database key as person1+person2 from these two
				// values, so the header text must match the stored name.
				Intent intent = new Intent(context, PrivateChatActivity.class);
				intent.putExtra(
						"person1",
						username);
				intent.putExtra(
						"person2",
						(usernameheader.getText().toString().trim()));
				context.startActivity(intent);

			}
		});

		return view;

	}
}
