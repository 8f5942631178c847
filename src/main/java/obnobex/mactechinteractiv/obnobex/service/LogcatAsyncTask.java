/*
 * Dumps the device log to a file and offers it as an email attachment through a chooser. The
 * constructor picks the folder, external storage when mounted or an app-private subfolder
 * otherwise; doInBackground writes the dump there, then builds a multi-send intent with the file
 * and starts the chooser if the context still exists.
 */
package obnobex.mactechinteractiv.obnobex.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LogcatAsyncTask extends AsyncTask {
    /**
     * Held weakly so a pending task does not keep an activity alive; if it is collected, no
     * chooser is shown.
     */
    private final WeakReference<Context> mContext;
    private String mPath;
    private static final String LOG_APP_NAME = "logcat_%s.txt";

    public LogcatAsyncTask( Context context) {
        this.mContext = new WeakReference<Context>(context);
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mPath = Environment.getExternalStorageDirectory().toString();
        } else {
            mPath = context.getApplicationContext().getFilesDir().toString() + "/com.newradio.radioeverywher/";
            // Created so logcat has a folder to write into.
            new File(mPath).mkdirs();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Seconds since the epoch name the file; integer division drops the milliseconds, e.g.
        // 1500 ms gives logcat_1.txt.
        File logcatFile = new File(mPath, String.format(LOG_APP_NAME, System.currentTimeMillis()/1000));
        try {
            Runtime.getRuntime().exec("logcat -v time -d -f " + logcatFile.getAbsolutePath()).waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("vnd.android.cursor.dir/email");
        String to[] = {"developer@mail.example","support@mail.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        // the attachment
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.parse("file://" + logcatFile.getAbsolutePath()));
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // the mail subject
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback info");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "VERSION_CODE: 1");
        Context context = mContext.get();
        if (context != null) {
            context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        }
        return null;
    }

}
