/*
 * Looks up a track on the iTunes search service and downloads its album art as bitmaps on a
 * background thread. The constructor builds the search address from artist and track, then starts
 * the task at once; doInBackground runs query for the JSON, rewrites the first result's 100x100
 * artwork address to 600x600 and decodes it into mLargeAlbum and, if that worked, into mBlurAlbum.
 * onPostExecute then sets finishLoadCover on the UI thread. Callers poll finishLoadCover and only
 * then read the two getters, which give null for any step that failed.
 */
package obnobex.mactechinteractiv.obnobex.Radio_utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MIItunesScraper class, scrapes iTunes API and tries to sync up the album art
 */


public class MIItunesScraper extends AsyncTask<Void,Void,JSONObject> {


    public final static Uri URI_BASE = Uri.parse("https://itunes.apple.com/search?limit=1&version=2");
    /**
     * Full search address as text; it holds "null" when getSearchUri could not build a URI, which
     * query then rejects as malformed and returns null.
     */
    private final String itunesUri;
    private JSONObject jsonObj;
    private Bitmap mLargeAlbum;
    private Bitmap mBlurAlbum;


    int scaleFactor = 5;

    /**
     * Becomes true once onPostExecute runs, whether or not art was found, so it marks completion
     * rather than success.
     */
    public Boolean finishLoadCover = false;

    public MIItunesScraper(String artistName, String trackName) {
        itunesUri = String.valueOf(getSearchUri(artistName, trackName));
        finishLoadCover = false;
        // AsyncTask must be started on the UI thread and only once, so each instance is created on
        // that thread and never executed again.
        execute();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // query returns null on any caught failure, in which case both bitmaps stay null and null
        // reaches onPostExecute.
        jsonObj = query();

        if (jsonObj != null) {
            String iTunesArtUrl;
            // An empty results array makes getJSONObject(0) throw, ending the task without art.
            // replaceAll takes regular expressions, so each dot matches any character; e.g.
            // .../100x100bb.jpg becomes .../600x600bb.jpg.
            try {
                // format url to give back 600x600
                iTunesArtUrl = jsonObj.getJSONArray("results").getJSONObject(0).getString("artworkUrl100").replaceAll("100x100-75.jpg", "600x600-75.jpg").replaceAll("100x100bb.jpg", "600x600bb.jpg");
                Log.e("Album Cover Url:", iTunesArtUrl);
            } catch (JSONException e) {
                return jsonObj;
            }
            try {
                URL newurl = new URL(iTunesArtUrl);
                HttpURLConnection connection = (HttpURLConnection) newurl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which skips the second
                // download below.
                mLargeAlbum = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                Log.e("Large Cover Finish:", iTunesArtUrl);
            } catch (IOException e) {
                e.printStackTrace();
                return jsonObj;
            }

            if (mLargeAlbum != null) {
                try {
                    iTunesArtUrl = jsonObj.getJSONArray("results").getJSONObject(0).getString("artworkUrl100").replaceAll("100x100-75.jpg", "600x600-75.jpg").replaceAll("100x100bb.jpg", "600x600bb.jpg");
                    Log.e("Album Cover Url:", iTunesArtUrl);
                } catch (JSONException e) {
                    return jsonObj;
                }
                try {
                    URL newurl = new URL(iTunesArtUrl);
                    HttpURLConnection connection = (HttpURLConnection) newurl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    mBlurAlbum = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                    Log.e("Blur Cover Finish:", iTunesArtUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    return jsonObj;
                }
            }
        }
        return jsonObj;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        jsonObj = result;
        finishLoadCover = true;
    }

    /**
     * Null until the large download succeeds; read it only after finishLoadCover is true, since
     * the field is written on the worker thread.
     */
    public Bitmap getiTunesLargeAlbumArt() {
        return mLargeAlbum;
    }

    public Bitmap getiTunesBlurAlbumArt() {
        return mBlurAlbum;
    }

    /**
     * private method for querying the itunes api. Gets a nested json string, and converts it to string of json objects/arrays
     *
     * @return JSONObject  returns JSONObject data array
     */
    private JSONObject query() {
        HttpURLConnection connection = null;
        try {
            URL newurl = new URL(itunesUri);
            connection = (HttpURLConnection) newurl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            // Lines are joined without separators, which JSON parsing tolerates because newlines
            // are only whitespace there.
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charset.forName("UTF-8")));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }


            JSONObject jsonObj = new JSONObject(builder.toString());
            input.close();
            return jsonObj;

        } catch (MalformedURLException e) {
            Log.d("MIItunesScraper", "MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("MIItunesScraper", "IOException");
            e.printStackTrace();
        } catch (JSONException e) {
            Log.d("MIItunesScraper", "JSONException");
            e.printStackTrace();
        } finally {
            // Runs on every path, so the connection is released whether parsing succeeded or
            // failed.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }


    /**
     * creates a URI for querying the iTunes search API
     *
     * @param artistName String artist name from shoutCast metadata
     * @param trackName  String track name from shoutCast metadata
     * @return URI return the internet URI a built search query
     */
    private URI getSearchUri(String artistName, String trackName) {
        // e.g. artist A and track B give the term {A B}, encoded to %7BA%20B%7D, with
        // &entity=musicTrack appended after it.
        String internetURL = Info.ItunesURL + "?term=" + Uri.encode("{" + artistName + " " + trackName + "}") + "&entity=musicTrack";
        URI toRet = null;
        try {
            final URL url = new URL(internetURL);
            // Uri.encode has already quoted the term, so reserved characters such as & stay in it.
            toRet = url.toURI();
            System.out.println("URI " + toRet.toString() + " is OK");
        } catch (MalformedURLException e) {
            System.out.println("URL " + internetURL + " is a malformed URL");
        } catch (URISyntaxException e) {
            System.out.println("URI " + internetURL + " is a malformed URL");
        }
        // Null when either parse fails; the constructor turns that into the text "null".
        return toRet;
    }
}
