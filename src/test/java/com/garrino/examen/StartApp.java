package com.garrino.examen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test: surefire's default patterns leave it out). It starts the stand-in
 * server, then the app as Android does (the manifest's Application, content providers and launcher
 * activity), prints the texts of the screen that shows and saves it as target/start-0.png.
 * -Dstart.click="Plus tard,Terminale" clicks those texts one after the other, following the screens
 * the app opens, and prints and saves each screen (target/start-1.png, ...); "Anglais@2" clicks the
 * second of equal texts, "#language_and_speciality_fab" the view of that id.
 * Run: mvn -q -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class StartApp {

    @BeforeClass
    public static void startServer() {
        // before the Application, which builds its services on the server's address
        System.out.println("Stand-in server on " + TestSupport.server().getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        Activity activity = TestSupport.launch().setup().get();
        settle(activity);
        show(activity, 0);
        final String clicks = System.getProperty("start.click", "");
        int step = 0;
        for (String label : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            final View view = find(roots(activity), label.trim());
            if (view == null) {
                System.out.println("No visible \"" + label.trim() + "\" to click: stopping.");
                break;
            }
            System.out.println("> click \"" + label.trim() + "\"");
            view.performClick();
            settle(activity);
            final Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("> the app opens " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                settle(activity);
            }
            show(activity, ++step);
        }
    }

    /** Lets the main looper and the app's background work run until the screen stays the same for a second. */
    private static void settle(Activity activity) {
        final long end = System.currentTimeMillis() + 20000;
        final String[] last = {""};
        final long[] since = {System.currentTimeMillis()};
        try {
            TestSupport.waitFor(() -> {
                final String now = texts(activity).toString();
                if (!now.equals(last[0])) {
                    last[0] = now;
                    since[0] = System.currentTimeMillis();
                }
                return shadowOf(activity).peekNextStartedActivity() != null
                        || System.currentTimeMillis() - since[0] > 1000 || System.currentTimeMillis() > end;
            });
        } catch (AssertionError ignored) {
            // still changing after the wait: show it as it is
        }
    }

    /** The activity's window, then the dialogs shown over it. */
    private static List<View> roots(Activity activity) {
        final List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static List<String> texts(Activity activity) {
        final List<String> texts = new ArrayList<>();
        final List<View> roots = roots(activity);
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) texts.add("-- dialog --");
            for (TextView view : TestSupport.views(roots.get(i), TextView.class)) {
                if (!view.isShown() || view.length() == 0) continue;
                final String text = view.getText().toString().replace('\n', ' ');
                texts.add(view instanceof Button ? "[" + text + "]" : text);
            }
        }
        return texts;
    }

    /**
     * The clickable view of the label in the topmost window first: its text, "text@n" for the n-th of
     * equal texts, or "#id" for a view without text.
     */
    private static View find(List<View> roots, String label) throws ReflectiveOperationException {
        final String[] text = label.split("@(?=\\d+$)");
        for (int i = roots.size() - 1; i >= 0; i--) {
            final View found = label.startsWith("#")
                    ? roots.get(i).findViewById(R.id.class.getField(label.substring(1)).getInt(null))
                    : TestSupport.find(roots.get(i), text[0], text.length > 1 ? Integer.parseInt(text[1]) : 1);
            if (found != null && found.isShown()) return found;
        }
        return null;
    }

    /** Prints the screen's texts and saves it, dialogs dimmed over the activity, as target/start-N.png. */
    private static void show(Activity activity, int step) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
        final List<View> roots = roots(activity);
        final View decor = roots.get(0);
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (View dialog : roots.subList(1, roots.size())) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        final File file = new File("target", "start-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (saved " + file + ")");
    }
}
