/*
 * Runs the picture gallery and the announcements screens end to end under Robolectric, against a
 * local FireballsBackend that serves PNG files from a temporary folder. Each test first saves
 * Picture or Announcement records whose image URLs point at that backend. It then builds the list
 * activity, idles the main looper and checks each row's text and loaded bitmap. Next it clicks a
 * row and builds the detail activity from the intent the list recorded. Image widths show which
 * URL a view loaded: normal files are 30 pixels wide and xlarge files 40. startBackend sets
 * mImageFolder and mImages, which the image helpers need, and stopBackend shuts the server down
 * after every test.
 */
package com.tw.soltemex.activities;

import static com.tw.soltemex.util.RemoteImageLoaderTest.awaitBitmap;
import static com.tw.soltemex.util.RemoteImageLoaderTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.soltemex.R;
import com.tw.soltemex.backend.FireballsBackend;
import com.tw.soltemex.domain.Announcement;
import com.tw.soltemex.domain.Picture;
import com.tw.soltemex.util.UIHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicturesAndAnnouncementsTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards; its root is handed
     * to the backend and its "images" subfolder holds the served PNGs.
     */
    @Rule public TemporaryFolder mFolder = new TemporaryFolder();
    private FireballsBackend mBackend;
    private File mImageFolder;
    /**
     * URL prefix ending in a slash, so image() only has to append the file name.
     */
    private String mImages;

    @Before
    public void startBackend() throws Exception {
        // The folder is created before the backend starts, and its name matches the "/images/"
        // path segment used to build mImages.
        mImageFolder = mFolder.newFolder("images");
        // The backend listens at the same configured URL the activities use, so their loaders
        // reach it unchanged.
        String backendUrl = RuntimeEnvironment.getApplication().getString(R.string.backend_url);
        mBackend = new FireballsBackend(mFolder.getRoot());
        mBackend.start(backendUrl);
        mImages = backendUrl + "/images/";
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    @Test
    public void galleryListsEveryPictureAndOpensOneWithItsImage() throws Exception {
        savePicture(4, "Camera station", "An all-sky camera");
        savePicture(9, "Green fireball", "Seen over the wheat belt");

        PicturesActivity gallery = Robolectric.buildActivity(PicturesActivity.class).setup().get();
        ListView list = gallery.getListView();
        // Rows are only checked after the looper has run the work posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        // Two saved pictures must give exactly two rows.
        assertEquals(2, list.getChildCount());
        // Position 1 holds the second saved picture, id 9.
        View row = list.getChildAt(1);
        assertEquals("Green fireball", text(row, R.id.pictureCaption));
        assertEquals("Seen over the wheat belt", text(row, R.id.pictureDescription));
        // A width of 30 proves the row loaded normalUrl (30x10) and not xlargeUrl (40x20).
        assertEquals(30, awaitBitmap((ImageView) row.findViewById(R.id.imageView)).getWidth());

        list.performItemClick(row, 1, 0);
        // Robolectric only records the intent the click started, so the detail activity is built
        // from that intent by hand.
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();

        assertEquals("Green fireball", text(picture.getWindow().getDecorView(), R.id.pictureCaption));
        assertEquals("Seen over the wheat belt", text(picture.getWindow().getDecorView(), R.id.pictureDescription));
        ImageView image = (ImageView) picture.findViewById(R.id.imageView);
        // A width of 40 proves the detail screen loaded the xlarge file.
        assertEquals(40, awaitBitmap(image).getWidth());
        assertEquals(View.GONE, picture.findViewById(R.id.progressBar).getVisibility());
        // Idling again completes layout with the bitmap in place before sizes are measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The full-width picture keeps its 2:1 aspect ratio.
        assertEquals(((View) image.getParent()).getWidth(), image.getWidth());
        // The 40x20 bitmap is 2:1, so a view 480 wide must be 240 high; the integer division
        // matches that.
        assertEquals(image.getWidth() / 2, image.getHeight());

        View textSection = picture.findViewById(R.id.textSection);
        // A non-zero height keeps the translation checks below from passing trivially at zero.
        assertTrue(textSection.getHeight() > 0);
        tap(picture, image);
        // The first tap slides the text section down by its full height; 0.01 allows for float
        // rounding.
        assertEquals(textSection.getHeight(), textSection.getTranslationY(), 0.01);
        tap(picture, image);
        // A second tap slides it back to its resting place.
        assertEquals(0, textSection.getTranslationY(), 0.01);
    }

    @Test
    public void announcementsListEveryOneAndOpenOneWithItsDetails() throws Exception {
        // A fixed instant, so the expected text can come from the same UIHelpers.formatDate call
        // the screen uses.
        Date when = new Date(1376300000000L);
        saveAnnouncement(5, "Events", "Public talk", "Come and hear about fireballs", when, "Perth Observatory", true);
        // The second item has a null date, the literal string "null" as its place and no xlarge
        // image.
        saveAnnouncement(6, "News", "New cameras", "Two more stations", null, "null", false);

        AnnouncementsActivity announcements = Robolectric.buildActivity(AnnouncementsActivity.class).setup().get();
        ListView list = announcements.getListView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // Row 0 is the first saved announcement, id 5.
        View row = list.getChildAt(0);
        assertEquals("Events", text(row, R.id.category));
        assertEquals("Public talk", text(row, R.id.announcementCaption));
        assertEquals("Come and hear about fireballs", text(row, R.id.announcementDescription));
        assertEquals(30, awaitBitmap((ImageView) row.findViewById(R.id.imageView)).getWidth());

        AnnouncementActivity talk = open(announcements, list, 0);
        // The announcement's category becomes the action bar title.
        assertEquals("Events", talk.getActionBar().getTitle());
        View screen = talk.getWindow().getDecorView();
        assertEquals("Public talk", text(screen, R.id.announcementCaption));
        assertEquals("Come and hear about fireballs", text(screen, R.id.announcementDescription));
        // The expected text comes from the app's own formatter, so the check does not depend on
        // how dates are rendered.
        assertEquals(UIHelpers.formatDate(when), text(screen, R.id.when));
        assertEquals(View.VISIBLE, talk.findViewById(R.id.when).getVisibility());
        assertEquals("Perth Observatory", text(screen, R.id.where));
        assertEquals(View.VISIBLE, talk.findViewById(R.id.where).getVisibility());
        assertEquals(40, awaitBitmap((ImageView) talk.findViewById(R.id.imageView)).getWidth());

        // No date, the place "null" and no large picture: both stay hidden and the fallback shows.
        AnnouncementActivity news = open(announcements, list, 1);
        assertEquals("New cameras", text(news.getWindow().getDecorView(), R.id.announcementCaption));
        assertEquals(View.GONE, news.findViewById(R.id.when).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.where).getVisibility());
        // A width of 16 matches neither served file, so the image cannot have come from normalUrl
        // or xlargeUrl.
        assertEquals(16, awaitBitmap((ImageView) news.findViewById(R.id.imageView)).getWidth());
    }

    /**
     * Clicks the row at position, then builds AnnouncementActivity from the intent that click
     * recorded; each call consumes that intent, so every click must be followed by exactly one
     * read.
     */
    private AnnouncementActivity open(AnnouncementsActivity announcements, ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent intent = shadowOf(announcements).getNextStartedActivity();
        return Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();
    }

    /**
     * Serves a PNG whose size tells the list's image (normal) from the detail screen's (xlarge). Each
     * item has its own files: rows loading one URL at once would write the same cache file together.
     */
    private String image(String name, int width, int height) throws IOException {
        // writePng comes from RemoteImageLoaderTest; the name carries the item id, so no two items
        // share a file.
        writePng(new File(mImageFolder, name + ".png"), width, height);
        return mImages + name + ".png";
    }

    /**
     * Stores a Picture whose normal image is 30x10 and whose xlarge image is 40x20, so widths
     * reveal which one a view shows.
     */
    private void savePicture(int id, String caption, String description) throws IOException {
        Picture picture = new Picture();
        picture.id = id;
        picture.caption = caption;
        picture.description = description;
        picture.normalUrl = image("normal-" + id, 30, 10);
        picture.xlargeUrl = image("xlarge-" + id, 40, 20);
        picture.save();
    }

    private void saveAnnouncement(int id, String category, String caption, String description, Date when, String where, boolean withLargeImage) throws IOException {
        Announcement announcement = new Announcement();
        announcement.id = id;
        announcement.category = category;
        announcement.caption = caption;
        announcement.description = description;
        announcement.when = when;
        announcement.where = where;
        announcement.normalUrl = image("normal-" + id, 30, 10);
        // withLargeImage false leaves xlargeUrl null, which drives the detail screen's fallback
        // image.
        announcement.xlargeUrl = withLargeImage ? image("xlarge-" + id, 40, 20) : null;
        announcement.save();
    }

    /** A short tap through the activity's window at a point inside the view, then time for the caption section's slide to finish. */
    private static void tap(Activity activity, View view) {
        // getLocationInWindow fills this pair with the view's x and y in window coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the gesture is a short tap; the 10-pixel offset puts
        // it inside the view, and sending it through the decor view goes through the window's
        // normal touch dispatch.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        // Advancing the main looper's clock 500 ms lets the slide animation finish before
        // translations are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Reads a TextView's text below parent; it throws if the id is missing or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
