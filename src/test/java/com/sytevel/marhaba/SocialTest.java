/*
 * Checks the comment, like, friends and search screens against the stub server. Each test seeds
 * posts, users, likes or comments with direct calls, opens a screen through the harness and waits
 * for its rows, since the screens load in background tasks. postOf creates a post and reads back
 * its id, which the comment and like screens get as the postid extra. Activities that a screen
 * starts are caught through Robolectric's shadows; results and refreshes are fed back by hand.
 */
package com.sytevel.marhaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.comment.AddCommentActivity;
import com.sytevel.marhaba.comment.CommentActivity;
import com.sytevel.marhaba.like.LikeActivity;
import com.sytevel.marhaba.profile.ProfileActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import harness.App;

public class SocialTest extends App {

    /**
     * Adds a post, then fetches the author's posts and keeps the digits of an <ID> element. The
     * greedy (?s).* before it makes the last <ID> in the reply the one taken; with one post, that
     * is this post. When the reply holds no <ID>, replaceAll returns it unchanged.
     */
    static String postOf(String author) throws Exception {
        call("addPost", "username", author, "post", "a post", "image", "");
        return call("getPost", "username", author, "to", "10", "cureentuser", author).replaceAll("(?s).*<ID>(\\d+)</ID>.*", "$1");
    }

    @Test
    public void aCommentWrittenShowsInTheListWithItsAuthor() throws Exception {
        String me = Users.signedIn("commenter");
        String postid = postOf(Users.atServer("author"));
        CommentActivity comments = start(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("postid", postid));
        View list = comments.findViewById(R.id.listView3);
        // Waits only for the adapter, because the first row is clicked before any comment exists.
        waitFor("the comment list", () -> adapter(list) != null);
        // A click on row 0 must start AddCommentActivity for a result, as the next line requires.
        row(list, 0).performClick();
        // The intent is kept so that the result can later be matched to this same request.
        Intent asked = shadowOf(comments).getNextStartedActivityForResult().intent;
        AddCommentActivity add = start(AddCommentActivity.class, asked);
        ((EditText) add.findViewById(R.id.editText)).setText("رائع");
        add.findViewById(R.id.send).performClick();
        waitFor("the comment sent", add::isFinishing);
        // The shadow does not return results by itself, so the add screen's result code and intent
        // are handed back to the comment screen here.
        shadowOf(comments).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // A comment row reads "author | text", with the signed-in user as author.
        waitFor("the new comment", () -> rows(comments.findViewById(R.id.listView3)).contains(me + " | رائع"));
    }

    @Test
    public void twoLikersShowInLikeActivityAndATapOpensTheProfile() throws Exception {
        Users.signedIn("viewer");
        String postid = postOf(Users.atServer("liked"));
        // Both likers come from the same base, yet name() adds a running counter, so they are two
        // distinct users.
        String a = Users.atServer("liker"), b = Users.atServer("liker");
        call("addLike", "postid", postid, "username", a);
        call("addLike", "postid", postid, "username", b);
        LikeActivity likes = start(LikeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LikeActivity.class).putExtra("postid", postid));
        View list = likes.findViewById(R.id.listView3);
        // Likes load in the background, so the rows are polled until both appear, in whatever
        // order the server gives.
        waitFor("two likers", () -> rows(list).size() == 2);
        assertTrue(rows(list).containsAll(List.of(a, b)));
        // Row 0 is made fresh by the adapter; its usernameheader click listener must start a
        // screen for that row's name.
        row(list, 0).findViewById(R.id.usernameheader).performClick();
        // A liker row holds only the name, so the row's text is the name expected in the started
        // intent.
        assertEquals(rows(list).get(0), shadowOf(likes).getNextStartedActivity().getStringExtra("username"));
    }

    @Test
    public void aFollowedUserShowsInFriends() throws Exception {
        String me = Users.signedIn("friendly");
        String friend = Users.atServer("friend");
        // Makes the signed-in user follow the friend, so the friends screen must list the friend.
        call("addFriend", "username", me, "friend", friend);
        MainActivity home = start(MainActivity.class);
        // Drawer position 5 is the item whose screen lists friends in listView3.
        home.select(5);
        idle();
        View list = home.findViewById(R.id.listView3);
        waitFor("the friend", () -> rows(list).equals(List.of(friend)));
        // The header of the friend's row must open ProfileActivity for that friend.
        row(list, 0).findViewById(R.id.usernameheader).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(friend, opened.getStringExtra("username"));
    }

    @Test
    public void searchFindsUsersByPartOfTheNameAndShowsTheEmptyRowForNoMatch() throws Exception {
        Users.signedIn("seeker");
        // The "zqx" prefix keeps this name from matching other tests' users.
        String found = Users.atServer("zqxfound");
        MainActivity home = start(MainActivity.class);
        home.select(6);
        idle();
        View list = home.findViewById(R.id.listView3);
        ((EditText) home.findViewById(R.id.pleasewite)).setText(found.substring(1, 6));
        // The query is characters 1 to 5 of the name: for "zqxfound12341" that is "qxfou", so only
        // a search by part of the name finds the user. The img view is what starts the search.
        home.findViewById(R.id.img).performClick();
        waitFor("the user found", () -> String.join("\n", rows(list)).contains(found));

        ((EditText) home.findViewById(R.id.pleasewite)).setText("nobody-by-this-name");
        home.findViewById(R.id.img).performClick();
        // No row holds the text; the screen's nocomment view is shown instead.
        waitFor("the empty row", () -> home.findViewById(R.id.nocomment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void commentsComeTenMoreAtATimeAndAReloadStartsAgainAtTheFirstTen() throws Exception {
        String me = Users.signedIn("pager");
        String postid = postOf(Users.atServer("author"));
        // 25 comments make two full pages of ten and a third of five.
        for (int i = 1; i <= 25; i++)
            call("addComment", "postid", postid, "username", me, "comment", "c" + i);
        CommentActivity comments = start(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("postid", postid));
        PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.listView3);
        // The adapter counts two rows beyond the ten comments, row 0 being the one that opens the
        // add screen, so ten comments make 12 rows.
        waitFor("ten comments", () -> adapter(list) != null && adapter(list).getCount() == 12);
        // One more page of ten gives 22 rows, not 27, so the second scroll during loading asked
        // for nothing more.
        assertEquals(22, loadMore(list));
        // The same result that a finished AddCommentActivity returns (request 1, isdone "done"),
        // which makes the screen reload.
        shadowOf(comments).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("isdone", "done").putExtra("postid", postid));
        waitFor("the first ten again", () -> adapter(list).getCount() == 12);
        // After the reload, a scroll again gives 22 rows, so the reload started paging over from
        // the first ten comments.
        assertEquals(22, loadMore(list));
    }

    @Test
    public void aRefreshOfFriendsOrLikesThatCantReachTheServerEnds() throws Exception {
        Users.signedIn("offline");
        // The post is made while the server can still be reached, for the like screen opened
        // later.
        String postid = postOf(Users.atServer("liked"));
        MainActivity home = start(MainActivity.class);
        home.select(5);
        idle();
        PullToRefreshBase<?> friends = (PullToRefreshBase<?>) home.findViewById(R.id.listView3);
        waitFor("the friends", () -> adapter(friends) != null);
        // Points the friends URL at a closed port only for this refresh; closing the resource
        // restores it, even when the refresh check fails.
        try (AutoCloseable off = pointAt(Tools.class, "GET_FRIENDS", NOWHERE)) {
            refreshFails(home, friends);
        }
        LikeActivity likes = start(LikeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LikeActivity.class).putExtra("postid", postid));
        PullToRefreshBase<?> likers = (PullToRefreshBase<?>) likes.findViewById(R.id.listView3);
        waitFor("the likes", () -> adapter(likers) != null);
        // The likes URL is pointed away only after the like screen has loaded its list.
        try (AutoCloseable off = pointAt(Tools.class, "GET_LIKE", NOWHERE)) {
            refreshFails(likes, likers);
        }
    }
}
