package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.imageBrower.PhotoBrowserActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.ChoosePhotoFragment;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.model.DynamicFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Job 33: the post screen's add tile opens the media picker, whose camera page opens (the camera
 * itself is a device this host lacks) and whose gallery lists the phone's photos; a picked photo
 * lands on the post screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest {

    @Test
    public void photoPickedFromTheGalleryIsAddedToThePost() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002331", "picker");
        File photo = galleryWith("harbour.jpg");
        // a user who has allowed the camera, the microphone and the photos before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // as the post button opens the post screen
        DynamicSendActivity send = Screens.open(DynamicSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DynamicSendActivity.class));
        GridView files = send.findViewById(R.id.gfsv_dynamic_image_send);
        Screens.laidOut(files);
        Screens.click(files.getChildAt(0).findViewById(R.id.iv_item_image_dynamic));
        Intent pick = Screens.nextStarted(send);
        assertEquals(CyrivelMediaChooseActivity.class.getName(), pick.getComponent().getClassName());

        CyrivelMediaChooseActivity picker = Screens.open(CyrivelMediaChooseActivity.class, pick);
        ((ViewPager) picker.findViewById(R.id.vp_media_content)).setCurrentItem(1);
        Screens.waitUntil("the camera page", () -> picker.findViewById(R.id.button_start) != null);
        ((ViewPager) picker.findViewById(R.id.vp_media_content)).setCurrentItem(0);

        GridView gallery = picker.findViewById(R.id.id_gridView);
        Screens.waitUntil("the gallery", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
        Screens.laidOut(gallery);
        Screens.click(gallery.getChildAt(0).findViewById(R.id.id_item_select));
        Screens.click(picker.findViewById(R.id.title_ok));
        assertEquals(1000, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // the post screen takes the picked photo as it is (it is small enough not to be compressed)
        Screens.waitUntil("the photo on the post", () -> files.getAdapter().getCount() == 2);
        assertEquals(photo.getPath(), ((DynamicFile) files.getAdapter().getItem(0)).getImagePath());
    }

    @Test
    public void pickerStaysOnTheCameraPageWhenTheUserComesBack() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002332", "picker");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new CyrivelMediaChooseActivity.Builder().from(host).createOption().buildPhotoIntent(9, 9)
                .setLimit(MediaChooseLimit.NOT_AUDIO).actionStart();

        ActivityController<CyrivelMediaChooseActivity> picker =
                Robolectric.buildActivity(CyrivelMediaChooseActivity.class, Screens.nextStarted(host)).setup();
        ViewPager content = picker.get().findViewById(R.id.vp_media_content);
        content.setCurrentItem(1);
        Screens.waitUntil("the camera page", () -> picker.get().findViewById(R.id.button_start) != null);
        // the user looks at another screen and comes back
        picker.pause().stop().restart().start().resume();
        assertEquals(1, content.getCurrentItem());
    }

    @Test
    public void photoBrowserOutlivesATurnOfThePhone() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002333", "picker");
        File photo = galleryWith("quay.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new CyrivelMediaChooseActivity.Builder().from(host).createOption().buildPhotoIntent(9, 9)
                .setLimit(MediaChooseLimit.NOT_AUDIO).actionStart();
        CyrivelMediaChooseActivity picker = Screens.open(CyrivelMediaChooseActivity.class, Screens.nextStarted(host));
        GridView gallery = picker.findViewById(R.id.id_gridView);
        Screens.waitUntil("the gallery", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
        Screens.laidOut(gallery);

        // the user taps the photo to see it large, then turns the phone
        Screens.click(gallery.getChildAt(0).findViewById(R.id.id_item_image));
        Intent browse = Screens.nextStarted(picker);
        assertEquals(PhotoBrowserActivity.class.getName(), browse.getComponent().getClassName());
        // the rebuilt browser is closed at once, as every restored screen is, but must not crash
        Robolectric.buildActivity(PhotoBrowserActivity.class, browse).setup().recreate();
    }

    @Test
    public void pickerStartedWithoutALimitShowsThePhonesPhotos() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002335", "picker");
        galleryWith("dock.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new CyrivelMediaChooseActivity.Builder().from(host).createOption().buildPhotoIntent(9, 9).actionStart();
        CyrivelMediaChooseActivity picker = Screens.open(CyrivelMediaChooseActivity.class, Screens.nextStarted(host));
        GridView gallery = picker.findViewById(R.id.id_gridView);
        Screens.waitUntil("the gallery", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
    }

    @Test
    public void choosePhotoScreenOpensTheTappedPhotoLarge() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002334", "picker");
        File photo = galleryWith("pier.jpg");
        // as the chat's "+" then "照片" opens the choose-photo screen
        ChoosePhotoActivity chooser = Screens.open(ChoosePhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChoosePhotoActivity.class).putExtra("maxcount", 6));
        GridView gallery = chooser.findViewById(R.id.id_gridView);
        Screens.waitUntil("the gallery", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
        Screens.laidOut(gallery);

        // the user taps the photo to see it large
        Screens.click(gallery.getChildAt(0).findViewById(R.id.id_item_image));
        PhotoBrowserActivity browser = Screens.open(PhotoBrowserActivity.class, Screens.nextStarted(chooser));
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter)
                ((ViewPager) browser.findViewById(R.id.vp_activity_base_image)).getAdapter();
        assertEquals(1, pages.getCount());
        assertEquals(photo.getPath(), pages.getItem(0).getArguments().getString("com.evbevio.cyrivel.activity.EXTRA_IMAGE_URL"));
    }

    @Test
    public void photoBrowserOverNoPhotosConfirmsAnEmptyChoice() throws Exception {
        ChoosePhotoFragment.mTempImgPathList = new ArrayList<>();
        PhotoBrowserActivity browser = Screens.open(PhotoBrowserActivity.class, Screens.startedBy(host ->
                PhotoBrowserActivity.actionStartForResult(host, false, 1, 0, 1200, 9, new ArrayList<>(), new HashMap<>())));
        // the bottom bar's 确定
        Screens.click(((View) browser.findViewById(R.id.tv_item_image_photo_describe).getParent())
                .findViewById(R.id.bt_item_photo_browser_sure));
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertTrue(browser.getIntent().getStringArrayListExtra(PhotoBrowserActivity.EXTRA_SELECT_LIST).isEmpty());
    }

    /** A JPEG of that name in the camera folder, and the phone's media store holding it alone. */
    private static File galleryWith(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, name);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo));
        return photo;
    }

    /** The phone's media store, holding one JPEG. */
    static final class Gallery extends ContentProvider {
        private final File photo;

        Gallery(File photo) {
            this.photo = photo;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DATE_MODIFIED});
            rows.addRow(new Object[]{1, photo.getPath(), "image/jpeg", photo.lastModified() / 1000});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
}
