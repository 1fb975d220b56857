/*
 * Tests writing and sending posts on a phone-size screen against the local server. A
 * DeviceMediaStore registered under MediaStore's authority lets the app's galleries list files the
 * test writes. Every test logs in, opens MainActivity and then the create screen, and picks photos
 * or a video in the gallery activities; each gallery's result is handed back through
 * receiveResult. Two of the tests also send, then check the server's State for the post, its
 * stored files and its topic, and check the screens for progress and the feed. Activities started
 * through start are kept in STARTED and torn down after each test.
 */
package im.priredor.topnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.network.api.AppRepositories;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.common.gallery.CustomGalleryActivity;
import im.priredor.topnews.activities.common.gallery.VideoGalleryActivity;
import im.priredor.topnews.activities.main.infostream.CreatePostActivity;
import im.priredor.topnews.activities.main.infostream.ImagePagerActivity;
import im.priredor.topnews.activities.main.infostream.VideoPreviewDetailActivity;
import im.priredor.topnews.activities.main.infostream.VideoSelectCoverActivity;
import localserver.LocalServer;
import localserver.State;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing a post with text, images from the gallery and a topic, and sending it.
 * On a phone-size screen, by finger taps on the editor's views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp")
public class CreatePostJobsTest extends WithLocalServer {

    /**
     * The device's media store as the gallery reads it: rows put in with insert, answered for the
     * projection asked, optionally for one bucket, newest first.
     */
    public static final class DeviceMediaStore extends ContentProvider {
        /**
         * Every inserted row, under any URI. A row's position plus one is its _ID.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // IDs follow insert order, starting at 1, and the returned URI ends with the same
            // number.
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
            // The URI is stored with the row, so a query returns only rows inserted under the same
            // content URI; this keeps images and videos apart.
            row.put("uri", uri.toString());
            rows.add(row);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<ContentValues> found = new ArrayList<>();
            for (ContentValues row : rows) {
                // The selection text is not parsed. Any non-null selection filters on the bucket
                // in args[0], such as "camera".
                boolean inBucket = selection == null || (args != null && args[0].equals(row.getAsString("bucket_id")));
                if (uri.toString().equals(row.getAsString("uri")) && inBucket) {
                    found.add(row);
                }
            }
            // Newest first by DATE_MODIFIED, which every inserted row must carry for this sort to
            // work.
            found.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED),
                    a.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED)));
            // Columns come in the projection's order; a column a row lacks is null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : found) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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

    /** The screens a test started; closed after it, so a screen left open cannot act in the next test. */
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Closes screens in reverse start order, so later screens go first.
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        STARTED.clear();
        // Runs what closing them posted (the uploader's "cancel" status): the main looper is
        // emptied between tests, and a LiveData whose posted value never ran drops every later post.
        Screens.idle(100);
    }

    @Before
    public void loggedOutWithPhotos() {
        // Starts each test logged out, with the login LiveData emptied too.
        UserPreference.INSTANCE.clearUserData();
        AppRepositories.getInstance().getSearchRepository().getLoginLiveData().setValue(null);
        // Registers a new DeviceMediaStore for each test, so its rows start empty.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage and camera permissions up front, so the galleries do not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Puts count photos (PNG files on the device) into the media store; returns their paths, newest first. */
    static List<String> putPhotos(int count) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        // In seconds, the unit written to DATE_MODIFIED.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < count; i++) {
            File file = new File(dir, "photo" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Gives each photo a different colour; the red channel 20 * i stays within 255 only up
            // to 12 photos.
            bitmap.eraseColor(Color.rgb(20 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // now - i makes photo0 the newest, so the gallery's order matches the returned list.
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, now - i);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.WIDTH, 40);
            values.put(MediaStore.MediaColumns.HEIGHT, 30);
            // All photos go in one bucket, so a bucket filter keeps them all.
            values.put("bucket_id", "camera");
            values.put("bucket_display_name", "Camera");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static MainActivity startMain() {
        MainActivity main = start(MainActivity.class, null);
        Screens.idle(500);
        DialogFragment agreement = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreementDialog");
        // Accepts the user agreement if it shows; otherwise this goes straight on.
        if (agreement != null && agreement.getDialog() != null) {
            agreement.getDialog().findViewById(R.id.btnOk).performClick();
        }
        Screens.idle(300);
        return main;
    }

    /** The create button on the main tab opens the create screen (logged in). */
    private static CreatePostActivity openCreate(MainActivity main) {
        main.findViewById(R.id.createPost).performClick();
        Screens.idle(100);
        // Robolectric only records the intent started for a result, so the test starts that screen
        // itself with the same intent.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the create button opens a screen", next);
        assertEquals(CreatePostActivity.class.getName(), next.intent.getComponent().getClassName());
        CreatePostActivity create = start(CreatePostActivity.class, next.intent);
        Screens.idle(500);
        return create;
    }

    /** The gallery the add-image button opens, with its photo cells loaded. */
    private static ShadowActivity.IntentForResult openGallery(CreatePostActivity create) {
        // Touched rather than clicked, so the button's touch handling runs as it would for a
        // finger.
        Screens.touch(create.findViewById(R.id.btn_add_media));
        Screens.idle(200);
        ShadowActivity.IntentForResult next = shadowOf(create).getNextStartedActivityForResult();
        assertNotNull("the add-image button opens the gallery", next);
        assertEquals(CustomGalleryActivity.class.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** The media cells a gallery shows (photo cells with a check badge, not the camera entry; video cells with a thumbnail), in order. */
    static List<View> photoCells(Activity gallery, int count) {
        List<View> cells = new ArrayList<>();
        // Polls for up to 150 rounds of 100 ms until count cells show. The list is rebuilt each
        // round, since the RecyclerView may rebind its children.
        for (int i = 0; i < 150 && cells.size() < count; i++) {
            Screens.idle(100);
            cells.clear();
            collectCells(gallery.findViewById(R.id.recycle_view_media), cells);
        }
        return cells;
    }

    private static void collectCells(View view, List<View> out) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A media cell has a check badge and a click listener. The camera entry has both as
            // well, but shows its type icon.
            if (child.findViewById(R.id.check_badge) != null && child.hasOnClickListeners()) {
                // the camera entry (its type icon shown) is no photo
                if (!child.findViewById(R.id.type_icon).isShown()) {
                    out.add(child);
                }
            } else if (child.findViewById(R.id.iv_thumb) != null && child.hasOnClickListeners()) {
                out.add(child);
            } else {
                // Any other group is searched for cells inside it.
                collectCells(child, out);
            }
        }
    }

    private static View clickableContaining(View view, String text) {
        // Depth first, the first shown TextView containing the text is taken. From it the search
        // climbs to the nearest clickable ancestor, or to the top View if none is clickable.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            View v = view;
            while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent as the screen it starts gets it on a device: a copy, its extras unparcelled (not the picked list itself). */
    private static Intent handedOver(Intent intent) {
        // The round trip through a Parcel gives the next screen its own unparcelled extras, not
        // the lists the create screen still holds.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Lets the copy's extras find the app's own Parcelable classes when they are read.
        copy.setExtrasClassLoader(CreatePostJobsTest.class.getClassLoader());
        return copy;
    }

    /** A tap on a view of the editor, which lies below the title bar and above the toolbar. */
    private static void tapInEditor(CreatePostActivity create, View view) {
        Rect at = new Rect();
        Rect title = new Rect();
        Rect toolbar = new Rect();
        // Both rects are in window coordinates, so they can be compared directly.
        boolean shown = view.getGlobalVisibleRect(at);
        create.findViewById(R.id.create_post_title_bar).getGlobalVisibleRect(title);
        create.findViewById(R.id.move_view).getGlobalVisibleRect(toolbar);
        // A view below the title bar and above the bottom toolbar is not covered by either, so the
        // touch reaches it.
        assertTrue(view + " at " + at + " lies between the title bar " + title + " and the toolbar " + toolbar,
                shown && !at.isEmpty() && at.top >= title.bottom && at.bottom <= toolbar.top);
        Screens.touch(view);
    }

    // A logged-in user with a bound phone writes a text, picks three photos in the gallery,
    // which show side by side, removes one with its X, previews another by tapping it, adds a
    // fourth by the add cell, picks a topic (scrolling down to it),
    // and sends, by finger taps that reach the editor's views between its title bar and its
    // toolbar at the bottom; the screen
    // shows the sending progress, the server then holds the post with the three uploaded files and
    // the topic, and the recommend feed lists it.
    @Test
    public void aPostWithThreePhotosAndATopicReachesTheServerAndTheFeed() throws Exception {
        State st = LocalServer.state();
        State.Topic topic = st.addTopic("Home cooking", "What we cook");
        State.User me = Screens.login("13800011001", "First poster");
        // Four photos; photo0 is the newest and comes first in the gallery.
        List<String> photos = putPhotos(4);

        MainActivity main = startMain();
        CreatePostActivity create = openCreate(main);
        TextView send = create.findViewById(R.id.btn_send);
        assertFalse("with no text and no media send is disabled", send.isEnabled());

        Rect editor = new Rect();
        Rect toolbar = new Rect();
        create.findViewById(R.id.inputContainer).getGlobalVisibleRect(editor);
        create.findViewById(R.id.move_view).getGlobalVisibleRect(toolbar);
        // The toolbar's bottom edge lines up with the editor container's bottom.
        assertEquals("the toolbar sits at the bottom", editor.bottom, toolbar.bottom);
        for (int id : new int[] {R.id.btn_add_media, R.id.btn_add_video, R.id.btn_keyboard_voice, R.id.btn_keyboard_at, R.id.btn_keyboard_topic}) {
            assertNotNull("each toolbar button shows an icon", ((ImageView) create.findViewById(id)).getDrawable());
        }
        EditText text = create.findViewById(R.id.edit_content);
        tapInEditor(create, text);
        text.append("my first post");
        Screens.idle(100);
        assertTrue("text enables send", send.isEnabled());

        ShadowActivity.IntentForResult galleryIntent = openGallery(create);
        // The gallery must show all four photos; the first three, photo0 to photo2, are picked.
        pickInGallery(create, galleryIntent, start(CustomGalleryActivity.class, galleryIntent.intent), 4, 0, 3);

        RecyclerView picked = create.findViewById(R.id.recycle_view);
        for (int i = 0; i < 3; i++) {
            ImageView photo = picked.getChildAt(i).findViewById(R.id.image);
            Screens.await("photo " + i + " drawn in its cell", () -> photo.isShown() && photo.getWidth() > 0 && photo.getDrawable() != null);
            // Each cell shares the first cell's top and starts at or right of the previous cell's
            // right edge.
            assertTrue("the photos show side by side", i == 0 || (picked.getChildAt(i).getTop() == picked.getChildAt(0).getTop()
                    && picked.getChildAt(i).getLeft() >= picked.getChildAt(i - 1).getRight()));
        }
        // Removes the second pick, photo1; after that, child 1 holds photo2.
        tapInEditor(create, picked.getChildAt(1).findViewById(R.id.remove));
        Screens.idle(200);
        tapInEditor(create, picked.getChildAt(1));
        Intent preview = Screens.awaitStarted(create, 5);
        assertNotNull("tapping a photo previews it", preview);
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        // After the removal, the preview's list is photo0 and photo2.
        assertEquals("the X removed the second photo", Arrays.asList(photos.get(0), photos.get(2)),
                preview.getStringArrayListExtra("imgurls"));
        assertEquals("the preview opens on the tapped photo", 1, preview.getIntExtra("position", -1));

        // With two photos left, child 2 is the add cell.
        tapInEditor(create, picked.getChildAt(2));
        ShadowActivity.IntentForResult more = shadowOf(create).getNextStartedActivityForResult();
        assertNotNull("the add cell opens the gallery", more);
        // The reopened gallery gets the intent as a device would hand it over; it still shows four
        // cells, and only the fourth, photo3, is picked.
        pickInGallery(create, more, start(CustomGalleryActivity.class, handedOver(more.intent)), 4, 3, 4);
        // The item count less one for the add cell: photo0, photo2 and photo3.
        assertEquals("the add cell added a photo", 3, picked.getAdapter().getItemCount() - 1);

        Screens.touch(create.findViewById(R.id.btn_keyboard_topic));
        Screens.idle(400);
        // the topic list opens under the photos: the user scrolls the editor down to it
        View topics = create.findViewById(R.id.select_topic);
        ((View) topics.getParent().getParent()).scrollBy(0, topics.getBottom());
        Screens.idle(100);
        View topicItem = clickableContaining(create.findViewById(R.id.select_topic), "Home cooking");
        assertNotNull("the topic list shows the server's topics", topicItem);
        tapInEditor(create, topicItem);
        Screens.idle(200);

        Screens.touch(send);
        // Texts right after the tap. They appear only in the failure message; progress is tracked
        // while polling below.
        List<String> shown = Screens.texts(create);
        boolean progress = false;
        State.Post post = null;
        // Polls for up to 20 seconds. Any text starting with "Sending" seen meanwhile counts as
        // the progress shown.
        for (int i = 0; i < 200 && post == null; i++) {
            Screens.idle(100);
            for (String s : Screens.texts(create)) {
                progress |= s.startsWith("Sending");
            }
            for (State.Post p : st.stream()) {
                if (p.uid.equals(me.uid)) {
                    post = p;
                }
            }
        }
        assertNotNull("the server holds the new post", post);
        assertTrue("the post's text: " + post.content, post.content.contains("my first post"));
        // The three files are photo0, photo2 and photo3.
        assertEquals("the two photos left and the one added", 3, post.media.size());
        for (State.Media m : post.media) {
            assertNotNull("the photo file is in the store: " + m.key, st.object(m.key));
        }
        assertEquals("the post is in the topic", 1, st.topicPosts(topic.id).size());
        assertTrue("the send progress showed: " + shown, progress);

        // A new main screen, whose recommend tab must list the new post.
        MainActivity again = startMain();
        clickableContaining(again.getWindow().getDecorView(), again.getString(R.string.info_stream_recommend)).performClick();
        List<String> feed = Screens.texts(again);
        for (int i = 0; i < 150 && !feed.toString().contains("my first post"); i++) {
            Screens.idle(100);
            feed = Screens.texts(again);
        }
        assertTrue("the recommend feed lists the post (" + post.content + "): " + feed, feed.toString().contains("my first post"));
    }

    /** Puts one mp4 video (a file on the device, its first frame known to the retriever) into the media store. */
    private static String putVideo() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0});
        }
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        // Registers this file's frame at time 1 with the shadow retriever, so a frame read from
        // this path gets the green bitmap.
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1, frame);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.WIDTH, 64);
        values.put(MediaStore.MediaColumns.HEIGHT, 48);
        // A duration of 3000 ms.
        values.put(MediaStore.Video.VideoColumns.DURATION, 3000);
        values.put("bucket_id", "camera");
        values.put("bucket_display_name", "Camera");
        // Inserted under the video URI, so only video queries find it.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** The add-video button, the video gallery, its one video picked: the create screen shows it. */
    private static void pickTheVideo(CreatePostActivity create) {
        Screens.touch(create.findViewById(R.id.btn_add_video));
        Screens.idle(300);
        ShadowActivity.IntentForResult galleryIntent = shadowOf(create).getNextStartedActivityForResult();
        assertNotNull("the add-video button opens the video gallery", galleryIntent);
        assertEquals(VideoGalleryActivity.class.getName(), galleryIntent.intent.getComponent().getClassName());
        // The video gallery must show the one video, and it is picked.
        pickInGallery(create, galleryIntent, start(VideoGalleryActivity.class, galleryIntent.intent), 1);
    }

    /** Picks the gallery's first count cells (all it shows), confirms, and hands its answer to the screen that asked. */
    static void pickInGallery(Activity host, ShadowActivity.IntentForResult request, Activity gallery, int count) {
        // Picks every shown cell: from 0 up to count.
        pickInGallery(host, request, gallery, count, 0, count);
    }

    /** As pickInGallery, with count cells shown, of which those from from up to (not with) to are picked. */
    private static void pickInGallery(Activity host, ShadowActivity.IntentForResult request, Activity gallery, int count, int from, int to) {
        List<View> cells = photoCells(gallery, count);
        // The gallery must show exactly count cells before any is picked.
        assertEquals("the gallery shows the device's media", count, cells.size());
        for (View cell : cells.subList(from, to)) {
            ImageView photo = cell.findViewById(R.id.thumbnail);
            // Only photo cells have this thumbnail view; for them the tap waits until the image is
            // drawn.
            if (photo != null) {
                Screens.await("the photo shown in its cell", () -> photo.isShown() && photo.getHeight() > 0 && photo.getDrawable() != null);
            }
            Screens.tap(cell);
        }
        Screens.idle(100);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        Screens.idle(100);
        assertTrue("the gallery closes", gallery.isFinishing());
        // Hands the gallery's result code and data to the host, as onActivityResult would deliver
        // them on a device.
        shadowOf(host).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        Screens.idle(300);
    }

    // Video: a video post is handed to the main screen, which uploads it with its progress on
    // the float button; the server then holds the post with the video.
    @Test
    public void aVideoPostUploadsWithItsProgressOnTheFloatButton() throws Exception {
        State st = LocalServer.state();
        State.User me = Screens.login("13800011003", "Video poster");
        putVideo();

        // Started here, not through startMain, to keep the controller for newIntent below.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        STARTED.add(mainController);
        MainActivity main = mainController.get();
        Screens.idle(500);
        DialogFragment agreement = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreementDialog");
        if (agreement != null && agreement.getDialog() != null) {
            agreement.getDialog().findViewById(R.id.btnOk).performClick();
        }
        Screens.idle(300);
        CreatePostActivity create = openCreate(main);
        ((EditText) create.findViewById(R.id.edit_content)).append("my video post");

        pickTheVideo(create);

        Screens.touch(create.findViewById(R.id.btn_send));
        Intent toMain = null;
        for (int i = 0; i < 100 && toMain == null; i++) {
            Screens.idle(100);
            // only the hand-off to the main screen, not a screen the create screen opened before
            for (Intent next; toMain == null && (next = shadowOf(create).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    toMain = next;
                }
            }
        }
        assertNotNull("sending a video hands it to the main screen", toMain);
        // Delivers the hand-off to the running main screen as a new intent.
        mainController.newIntent(toMain);

        View floatLayout = main.findViewById(R.id.layout_float);
        TextView floatText = main.findViewById(R.id.uploadText);
        boolean progressShown = false;
        // While the test holds the server's state, the store cannot take a sent file (putObject is
        // synchronized on it), so the upload stays in progress as on a slow network.
        synchronized (st) {
            for (int i = 0; i < 100 && !progressShown; i++) {
                Screens.idle(100);
                // The float layout must show, with text starting "Uploading".
                progressShown = floatLayout.isShown() && floatText.getText().toString().startsWith("Uploading");
            }
        }
        assertTrue("the float button showed the upload progress", progressShown);
        State.Post post = null;
        for (int i = 0; i < 200 && post == null; i++) {
            Screens.idle(100);
            for (State.Post p : st.stream()) {
                if (p.uid.equals(me.uid)) {
                    post = p;
                }
            }
        }
        assertNotNull("the server holds the video post", post);
        assertTrue(post.content, post.content.contains("my video post"));
        boolean video = false;
        for (State.Media m : post.media) {
            // The post counts as holding the video when one of its files has type mp4 and is in
            // the store.
            video |= m.type.equals("mp4") && st.object(m.key) != null;
        }
        assertTrue("the post holds the uploaded video", video);
        Screens.idle(500);
        // Half a second after the post appears on the server, the float layout must be gone.
        assertFalse("the float button hides when the post is made", floatLayout.isShown());
    }

    // A picked video's buttons: tapping it previews it, "change cover" opens the cover screen,
    // and its X removes it, which leaves send disabled with no text.
    @Test
    public void aPickedVideoPreviewsChangesItsCoverAndIsRemovedByItsX() throws Exception {
        Screens.login("13800011004", "Video picker");
        String video = putVideo();
        CreatePostActivity create = openCreate(startMain());
        pickTheVideo(create);
        TextView send = create.findViewById(R.id.btn_send);
        assertTrue("the video enables send", send.isEnabled());

        RecyclerView picked = create.findViewById(R.id.recycle_view);
        tapInEditor(create, picked.getChildAt(0));
        Intent preview = Screens.awaitStarted(create, 5);
        assertNotNull("tapping the video previews it", preview);
        assertEquals(VideoPreviewDetailActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets the picked file's path.
        assertEquals(video, preview.getStringExtra("video_url"));

        tapInEditor(create, Screens.findText(picked, create.getString(R.string.change_cover)));
        ShadowActivity.IntentForResult cover = shadowOf(create).getNextStartedActivityForResult();
        assertNotNull("change cover opens a screen", cover);
        assertEquals(VideoSelectCoverActivity.class.getName(), cover.intent.getComponent().getClassName());
        // The cover screen must stay open once started.
        assertFalse("the cover screen shows", start(VideoSelectCoverActivity.class, cover.intent).isFinishing());

        tapInEditor(create, picked.getChildAt(0).findViewById(R.id.remove));
        Screens.idle(200);
        // No item is left, not even an add cell, once the video is removed.
        assertEquals("the X removes the video", 0, picked.getAdapter().getItemCount());
        assertFalse("with no text and no media send is disabled", send.isEnabled());
    }

    // The gallery takes at most nine photos; a tenth is refused with the code's message.
    @Test
    public void aTenthPhotoIsRefused() throws Exception {
        Screens.login("13800011002", "Many photos");
        putPhotos(10);
        MainActivity main = startMain();
        CreatePostActivity create = openCreate(main);
        ShadowActivity.IntentForResult galleryIntent = openGallery(create);
        Activity gallery = start(CustomGalleryActivity.class, galleryIntent.intent);
        List<View> cells = photoCells(gallery, 10);
        assertEquals(10, cells.size());
        // Nine picks, the most the gallery allows.
        for (int i = 0; i < 9; i++) {
            cells.get(i).performClick();
        }
        Screens.idle(100);
        // Clears earlier toasts, so the latest toast comes from the tenth tap.
        ShadowToast.reset();
        cells.get(9).performClick();
        Screens.idle(100);
        // The refusal message is formatted with the limit, 9.
        assertEquals(String.format(gallery.getString(R.string.max_select_tip), 9), ShadowToast.getTextOfLatestToast());
        TextView ok = gallery.findViewById(R.id.btnGalleryOk);
        // The confirm button still shows 9 of 9 picked, so the tenth was not added.
        assertEquals(String.format(gallery.getString(R.string.gallery_ok), 9, 9), ok.getText().toString());
    }
}
