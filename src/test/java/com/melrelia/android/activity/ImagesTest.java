/*
 * Tests the Images and Image screens for a site and for a trap. A camera activity is registered in
 * the package manager, and the Gallery provider is registered under the media authority. On the
 * camera path, takePhoto reads the capture intent, writes a JPEG into the file behind the
 * FileProvider Uri, and returns RESULT_OK. On the gallery path, Gallery.path names a PNG in the
 * cache, and the picked media Uri resolves to it through the provider. The checks cover 1/8
 * scaling of shown and stored pictures, required fields, comment edits, deletion, and the add item
 * being disabled at three photos per site and one per trap.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLImage;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** Legacy graphics: native BitmapFactory.decodeFile needs java.io opened to Robolectric on Java 17. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ImagesTest extends AppTest {

    /** A gallery app's media provider: one picture, by its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * This is static because the test sets it before registering the provider, and every later
         * query reads it.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * The Uri, projection and selection are ignored: every query returns exactly one row
         * holding path in the DATA column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The app only reads from this provider, so writes change nothing and report no rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A camera app on the phone, and the public Pictures folder inside the FileProvider's root. */
    private void installCamera() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a resolver for ACTION_IMAGE_CAPTURE so that an intent with that action
        // resolves to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Points public storage at the external storage root, so the app and takePhoto resolve the
        // same Pictures folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, so isDirectory covers a second call
        // in the same run.
        assertTrue(pictures.mkdirs() || pictures.isDirectory());
    }

    private static void writePicture(OutputStream out, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff336699);
        // compress returns false when encoding fails, and that would leave an empty file for the
        // app to read.
        assertTrue(picture.compress(format, 90, out));
        // Closes the stream so all bytes are written before the app decodes the file.
        out.close();
    }

    /** The camera app takes a width x height photo into the Uri the app passed, and returns OK. */
    private void takePhoto(Image image, int width, int height) throws Exception {
        Intent capture = shadowOf(image).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app must pass EXTRA_OUTPUT; a missing extra gives null here and fails on the next
        // line.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melrelia.android.fileprovider", output.getAuthority());
        // The provider's "pictures" root is the public Pictures folder (res/xml/file_paths.xml).
        assertEquals("pictures", output.getPathSegments().get(0));
        // The last path segment is the file name. The file must already exist, which shows the app
        // creates it before starting the camera.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        assertTrue(file.exists());
        writePicture(new FileOutputStream(file), width, height, Bitmap.CompressFormat.JPEG);
        // The result Intent is null because the picture is in EXTRA_OUTPUT. idle lets the app's
        // onActivityResult run before the test reads the screen.
        shadowOf(image).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    private static Bitmap shown(Image image) {
        // Assumes the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) image.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static Bitmap stored(SOTLImage image) {
        // Decodes the record's stored bytes, so sizes are checked on what was saved rather than on
        // what is shown.
        return BitmapFactory.decodeByteArray(image.getImage(), 0, image.getImage().length);
    }

    private static boolean canAdd(Images images) {
        // The screen disables this menu item once the record limit is reached.
        return shadowOf(images).getOptionsMenu().findItem(R.id.add).isEnabled();
    }

    @Test
    public void sitePhotosComeFromCameraOrGalleryScaledWithCommentsAtMostThree() throws Exception {
        installCamera();
        Locations sites = openSites(openTicket(signInAndSync(), 5005), Locations.class);
        LocationAWTI site = openSite(sites, 7041, LocationAWTI.class);
        menu(site, R.id.images);
        Images images = next(site, Images.class);
        ListView list = images.findViewById(R.id.images);
        assertEquals(0, list.getAdapter().getCount());

        menu(images, R.id.add);
        Image photo = next(images, Image.class);
        // An empty Image fails to save with two errors, picture first and then comment.
        assertEquals(List.of(app.getString(R.string.err_image_required), app.getString(R.string.err_image_comment_required)),
                ProductsTest.saveFails(photo));
        click(photo, R.id.camera);
        takePhoto(photo, 400, 320);
        assertEquals(View.GONE, photo.findViewById(R.id.camera).getVisibility());
        // The 400-pixel-wide photo is shown at 1/8: 400 / 8 = 50.
        assertEquals(50, shown(photo).getWidth());
        ProductsTest.text(photo, R.id.comments, "North bank");
        menu(photo, R.id.save);
        returnResult(images, photo);
        assertEquals(1, list.getAdapter().getCount());

        File picked = new File(app.getCacheDir(), "picked.png");
        writePicture(new FileOutputStream(picked), 160, 80, Bitmap.CompressFormat.PNG);
        Gallery.path = picked.getAbsolutePath();
        // Registers Gallery under MediaStore.AUTHORITY so that the app's query of the picked media
        // Uri reaches it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        menu(images, R.id.add);
        Image fromGallery = next(images, Image.class);
        menu(fromGallery, R.id.gallery);
        Intent pick = shadowOf(fromGallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(fromGallery).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        idle();
        ProductsTest.text(fromGallery, R.id.comments, "Outfall");
        menu(fromGallery, R.id.save);
        returnResult(images, fromGallery);
        // Two images are still below the site's limit of three.
        assertTrue(canAdd(images));

        menu(images, R.id.add);
        Image third = next(images, Image.class);
        click(third, R.id.camera);
        takePhoto(third, 240, 160);
        ProductsTest.text(third, R.id.comments, "South bank");
        menu(third, R.id.save);
        returnResult(images, third);
        assertEquals(3, list.getAdapter().getCount());
        // With three images stored, adding is disabled.
        assertFalse(canAdd(images));

        // The assertions rely on the order of addition: index 0 is the camera photo and index 1 is
        // the gallery picture.
        List<SOTLImage> stored = SOTLImage.findBySearch(7041, null, null);
        assertEquals("North bank", stored.get(0).getComments());
        assertEquals(50, stored(stored.get(0)).getWidth());      // 400 x 320 at 1/8
        assertEquals(40, stored(stored.get(0)).getHeight());
        assertEquals(20, stored(stored.get(1)).getWidth());      // 160 x 80 at 1/8
        assertEquals(10, stored(stored.get(1)).getHeight());

        tapRow(list, i -> "Outfall".equals(((SOTLImage) i).getComments()));
        Image edit = next(images, Image.class);
        // Editing shows the stored 20-pixel picture as it is; it is not scaled down again.
        assertEquals(20, shown(edit).getWidth());
        ProductsTest.text(edit, R.id.comments, "Outfall pipe");
        menu(edit, R.id.save);
        returnResult(images, edit);
        assertEquals("Outfall pipe", SOTLImage.findBySearch(7041, null, null).get(1).getComments());

        // Deleting through the context menu removes the record and re-enables adding.
        OrganicsTest.deleteRow(list, 0);
        assertEquals(2, SOTLImage.findBySearch(7041, null, null).size());
        assertTrue(canAdd(images));
    }

    @Test
    public void aTrapTakesOnePhoto() throws Exception {
        installCamera();
        Locations sites = openSites(openTicket(signInAndSync(), 5019), Locations.class);
        LocationZIKA site = openSite(sites, 7151, LocationZIKA.class);
        menu(site, R.id.traps);
        Traps traps = next(site, Traps.class);
        Trap trap = TrapsTest.openTrap(traps, "Z-101");
        // The history item is hidden on a trap screen.
        assertFalse(shadowOf(trap).getOptionsMenu().findItem(R.id.history).isVisible());   // no history for WT19
        menu(trap, R.id.images);
        Images images = next(trap, Images.class);
        assertTrue(canAdd(images));
        menu(images, R.id.add);
        Image photo = next(images, Image.class);
        click(photo, R.id.camera);
        takePhoto(photo, 320, 240);
        ProductsTest.text(photo, R.id.comments, "Trap Z-101");
        menu(photo, R.id.save);
        returnResult(images, photo);
        // A trap takes one photo: after a single save, adding is disabled.
        assertFalse(canAdd(images));
        // The third argument filters by trap, and the stored record carries a trap PK besides its
        // site.
        List<SOTLImage> stored = SOTLImage.findBySearch(7151, null, "Z-101");
        assertEquals(1, stored.size());
        assertNotNull(stored.get(0).getTrapPK());
        // 320 / 8 = 40.
        assertEquals(40, stored(stored.get(0)).getWidth());
    }
}
