/*
 * Tests the news grid and anime reviews: news order and detail, writing a review and copying
 * another user's into the own list, the empty image, and refreshes that cannot reach the server.
 * Data is seeded with call and screens are driven through their views. Results are checked on grid
 * rows, dialogs and getAnime replies.
 */
package com.sytevel.marhaba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sytevel.marhaba.Anime.AddAnimeActivity;
import com.sytevel.marhaba.Anime.AnimeActivity;
import com.sytevel.marhaba.Anime.ShowAnimeActivity;
import com.sytevel.marhaba.News.ShowNewsActivity;
import com.sytevel.marhaba.Utilty.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import harness.App;

public class NewsAnimeTest extends App {

    @Test
    public void newsShowsNewestFirstAndOneOpensWithItsText() throws Exception {
        Users.signedIn("reader");
        String first = name("old news"), second = name("new news");
        // Two news items of type 3 are added, second after first, so the newer must come earlier
        // in the grid.
        call("addNews", "title", first, "news", "text of " + first, "author", "admin", "type", "3");
        call("addNews", "title", second, "news", "text of " + second, "author", "admin", "type", "3");
        MainActivity home = start(MainActivity.class);
        View grid = home.findViewById(R.id.gridView2);
        waitFor("the news", () -> String.join("\n", rows(grid)).contains(second));
        List<String> rows = rows(grid);
        // Rows are matched by substring, since a row may hold more than the title.
        int newer = indexOf(rows, second), older = indexOf(rows, first);
        assertTrue("newest first: " + rows, newer < older);

        // Tapping the newer item opens ShowNewsActivity, whose description view must show that
        // item's text.
        row(grid, newer).performClick();
        ShowNewsActivity shown = next(home, ShowNewsActivity.class);
        assertEquals("text of " + second, ((TextView) shown.findViewById(R.id.descde)).getText().toString());
    }

    @Test
    public void aReviewWrittenShowsInTheOwnListAndOneOfAnotherUsersListIsAddedToTheOwn() throws Exception {
        String writer = Users.signedIn("writer");
        AddAnimeActivity add = start(AddAnimeActivity.class);
        ((EditText) add.findViewById(R.id.name)).setText("Naruto");
        ((EditText) add.findViewById(R.id.review)).setText("com.naruto.gamep_phttp://media-host.example/uploads/none.png");
        ((RatingBar) add.findViewById(R.id.ratingBar2)).setRating(4);
        // The review named Naruto with rating 4 is sent; both the name and the rating must come
        // back on the own list.
        add.findViewById(R.id.send).performClick();
        waitFor("the review sent", add::isFinishing);

        MainActivity home = start(MainActivity.class);
        // Section 2 of the home is the own review list.
        home.select(2);
        idle();
        View grid = home.findViewById(R.id.gridView2);
        waitFor("the own list", () -> rows(grid).equals(List.of("Naruto")));
        assertEquals(4f, ((RatingBar) row(grid, 0).findViewById(R.id.ratingBar)).getRating(), 0f);

        String other = Users.atServer("other");
        // Bleach is added for the other user straight at the server.
        call("addAnime", "username", other, "name", "Bleach", "review", "com.bleachp_p", "star", "3");
        AnimeActivity theirs = start(AnimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnimeActivity.class).putExtra("name", other));
        View list = theirs.findViewById(R.id.gridView2);
        waitFor("the other user's list", () -> rows(list).equals(List.of("Bleach")));

        // Opening the other user's review and pressing send must end in the doneaddanime dialog.
        row(list, 0).findViewById(R.id.animename).performClick();
        ShowAnimeActivity shown = next(theirs, ShowAnimeActivity.class);
        shown.findViewById(R.id.send).performClick();
        waitFor("the review added", () -> shown.getString(R.string.doneaddanime).equals(dialog(shown)));
        // The writer's getAnime reply must now list both names, while the other user keeps one
        // review. Splitting on <Anime> gives one more part than there are tags, so one review
        // splits into 2 parts and counts as 1.
        String mine = call("getAnime", "username", writer, "to", "0");
        assertTrue(mine, mine.contains("<Name>Naruto</Name>") && mine.contains("<Name>Bleach</Name>"));
        assertEquals(1, call("getAnime", "username", other, "to", "0").split("<Anime>").length - 1);
    }

    @Test
    public void anEmptyListShowsItsEmptyImage() throws Exception {
        Users.signedIn("nobody");
        // A new user has no reviews, so the nocomment image must show.
        AnimeActivity list = start(AnimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnimeActivity.class).putExtra("name", Users.atServer("empty")));
        waitFor("the empty image", () -> list.findViewById(R.id.nocomment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRefreshThatCantReachTheServerEndsAndTheGridStaysShown() throws Exception {
        Users.signedIn("offline");
        // The controller is kept so the activity can be paused and resumed below.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = screen.get();
        PullToRefreshBase<?> news = (PullToRefreshBase<?>) home.findViewById(R.id.gridView2);
        waitFor("the news", () -> adapter(news) != null);
        // News must load once before GET_NEWS points nowhere, so the failing refresh is a second
        // load.
        try (AutoCloseable off = pointAt(Tools.class, "GET_NEWS", NOWHERE)) {
            refreshFails(home, news);
        }
        home.select(2);
        idle();
        PullToRefreshBase<?> reviews = (PullToRefreshBase<?>) home.findViewById(R.id.gridView2);
        waitFor("the reviews", () -> adapter(reviews) != null);
        try (AutoCloseable off = pointAt(Tools.class, "GET_ANIME", NOWHERE)) {
            refreshFails(home, reviews);
            screen.pause().resume(); // the grid hides while it loads again, and that load fails
            waitFor("the grid shown again", () -> reviews.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Returns the index of the first row containing text, or -1 when none does; for rows a x and b
     * y and the text y it returns 1.
     */
    static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).contains(text))
                return i;
        return -1;
    }
}
