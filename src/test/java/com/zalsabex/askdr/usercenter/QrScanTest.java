package com.zalsabex.askdr.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.project.Ui;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.main.MessageFragment;
import com.zalsabex.askdr.common.activity.user.dr.DRDetailedInfoActivity;
import com.zalsabex.askdr.common.activity.user.dr.DRPersonInfoActivity;
import com.zalsabex.askdr.common.activity.zxing.activity.CaptureActivity;
import com.zalsabex.askdr.common.activity.zxing.camera.CameraManager;
import com.zalsabex.askdr.stubserver.Store;
import com.zalsabex.askdr.support.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Scanning from the message tab's "+" menu. The camera is a device: the test shows it a frame
 * with a QR code drawn by zxing's encoder (through Robolectric's camera), zxing decodes it in the
 * app's decode thread, the server names what the code stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private AppHost host;
    private Store.User doctor;

    @Before
    public void setUp() {
        host = AppHost.start();
        // Registers one back-facing camera at id 0 so the scanner has a camera to open.
        // Orientation 90 is how a portrait phone's back camera is usually mounted.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // the phone is on vibrate: the scanner plays no beep
        ((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        doctor = host.addDoctor("13800000031", "pass1234");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Robolectric's fake surface holder never calls its callbacks by itself, so surfaceCreated is
     * sent by hand. The scanner needs its surface before it starts the camera; host.step then runs
     * the work that posts.
     */
    private CaptureActivity openScanner(MainActivity main) {
        UserTabs.tabView(host, main, R.id.vMessage, MessageFragment.class).findViewById(R.id.ivRight).performClick();
        Ui.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "扫一扫");
        CaptureActivity capture = host.next(CaptureActivity.class);
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        host.step();
        return capture;
    }

    /** Holds a picture (black and white, as rows of dark pixels) in front of the camera: one NV21 frame. */
    private void showToCamera(boolean[][] picture) throws Exception {
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.getInstance());
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // An NV21 frame is w*h luma bytes followed by w*h/2 interleaved chroma bytes. For example,
        // 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, 0, w * h, (byte) 0xff);
        // A chroma value of 0x80 carries no colour, so the frame is plain grey levels and white
        // luma makes a blank page.
        Arrays.fill(frame, w * h, frame.length, (byte) 0x80);
        // With a null picture the camera sees only a white frame with nothing to decode.
        if (picture != null) {
            // The picture is drawn as a centred square, 2/5 of the shorter edge. For 640x480 that
            // gives side 192, left 224 and top 144.
            int side = Math.min(w, h) * 2 / 5;
            int left = (w - side) / 2;
            int top = (h - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Nearest-neighbour scaling: each frame pixel takes the picture cell at
                    // y*rows/side, which stays below rows because y < side. For a 200-row picture
                    // with side 192, y=191 maps to 198.
                    if (picture[y * picture.length / side][x * picture[0].length / side]) {
                        frame[(top + y) * w + left + x] = 0;
                    }
                }
            }
        }
        // Hands the frame to the preview callback the scanner set on the camera, as one captured
        // frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** A code drawn by zxing's encoder. */
    private static boolean[][] code(String text) throws Exception {
        // BitMatrix.get takes (x, y), column first, so the copy below swaps it into picture[y][x].
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        boolean[][] picture = new boolean[200][200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                picture[y][x] = matrix.get(x, y);
            }
        }
        return picture;
    }

    /** The picture behind the address (the doctor's card), as the server serves it. */
    private static boolean[][] download(String url) throws Exception {
        BufferedImage image = ImageIO.read(new URL(url));
        boolean[][] picture = new boolean[image.getHeight()][image.getWidth()];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Only the low byte (blue) is tested. For a black and white picture any channel
                // tells dark from light.
                picture[y][x] = (image.getRGB(x, y) & 0xff) < 128;
            }
        }
        return picture;
    }

    @Test
    public void doctorScansOwnCodeAndGetsOwnProfile() throws Exception {
        CaptureActivity capture = openScanner(host.login(doctor.phone, "pass1234"));
        // A blank frame first: decoding nothing must not bring up the warning, which the test
        // checks at the end.
        showToCamera(null);
        host.run(300);
        // the doctor's own card: the QR picture of his user info
        synchronized (doctor.info) {
            showToCamera(download(doctor.info.get("qrcodeUrl").getAsString()));
        }
        DRPersonInfoActivity info = host.next(DRPersonInfoActivity.class);
        assertTrue(AppHost.visibleText(info).contains("Dr 0031"));
        assertEquals(View.GONE, capture.findViewById(R.id.llWarning).getVisibility());
    }

    @Test
    public void doctorScansAColleaguesCardAndGetsHisDetails() throws Exception {
        Store.User colleague = host.addDoctor("13800000032", "pass1234");
        openScanner(host.login(doctor.phone, "pass1234"));
        synchronized (colleague.info) {
            showToCamera(download(colleague.info.get("qrcodeUrl").getAsString()));
        }
        DRDetailedInfoActivity details = host.next(DRDetailedInfoActivity.class);
        // The colleague's details arrive from the server after the screen opens, so the test waits
        // instead of asserting at once.
        host.waitFor("the colleague's details", () -> AppHost.visibleText(details).contains("Dr 0032"));
    }

    @Test
    public void aCodeOfSomethingElseShowsTheWarning() throws Exception {
        CaptureActivity capture = openScanner(host.login(doctor.phone, "pass1234"));
        // A link the app does not know: it decodes fine but names nothing of the app's.
        showToCamera(code("https://example.org/not-the-app"));
        host.waitFor("the warning", () -> capture.findViewById(R.id.llWarning).getVisibility() == View.VISIBLE);
    }
}
