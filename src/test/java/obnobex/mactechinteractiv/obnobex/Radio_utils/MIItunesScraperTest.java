/*
 * Robolectric tests of MIItunesScraper against a local search server that runs in a separate Java
 * process, started once for the whole class. Each test points Info.ItunesURL at a search URL and
 * builds a scraper for an artist and a track. It waits for the background result and runs the main
 * looper, then checks finishLoadCover and the album-art fields. The cases cover a space and an
 * ampersand in names, an unknown artist, and a port where nothing listens.
 */
package obnobex.mactechinteractiv.obnobex.Radio_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MIItunesScraperTest {
    /**
     * Shared by all tests: started in startStub and destroyed in stopStub.
     */
    private static Process stub;
    private static String search;

    @BeforeClass
    public static void startStub() throws Exception {
        // The argument "0" asks the server for a free port. The relative path means the tests must
        // run with the project root as the working directory.
        stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ItunesSearchStub.java", "0").start();
        // The first line the process prints is its port, and readLine blocks until then, so no
        // test runs before the server is listening.
        search = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine() + "/search";
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
    }

    private static MIItunesScraper lookUp(String url, String artist, String track) throws Exception {
        // A static field, so it sets the endpoint for every scraper made afterwards, and each test
        // sets it again.
        Info.ItunesURL = url;
        MIItunesScraper scraper = new MIItunesScraper(artist, track);
        // Waits at most 20 seconds for the background result, then idles the main looper so that
        // work posted there runs before finishLoadCover is checked.
        scraper.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scraper.finishLoadCover);
        return scraper;
    }

    @Test
    public void loadsLargeAlbumArtForAnArtistWithASpace() throws Exception {
        MIItunesScraper scraper = lookUp(search, "Blue Harbour", "Low Tide");
        // The server draws any size requested, so 600 shows the scraper asked for 600x600 rather
        // than the 100x100 URL in the result. The blurred copy keeps that size.
        assertEquals(600, scraper.getiTunesLargeAlbumArt().getWidth());
        assertEquals(600, scraper.getiTunesLargeAlbumArt().getHeight());
        assertEquals(600, scraper.getiTunesBlurAlbumArt().getWidth());
        assertEquals(600, scraper.getiTunesBlurAlbumArt().getHeight());
    }

    @Test
    public void findsTheTrackOfAnArtistWithAnAmpersand() throws Exception {
        // The & has to reach the server inside the term for the right entry to come back first.
        MIItunesScraper scraper = lookUp(search, "Salt & Stone", "Last Light");
        assertEquals("Last Light", scraper.get().getJSONArray("results").getJSONObject(0).getString("trackName"));
    }

    @Test
    public void loadsNoArtForAnUnknownArtist() throws Exception {
        // No catalogue entry holds both words of this artist, so the result list is empty and both
        // bitmaps stay null.
        MIItunesScraper scraper = lookUp(search, "Nobody Known", "Low Tide");
        assertNull(scraper.getiTunesLargeAlbumArt());
        assertNull(scraper.getiTunesBlurAlbumArt());
    }

    @Test
    public void loadsNoArtWithNoServer() throws Exception {
        int port;
        // Binds a free port and closes it at once, so the URL names a port where nothing listens.
        // The scraper must still finish, with no art.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        MIItunesScraper scraper = lookUp("http://127.0.0.1:" + port + "/search", "Blue Harbour", "Low Tide");
        assertNull(scraper.getiTunesLargeAlbumArt());
        assertNull(scraper.getiTunesBlurAlbumArt());
    }
}
