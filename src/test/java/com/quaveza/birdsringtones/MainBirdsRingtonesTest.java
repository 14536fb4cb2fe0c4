/*
 * Robolectric tests that start Main_birds_ringtones as Android would and then check each
 * user-facing behaviour: the bird list, tap-to-play, the Set dialog, the copy of a sound into
 * external storage, the media-store rows and default sound URIs, the toast, and the options menu.
 * Most tests go through the same steps: tap a list row, then setAs opens the dialog, ticks
 * options, presses the positive button and drains the main looper. One test registers
 * MediaStoreProvider so the app's resolver calls reach an in-memory table. Each test reads the
 * result from the file system, shadow records or RingtoneManager.
 */
package com.quaveza.birdsringtones;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Each job of the app, from its start as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainBirdsRingtonesTest {

    /**
     * JUnit makes a new test instance per test method, so every test gets a fresh activity that
     * setup() has already taken through create, start and resume.
     */
    private final Main_birds_ringtones activity =
            Robolectric.buildActivity(Main_birds_ringtones.class).setup().get();

    private ListView list() {
        return activity.findViewById(R.id.lvSimple);
    }

    /**
     * performClick returns true only if a click listener is attached, and the latest dialog is
     * taken to be the one that click showed.
     */
    private AlertDialog openSetDialog() {
        assertTrue(activity.findViewById(R.id.btn_set).performClick());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Ticks the given options in the open dialog and presses its positive button. */
    private void setAs(int... options) {
        AlertDialog dialog = openSetDialog();
        // Passing no options leaves every item unticked, which the empty-toast test relies on.
        for (int option : options) {
            shadowOf(dialog).clickOnItem(option);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets posted work, such as the dismissal and the toast, finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shadow keeps a record of resolver statements, so tests can prove that nothing was
     * written.
     */
    private ShadowContentResolver media() {
        return shadowOf(activity.getContentResolver());
    }

    /**
     * This must match the path the app copies to; for example, "owl" gives <external
     * storage>/media/ringtone/owl_ringtone.ogg.
     */
    private File ringtoneFile(String bird) {
        return new File(Environment.getExternalStorageDirectory(), "media/ringtone/" + bird + "_ringtone.ogg");
    }

    /** Asserts that the bird's ringtone file holds the raw sound's bytes, and returns the file. */
    private File assertCopied(String bird, int rawId) throws Exception {
        File file = ringtoneFile(bird);
        // The whole raw resource is compared byte for byte with the copied file, and
        // try-with-resources closes the stream.
        try (InputStream raw = activity.getResources().openRawResource(rawId)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        return file;
    }

    /**
     * Null means no default of this type has been set.
     */
    private Uri defaultSound(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(activity, type);
    }

    /** The phone's audio media store, as one table in memory. An item URI selects by its id alone. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The database is created in onCreate and lives as long as this provider instance, so rows
         * persist only within one test.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, and its columns are the MediaStore audio
            // columns the app writes and the test reads back.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, mime_type TEXT,"
                    + " artist TEXT, is_alarm INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_music INTEGER)");
            return true;
        }

        private String where(Uri uri, String selection) {
            // A URI whose last segment is "media" is the collection and keeps the caller's
            // selection; any other URI is treated as an item, so for example .../audio/media/5
            // becomes "_id=5" and the caller's selection is dropped.
            return uri.getLastPathSegment().equals("media") ? selection : "_id=" + ContentUris.parseId(uri);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("audio", projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            // Returns the first matching row's MIME type, or null when no row matches.
            try (Cursor row = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return row.moveToFirst() ? row.getString(0) : null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the collection URI, so the returned URI selects that
            // row through where().
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Returns the number of rows changed, using the same id-or-selection rule as query.
            return db.update("audio", values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("audio", where(uri, selection), args);
        }
    }

    @Test
    public void opensFullScreenPortraitListOfTheBirds() {
        // The activity must ask for portrait, set the fullscreen window flag and have no action
        // bar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR));
        Button set = activity.findViewById(R.id.btn_set);
        assertEquals(View.VISIBLE, set.getVisibility());
        assertEquals("Set", set.getText().toString());

        // Index i pairs with names[i], so this order must follow the names array.
        int[] pictures = {R.drawable.bird1, R.drawable.bird2, R.drawable.bird3, R.drawable.bird4,
                R.drawable.bird6, R.drawable.bird7, R.drawable.blue, R.drawable.cock, R.drawable.crow,
                R.drawable.cuckoo, R.drawable.hawk, R.drawable.heron, R.drawable.owl, R.drawable.parrot,
                R.drawable.ping, R.drawable.seagull, R.drawable.sparrow, R.drawable.woodpeker};
        String[] names = activity.getResources().getStringArray(R.array.names);
        ListView list = list();
        assertEquals(18, names.length);
        assertEquals(18, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.textView)).getText().toString());
            ImageView picture = row.findViewById(R.id.imageView);
            // The drawable is identified by the resource id it was created from, not by comparing
            // pixels.
            assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void tappingABirdPlaysItsSoundAndChecksItsRow() {
        // Position 8 pairs crow in both arrays, so only R.raw.crow should have played through the
        // activity's sp.
        shadowOf(list()).performItemClick(8);

        assertTrue(shadowOf(activity.sp).wasResourcePlayed(R.raw.crow));
        assertFalse(shadowOf(activity.sp).wasResourcePlayed(R.raw.bird2));
        assertEquals(8, list().getCheckedItemPosition());
    }

    @Test
    public void setButtonOpensTheDialogWhoseNeutralButtonSetsNothing() {
        // titles[0] is the dialog title, titles[1] to titles[3] are the three options, titles[4]
        // is the neutral button and titles[5] is the positive button.
        String[] titles = activity.getResources().getStringArray(R.array.titles);
        AlertDialog dialog = openSetDialog();

        assertTrue(dialog.isShowing());
        assertEquals(titles[0], shadowOf(dialog).getTitle().toString());
        CharSequence[] options = shadowOf(dialog).getItems();
        assertEquals(3, options.length);
        for (int i = 0; i < options.length; i++) {
            assertEquals(titles[i + 1], options[i].toString());
        }
        assertEquals(titles[4], dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals(titles[5], dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // An option is ticked before pressing neutral, to show that the neutral button discards
        // ticks.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Neutral leaves no resolver statement, no alarm default and no toast.
        assertTrue(media().getStatements().isEmpty());
        assertNull(defaultSound(RingtoneManager.TYPE_ALARM));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void setsTheTappedBirdAsEachTickedKindOfSound() throws Exception {
        // Without this provider, the app's inserts would reach only the shadow's record, and the
        // row lookup below would have nothing to read.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Position 12 is owl, and options 0 and 2 are alarm and notification, as the toast text
        // below confirms.
        shadowOf(list()).performItemClick(12);
        setAs(0, 2);

        File file = assertCopied("owl", R.raw.owl);
        // The first broadcast must be the scan request for exactly the copied file's path.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(file.getAbsolutePath(), scan.getData().getPath());

        // Both defaults point at the file's one row, which holds both flags.
        Uri alarmUri = defaultSound(RingtoneManager.TYPE_ALARM);
        assertEquals(alarmUri, defaultSound(RingtoneManager.TYPE_NOTIFICATION));
        assertNull(defaultSound(RingtoneManager.TYPE_RINGTONE));
        // The query selects rows by file path; a count of 1 shows that the app reused one row for
        // both kinds rather than inserting two.
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), null,
                MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()}, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(ContentUris.parseId(alarmUri), rows.getLong(rows.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)));
            assertEquals(1, rows.getInt(rows.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)));
        }
        // The toast has one line per kind that was set, each ending in a newline.
        assertEquals("Alarm is set\nNotification is set\n", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWithNothingTickedSetsNothingAndShowsAnEmptyToast() {
        // Position 3 is bird4; with nothing ticked, no file is copied, no row is written and the
        // toast text is empty.
        shadowOf(list()).performItemClick(3);
        setAs();

        assertTrue(media().getStatements().isEmpty());
        assertFalse(ringtoneFile("bird4").exists());
        assertNull(defaultSound(RingtoneManager.TYPE_RINGTONE));
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWithNoBirdCheckedUsesBird2() throws Exception {
        // No row is tapped, so the app falls back to bird2's sound; option 1 is the ringtone.
        setAs(1);

        assertCopied("bird2", R.raw.bird2);
        // With no provider registered, the insert is read from the shadow's record, and its values
        // must flag the row as a ringtone.
        assertTrue(media().getInsertStatements().get(0).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertNotNull(defaultSound(RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void optionsMenuShowsSettings() {
        // A PopupMenu is used only to get a real Menu for the activity to fill.
        Menu menu = new PopupMenu(activity, list()).getMenu();

        // onCreateOptionsMenu must return true and add exactly one Settings item.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
    }
}
