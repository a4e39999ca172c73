/*
 * Tests the profile screens: posting with a picture, like and unlike, following, reporting,
 * editing the city and photo, paging of posts, and pictures from a content provider that gives no
 * file path. Pages open through profile or section 7 of the home. Their list, listView2, holds a
 * header in row 0 and posts from row 1, so its count is two above the post count. Pickers and
 * uploads started for a result are only recorded, so each test answers or builds them by hand from
 * the recorded intent. Outcomes are checked on screen, in the local database and in server replies
 * and records.
 */
package com.sytevel.marhaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevel.marhaba.Utilty.Tools;
import com.sytevel.marhaba.database.Database;
import com.sytevel.marhaba.profile.EditProfileActivity;
import com.sytevel.marhaba.profile.ProfileActivity;
import com.sytevel.marhaba.profile.ShowImageActivity;
import com.sytevel.marhaba.uploadimage.UploadActivity;
import com.sytevel.marhaba.uploadimage.AddPostActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import harness.App;

public class ProfileTest extends App {

    static ProfileActivity profile(String username) {
        return start(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("username", username));
    }

    static View list(Activity activity) {
        return activity.findViewById(R.id.listView2);
    }

    /**
     * Reads a text view in a row, trimmed, so leading or trailing spaces in the shown text don't
     * affect comparisons.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /**
     * Writes an 8 by 8 PNG into the cache directory, over any file of that name, and returns it
     * for a picker to hand back as the chosen picture.
     */
    static File png(String name) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void aNewPostWithAPictureShowsOnTheOwnProfileWithItsPictureFromUploads() throws Exception {
        String me = Users.signedIn("poster");
        AddPostActivity add = start(AddPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPostActivity.class).putExtra("username", me));
        // Tapping the picture asks for a picker result, which is answered with the PNG's file URI.
        add.findViewById(R.id.imageview).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png("pic.png"))));
        ((EditText) add.findViewById(R.id.posttext)).setText("صورتي");
        add.findViewById(R.id.button).performClick();
        waitFor("the post sent", add::isFinishing);
        // A sent post returns isdone set to done, the same result that makes a page reload in the
        // paging test.
        assertEquals("done", shadowOf(add).getResultIntent().getStringExtra("isdone"));

        MainActivity home = start(MainActivity.class);
        // Section 7 of the home is the own profile page.
        home.select(7);
        idle();
        // A count of 3 is the header, the one post and one more row.
        waitFor("the post", () -> adapter(list(home)) != null && adapter(list(home)).getCount() == 3);
        View post = row(list(home), 1);
        assertEquals("صورتي", text(post, R.id.posttext));
        ImageView picture = (ImageView) post.findViewById(R.id.imageview);
        // The picture arrives after the row is shown, so the wait ends once a bitmap is set.
        waitFor("the picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        picture.performClick();
        ShowImageActivity shown = next(home, ShowImageActivity.class);
        assertEquals("صورتي", ((TextView) shown.findViewById(R.id.posttext)).getText().toString());
        // The server's copy of the post must point at an uploaded file.
        assertTrue(call("getPost", "username", me, "to", "10", "cureentuser", me).contains("/uploads/"));
    }

    @Test
    public void likeThenUnlikeMovesTheCountBothWays() throws Exception {
        Users.signedIn("fan");
        String other = Users.atServer("author");
        call("addPost", "username", other, "post", "hello", "image", "");
        ProfileActivity page = profile(other);
        waitFor("the post", () -> adapter(list(page)) != null && adapter(list(page)).getCount() == 3);
        View post = row(list(page), 1);
        String likes = page.getString(R.string.like);
        // The like count changes on screen at once, before the server confirms it.
        post.findViewById(R.id.btnlike).performClick();
        assertEquals("1 " + likes, text(post, R.id.likes));
        // Asking as cureentuser x reads the post as another viewer and checks only LikeCount.
        waitFor("the like at the server", () -> call("getPost", "username", other, "to", "10", "cureentuser", "x").contains("<LikeCount>1<"));
        post.findViewById(R.id.btnlike).performClick();
        assertEquals("0 " + likes, text(post, R.id.likes));
        waitFor("the unlike at the server", () -> call("getPost", "username", other, "to", "10", "cureentuser", "x").contains("<LikeCount>0<"));
    }

    @Test
    public void followingFlipsTheButtonAndRaisesTheFollowerCount() throws Exception {
        Users.signedIn("follower");
        String other = Users.atServer("followed");
        ProfileActivity page = profile(other);
        waitFor("the profile", () -> adapter(list(page)) != null);
        View header = row(list(page), 0);
        ImageView follow = (ImageView) header.findViewById(R.id.btnfollow);
        // The follow button's drawable must switch from follow to unfollow as soon as it is
        // pressed.
        assertEquals(R.drawable.follow, shadowOf(follow.getDrawable()).getCreatedFromResId());
        follow.performClick();
        assertEquals(R.drawable.unfollow, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // getFollwrsCount must then report one follower.
        waitFor("one follower", () -> call("getFollwrsCount", "username", other).contains(">1<"));
        // A newly opened page of the same user must show that server count in its header.
        ProfileActivity again = profile(other);
        waitFor("the profile again", () -> adapter(list(again)) != null);
        View header2 = row(list(again), 0);
        waitFor("the count on screen", () -> text(header2, R.id.followe).startsWith("1 "));
    }

    @Test
    public void aReportReachesTheServer() throws Exception {
        Users.signedIn("reporter");
        String other = Users.atServer("spammer");
        call("addPost", "username", other, "post", "spam", "image", "");
        ProfileActivity page = profile(other);
        waitFor("the post", () -> adapter(list(page)) != null && adapter(list(page)).getCount() == 3);
        // The arrow opens an options dialog, and item 0 sends the report.
        row(list(page), 1).findViewById(R.id.arrow).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(0);
        // The post's ID is cut from the reply so the report can be matched; server.reports holds
        // each report as ID and kind.
        String postid = call("getPost", "username", other, "to", "10", "cureentuser", "x").replaceAll("(?s).*<ID>(\\d+)</ID>.*", "$1");
        waitFor("the report", () -> server.reports.stream().anyMatch(r -> r[0].equals(postid) && r[1].equals("post")));
    }

    @Test
    public void anEditedCityShowsAfterSave() throws Exception {
        String me = Users.signedIn("mover");
        EditProfileActivity edit = start(EditProfileActivity.class);
        // Picking a new profile picture makes the edit screen start UploadActivity for a result
        // with the file.
        edit.findViewById(R.id.profileimage).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png("me.png"))));
        Intent upload = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The upload runs until it finishes itself, and its result goes back to the edit screen,
        // which then holds the uploaded photo.
        UploadActivity uploading = start(UploadActivity.class, upload);
        waitFor("the upload", uploading::isFinishing);
        shadowOf(edit).receiveResult(upload, shadowOf(uploading).getResultCode(), shadowOf(uploading).getResultIntent());
        ((EditText) edit.findViewById(R.id.city)).setText("إربد");
        // With SIGN_UP pointed at the news address, the save must show the server error and leave
        // the screen open; leaving the try ends the redirect.
        try (AutoCloseable odd = pointAt(Tools.class, "SIGN_UP", Tools.GET_NEWS)) { // a reply with no <string>
            edit.findViewById(R.id.save).performClick();
            waitFor("the error", () -> edit.getString(R.string.errorwithserver).equals(dialog(edit)));
        }
        // The second save goes through, closes the screen and stores the city locally.
        edit.findViewById(R.id.save).performClick();
        waitFor("the save", edit::isFinishing);
        assertEquals("إربد", Database.getDB(edit).getUser().get(0).getUserplace());
        MainActivity home = start(MainActivity.class);
        home.select(7);
        idle();
        waitFor("the header", () -> adapter(list(home)) != null);
        // The own page's header, row 0, shows the new place.
        assertEquals("إربد", text(row(list(home), 0), R.id.place));
        String stored = call("getUserData", "username", me, "curentuser", me);
        // The server must hold the city and a photo under uploads named img plus digits.
        assertTrue(stored, stored.contains("<Place>إربد</Place>") && stored.matches("(?s).*<Photo>http://media-host.example/uploads/img\\d+.png</Photo>.*"));
    }

    @Test
    public void theEleventhPostComesWithMore() throws Exception {
        Users.signedIn("scroller");
        String other = Users.atServer("writer");
        // Eleven posts are one more than the first page holds.
        for (int i = 1; i <= 11; i++)
            call("addPost", "username", other, "post", "post " + i, "image", "");
        ProfileActivity page = profile(other);
        waitFor("ten posts", () -> adapter(list(page)) != null && adapter(list(page)).getCount() == 12);
        // Posts come newest first, so row 1 holds post 11.
        assertEquals("post 11", text(row(list(page), 1), R.id.posttext));
        PullToRefreshListView ptr = (PullToRefreshListView) list(page);
        ListView inner = ptr.getRefreshableView();
        // Scrolling until all 12 rows are visible and then stopping is what asks for the next
        // page.
        ptr.onScroll(inner, 0, 12, 12);
        ptr.onScrollStateChanged(inner, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The one remaining post arrives as row 11, after the ten, for a count of 13.
        waitFor("the eleventh post", () -> adapter(list(page)).getCount() == 13);
        assertEquals("post 1", text(row(list(page), 11), R.id.posttext));
    }

    /** A picker's provider that, as many cloud ones do, gives its picture but no file path. */
    public static class Picker extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets it before the
         * provider is read.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A DATA column whose only row is null, so a caller looking up the file path finds
            // none.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {null});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The picture is served only as a read-only stream.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPictureFromAPickerWithNoFilePathGoesToTheUpload() throws Exception {
        String me = Users.signedIn("cloudy");
        Picker.picture = png("cloud.png");
        Robolectric.buildContentProvider(Picker.class).create("picker");
        EditProfileActivity edit = start(EditProfileActivity.class);
        edit.findViewById(R.id.profileimage).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker/pictures/1")));
        Intent upload = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The upload intent must carry a file path to a file of the picture's length, so the
        // picked stream was written out to a file.
        assertEquals(Picker.picture.length(), new File(upload.getStringExtra("filePath")).length());

        AddPostActivity add = start(AddPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPostActivity.class).putExtra("username", me));
        add.findViewById(R.id.imageview).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker/pictures/2")));
        // A post with the provider's picture must also reach the server with an uploaded path.
        add.findViewById(R.id.button).performClick();
        waitFor("the post sent", add::isFinishing);
        assertTrue(call("getPost", "username", me, "to", "10", "cureentuser", me).contains("/uploads/"));
    }

    @Test
    public void postsComeTenMoreAtATimeAndAReloadStartsAgainAtTheFirstTen() throws Exception {
        String me = Users.signedIn("pager");
        // 25 posts page as 10, then 20.
        for (int i = 1; i <= 25; i++)
            call("addPost", "username", me, "post", "post " + i, "image", "");
        ProfileActivity page = profile(me);
        PullToRefreshListView list = (PullToRefreshListView) list(page);
        waitFor("ten posts", () -> adapter(list) != null && adapter(list).getCount() == 12);
        assertEquals(22, loadMore(list));
        // An OK result with isdone set reloads from the first ten, so paging starts over at 22.
        shadowOf(page).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("isdone", "done"));
        waitFor("the first ten again", () -> adapter(list).getCount() == 12);
        assertEquals(22, loadMore(list));

        // The controller is kept so pause and resume can be driven below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        home.select(7);
        idle();
        PullToRefreshListView own = (PullToRefreshListView) list(home);
        waitFor("ten posts", () -> adapter(own) != null && adapter(own).getCount() == 12);
        settle(); // the page asks twice as it opens; both are in now
        assertEquals(22, loadMore(own));
        // Pausing and resuming the home reloads the own page from the first ten.
        screen.pause().resume();
        waitFor("the first ten again", () -> adapter(own).getCount() == 12);
        settle();
        assertEquals(22, loadMore(own));
    }
}
