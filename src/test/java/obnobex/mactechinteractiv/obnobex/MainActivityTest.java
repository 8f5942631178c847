/*
 * Robolectric tests that start MainActivity, check that its radio screen is shown, and use the
 * send_log menu item to check the email chooser it starts. The helper sendLog does the shared
 * work. It writes a known log line, clicks the item, and polls for the started activity because
 * the log task finishes off the test thread. It then checks the intents and returns the attached
 * file. The two storage tests set the external storage state before calling sendLog, so the folder
 * of the returned file shows where the log was written in each case.
 */
package obnobex.mactechinteractiv.obnobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.calmeria.radiox.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import obnobex.mactechinteractiv.obnobex.Fragments.FragmentRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, already
     * through onCreate with FragmentRadio added.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void showsTheRadioScreen() {
        assertEquals("Example FM", activity.getSupportActionBar().getTitle());
        FragmentRadio radio = (FragmentRadio) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(radio.getView().findViewById(R.id.toolbar));
        assertNotNull(radio.getView().findViewById(R.id.statusBar));
    }

    @Test
    public void sendsTheLogFromExternalStorage() throws Exception {
        // With storage mounted, the log is expected directly in the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory(), sendLog().getParentFile());
    }

    @Test
    public void sendsTheLogFromTheFilesFolderWhenStorageIsNotMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Without mounted storage, the log is expected in the named folder under the app's files
        // directory.
        assertEquals(new File(activity.getFilesDir(), "com.newradio.radioeverywher"), sendLog().getParentFile());
    }

    /** Picks the menu item, checks the chooser it starts and returns the attached log file. */
    private File sendLog() throws Exception {
        // A known line is logged first, so the file read back at the end must hold it in the brief
        // "I/tag: message" form.
        Log.i("MainActivityTest", "a line for the log");
        shadowOf(activity).clickMenuItem(R.id.send_log);
        Intent chooser = null;
        // Polls up to 100 times at 50 ms each, about 5 seconds, for the chooser. If none appears,
        // chooser is still null when it is read below.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Email", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The email intent that the chooser wraps.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        assertEquals("vnd.android.cursor.dir/email", email.getType());
        assertArrayEquals(new String[] {"developer@mail.example", "support@mail.example"},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback info", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("VERSION_CODE: 1", email.getStringExtra(Intent.EXTRA_TEXT));
        // Exactly one attachment is expected, as a file URI, so its path can be opened directly as
        // a File.
        List<Uri> uris = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertEquals("file", uris.get(0).getScheme());
        File log = new File(uris.get(0).getPath());
        // The name must be logcat_, then digits, then .txt, for example logcat_42.txt.
        assertTrue(log.getName().matches("logcat_\\d+\\.txt"));
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("I/MainActivityTest: a line for the log"));
        return log;
    }
}
