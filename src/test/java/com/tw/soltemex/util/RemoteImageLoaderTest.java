/*
 * Tests RemoteImageLoader and MemoryCache under Robolectric. The first test checks that a null URL
 * or the text "null" gives the fallback image. The second checks that a recycled adapter row,
 * rebound to another picture or to none, is never overwritten by its earlier, slower download. The
 * third checks that the memory cache evicts its least recently used entry once it exceeds its
 * limit. The rebinding test runs a local JDK HttpServer whose /slow handler blocks on mRelease
 * until the test releases it. Updates that the loader posts to the main thread only run when a
 * helper idles the main looper.
 */
package com.tw.soltemex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tw.soltemex.R;
import com.tw.soltemex.domain.Picture;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class RemoteImageLoaderTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Shared by the /slow handler and tearDown. It starts at 1 and is counted down once in the
     * test and again in tearDown; counting down a latch that is already open does nothing.
     */
    private final CountDownLatch mRelease = new CountDownLatch(1);
    private HttpServer mServer;

    @After
    public void tearDown() {
        // Counting down first frees any /slow handler still blocked in await, even when the test
        // failed before its own release, so that no pool thread is left waiting.
        mRelease.countDown();
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void missingOrNullUrlShowsTheFallbackImage() {
        RemoteImageLoader loader = RoboGuice.getInjector(mApp).getInstance(RemoteImageLoader.class);
        ImageView missing = new ImageView(mApp);
        ImageView nullText = new ImageView(mApp);
        ProgressBar spinner = new ProgressBar(mApp);
        List<String> done = new ArrayList<String>();

        // The first call passes a spinner, which is expected to end up GONE; the second passes no
        // spinner, so the loader must accept a null progress bar.
        loader.setImageFor(missing, spinner, null, R.drawable.black, () -> done.add("missing"));
        loader.setImageFor(nullText, null, "null", R.drawable.indicator_input_error, () -> done.add("null"));
        // The callbacks are expected to have run by now and in call order, as the list compares
        // ["missing", "null"].
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("missing", "null"), done);
        assertEquals(View.GONE, spinner.getVisibility());
        // Only width and height are compared, so any bitmap of the fallback's size passes.
        assertSameSize(resourceBitmap(R.drawable.black), bitmapOf(missing));
        assertSameSize(resourceBitmap(R.drawable.indicator_input_error), bitmapOf(nullText));
    }

    @Test
    public void rowReboundToAnotherUrlOrNoneDropsTheEarlierLoad() throws Exception {
        // Both /slow.png and /slow-too.png reach the "/slow" context, because JDK HttpServer
        // matches a context by path prefix; hence a count of 2 for each latch.
        CountDownLatch requested = new CountDownLatch(2);
        CountDownLatch served = new CountDownLatch(2);
        // Port 0 lets the system pick a free port, which is read back when base is built.
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Without an executor, handlers run on the server's single dispatcher thread, so a blocked
        // /slow request would also hold back /fast.png.
        mServer.setExecutor(Executors.newCachedThreadPool());
        // The first images are held back until their rows have been rebound.
        mServer.createContext("/slow", exchange -> {
            requested.countDown();
            try {
                mRelease.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Slow images are 30x10 and the fast one is 20x20, so a height of 10 or 20 tells which
            // download is shown.
            send(exchange, png(30, 10));
            served.countDown();
        });
        mServer.createContext("/fast.png", exchange -> send(exchange, png(20, 20)));
        mServer.start();
        String base = "http://localhost:" + mServer.getAddress().getPort();

        RemoteImageLoader loader = RoboGuice.getInjector(mApp).getInstance(RemoteImageLoader.class);
        // Rows 0 and 2 have slow URLs, row 1 the fast one, and row 3 has no URL at all.
        PictureAdapter adapter = new PictureAdapter(mApp, Arrays.asList(picture("Slow", base + "/slow.png"), picture("Fast", base + "/fast.png"),
                picture("Slow too", base + "/slow-too.png"), picture("None", null)), loader);
        FrameLayout parent = new FrameLayout(mApp);
        View row = adapter.getView(0, null, parent);
        View other = adapter.getView(2, null, parent);
        // Both slow requests are confirmed to be inside the handler before any row is rebound, so
        // the earlier loads are truly still in flight.
        assertTrue(requested.await(10, TimeUnit.SECONDS));
        // assertSame proves the adapter reused the convertView instead of inflating a new one;
        // only a reused view can receive a stale image.
        assertSame(row, adapter.getView(1, row, parent));
        assertSame(other, adapter.getView(3, other, parent));
        ImageView image = (ImageView) row.findViewById(R.id.imageView);
        ImageView otherImage = (ImageView) other.findViewById(R.id.imageView);
        assertEquals(20, awaitBitmap(image).getHeight());
        // Row 3 has a null URL, so it is expected to show the black fallback rather than the
        // slow-too image.
        assertSameSize(resourceBitmap(R.drawable.black), awaitBitmap(otherImage));

        mRelease.countDown();
        // Waits until both slow responses have been written, so only decoding and posting remain
        // on the loader's side.
        assertTrue(served.await(10, TimeUnit.SECONDS));
        // Give the earlier load time to finish decoding and (wrongly) post its image.
        long until = System.currentTimeMillis() + 300;
        // Nothing can be awaited for an update that must not happen, so the looper is idled
        // repeatedly over a fixed window.
        while (System.currentTimeMillis() < until) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still 20 and not 10: the late 30x10 slow image did not replace the fast one.
        assertEquals(20, bitmapOf(image).getHeight());
        assertEquals("Fast", ((TextView) row.findViewById(R.id.pictureCaption)).getText().toString());
        assertSameSize(resourceBitmap(R.drawable.black), bitmapOf(otherImage));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // legacy bitmaps take setWidth/setHeight as is, so large sizes cost no memory
    public void memoryCacheEvictsLeastRecentlyUsedEntriesPastItsLimit() {
        // The test takes the cache's byte limit to be a quarter of the maximum heap.
        long limit = Runtime.getRuntime().maxMemory() / 4;
        // At least 2 entries, plus one per billion bytes of limit, which keeps each entry below
        // about a billion bytes and within int range. For example, a 2 GiB heap gives a limit of
        // 536,870,912, so fitting is 2 and height is 1,073,741,824 / 5 / 4000 = 53,687. Each entry
        // then takes 214,748,000 bytes: two entries total 429,496,000 and fit, while three total
        // 644,244,000 and exceed the limit.
        int fitting = 2 + (int) (limit / 1000000000L);
        // fitting entries stay within the limit, one more exceeds it; rows of 1000 ARGB pixels take 4000 bytes
        int height = (int) (limit * 2 / (2 * fitting + 1) / 4000);
        MemoryCache cache = new MemoryCache();
        for (int i = 0; i < fitting; i++) {
            cache.put("image" + i, sizedDrawable(1000, height));
        }
        // Reading image0 makes it the most recently used, so image1 becomes the oldest entry and
        // is the one evicted when latest is added.
        assertNotNull(cache.get("image0"));

        cache.put("latest", sizedDrawable(1000, height));

        assertNull(cache.get("image1"));
        assertNotNull(cache.get("image0"));
        assertNotNull(cache.get("latest"));
    }

    /** Waits (bounded) for a loaded bitmap to be shown, running the posted view updates. */
    public static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Idling once before the loop shows an image that was already posted without any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (bitmapOf(view) == null) {
            // Fails with this message once 10 seconds have passed without a bitmap.
            assertTrue("no image was shown", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return bitmapOf(view);
    }

    /** The bitmap a view shows, unwrapping the fade-in; null while it shows the placeholder colour. */
    public static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // Layer 1 of the fade-in TransitionDrawable is the loaded image.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Writes a PNG of the given size, so tests can tell served images apart by their size. */
    public static void writePng(File file, int width, int height) throws IOException {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", file);
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes in memory so the HTTP body length is known before the headers are sent.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        // A positive length sends a fixed Content-Length; closing the body stream afterwards
        // completes the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Picture picture(String caption, String normalUrl) {
        // Only caption and normalUrl are set; the adapter is expected to need nothing else for
        // these rows.
        Picture picture = new Picture();
        picture.caption = caption;
        picture.normalUrl = normalUrl;
        return picture;
    }

    private Bitmap resourceBitmap(int id) {
        // Casting to BitmapDrawable throws ClassCastException if the resource is not a plain
        // bitmap.
        return ((BitmapDrawable) mApp.getResources().getDrawable(id)).getBitmap();
    }

    private BitmapDrawable sizedDrawable(int width, int height) {
        // Only a 1x1 bitmap is allocated; the cache then sees the width and height set afterwards.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.setWidth(width);
        bitmap.setHeight(height);
        return new BitmapDrawable(mApp.getResources(), bitmap);
    }

    private static void assertSameSize(Bitmap expected, Bitmap actual) {
        assertNotNull("no fallback image shown", actual);
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
    }
}
