/*
 * Drives each app from launch to its home screen against the web service stub. It seeds the server
 * with a user and a news item through call, finds the app's launcher activity in the manifest, and
 * starts it. It then fills in and submits the sign-in form, waits for the home activity, opens its
 * drawer, and saves screenshots and visible texts through show. The call, start, next, waitFor and
 * texts methods are inherited from App.
 */
package harness;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README starts: each app from its manifest launcher, with the stub web service; signs in a
 * user that the server holds, opens the drawer and writes what the screens show (target/*.png and
 * the texts). Run one with: mvn -q test -Dtest=Start#anaarab (or #marhaba).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start extends App {

    @Test
    public void anaarab() throws Exception {
        run("com.britetia.anaarab");
    }

    @Test
    public void marhaba() throws Exception {
        run("com.sytevel.marhaba");
    }

    void run(String app) throws Exception {
        // The default name comes from the last package segment, so com.sytevel.marhaba gives
        // demo_marhaba. The user.name.start system property overrides it.
        String user = System.getProperty("user.name.start", "demo_" + app.substring(app.lastIndexOf('.') + 1));
        // The answer is not checked, so an existing user is simply kept. The sign-in below types
        // the same password, secret1.
        call("normalSignup", "username", user, "password", "secret1", "email", "", "gender", "ذكر");
        call("addNews", "title", "مرحبا بكم", "news", "أول خبر في التطبيق", "author", "admin", "type", "3", "image", "", "video", "");

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = null;
        // Every launcher in the one host package is listed, so only names under app plus a dot
        // count. If several match, the last one wins.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.startsWith(app + "."))
                launcher = info.activityInfo.name;
        }
        assertTrue("no launcher for " + app, launcher != null);
        Activity screen = start(Class.forName(launcher).asSubclass(Activity.class));
        if (screen.isFinishing()) // Marhaba's home sends a new user to sign in first
            screen = next(screen, Class.forName(app + ".intro.IntroActivity").asSubclass(Activity.class));
        show(screen, app + "-signin");

        ((EditText) screen.findViewById(com.britetia.anaarab.R.id.username)).setText(user);
        ((EditText) screen.findViewById(com.britetia.anaarab.R.id.password)).setText("secret1");
        // The fields above and this button are found with com.britetia.anaarab.R ids for both
        // apps, so Marhaba's sign-in layout has to use the same ids.
        screen.findViewById(com.britetia.anaarab.R.id.button).performClick();
        Activity signin = screen;
        // The sign-in activity finishes only once the server's login answer has been handled, so
        // its finishing marks success.
        waitFor("the sign-in", signin::isFinishing);
        Activity home = next(signin, Class.forName(app + ".MainActivity").asSubclass(Activity.class));
        ((DrawerLayout) home.findViewById(com.britetia.anaarab.R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // Thirty passes of about 30 ms each give the header roughly 0.9 s to fill in.
        for (int i = 0; i < 30; i++) // the drawer's header fills in from the server
            waitFor("a moment", () -> { try { Thread.sleep(30); } catch (InterruptedException e) { } return true; });
        show(home, app + "-home");
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (target/" + name + ".png): " + String.join(" | ", texts(activity)));
    }
}
