/*
 * Drives the video call screen through the real in-call flow. videoScreen binds InCallServiceImpl,
 * registers a front and a back fake camera, and adds an active bidirectional video call whose
 * video provider is the VideoProvider fake. It then starts InCallActivity from the intent the
 * presenter fired and returns the fragment tagged tag_video_call_screen. The provider logs camera,
 * surface and session-modify calls, and the TelecomRequests adapter logs call-level requests, so
 * each test acts on the screen and compares those logs. tearDown destroys any live activity,
 * removes every call and resets the shared InCallPresenter singleton.
 */
package app.incall.videocall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.ParcelableCall;
import android.telecom.VideoProfile;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import app.dialer.incall.InCallPresenter;
import app.dialer.incall.InCallServiceImpl;
import app.dialer.incall.InCallServiceImplTest;
import app.dialer.incall.call.Call2;
import app.dialer.incall.call.CallManager;
import app.incall.VideoCallPresenter;

import com.android.incallui.InCallActivity;
import com.android.incallui.InCallActivityTest;
import com.android.internal.telecom.IInCallService;
import com.android.internal.telecom.IVideoProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** Telecom hands the app a video call: the in-call screen shows it on the video call screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallFragmentTest {
    /** The call's video provider at Telecom's end: what the app asks of the call's VideoCall. */
    static class VideoProvider extends IVideoProvider.Stub {
        /**
         * Log entries take the forms "camera <id>", "preview <has surface>", "display <has
         * surface>" and "request <videoState>".
         */
        final List<String> requests = new ArrayList<>();

        @Override public void addVideoCallback(IBinder callback) { }
        @Override public void removeVideoCallback(IBinder callback) { }
        /**
         * A null cameraId is concatenated as "camera null", which is how a closed camera appears
         * in the log.
         */
        @Override public void setCamera(String cameraId, String callingPackage, int targetSdk) { requests.add("camera " + cameraId); }
        /**
         * Only whether the surface is null is logged, so setting a surface logs true and clearing
         * it logs false.
         */
        @Override public void setPreviewSurface(Surface surface) { requests.add("preview " + (surface != null)); }
        @Override public void setDisplaySurface(Surface surface) { requests.add("display " + (surface != null)); }
        @Override public void setDeviceOrientation(int rotation) { }
        @Override public void setZoom(float value) { }
        /**
         * Only the requested video state is logged. The from profile is ignored.
         */
        @Override public void sendSessionModifyRequest(VideoProfile from, VideoProfile to) { requests.add("request " + to.getVideoState()); }
        @Override public void sendSessionModifyResponse(VideoProfile responseProfile) { }
        @Override public void requestCameraCapabilities() { }
        @Override public void requestCallDataUsage() { }
        @Override public void setPauseImage(Uri uri) { }
    }

    /**
     * JUnit makes a fresh instance for each test, so each test starts with an empty provider log.
     */
    final VideoProvider provider = new VideoProvider();
    final InCallServiceImplTest.TelecomRequests telecom = new InCallServiceImplTest.TelecomRequests();
    ActivityController<InCallActivity> controller;
    IInCallService binder;

    @After
    public void tearDown() {
        // controller is null when a test has already destroyed the activity itself, which avoids
        // destroying it a second time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (Call2 call : new ArrayList<>(CallManager.instance.calls)) {
            CallManager.instance.onCallRemoved(call.telecomCall);
        }
        InCallPresenter.getInstance().tearDown();
        // Unregisters whatever activity the presenter still holds, so the next test's activity
        // registers fresh.
        InCallPresenter.getInstance().unregisterUi(InCallPresenter.getInstance().inCallActivity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void addCamera(CameraManager cameras, String id, int facing) {
        // Shadow characteristics carry only LENS_FACING, which is enough for the screen to tell
        // the front camera from the back.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(cameras).addCamera(id, characteristics);
    }

    /** An active two-way video call with a front and a back camera; its screen, as InCallPresenter starts it. */
    VideoCallFragment videoScreen(boolean cameraAllowed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant the camera permission is missing, which is the case
        // cameraWaitsForItsPermission starts from.
        if (cameraAllowed) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        InCallServiceImpl service = Robolectric.setupService(InCallServiceImpl.class);
        binder = IInCallService.Stub.asInterface(service.onBind(new Intent("android.telecom.InCallService")));
        binder.setInCallAdapter(telecom);
        // The camera is switched on before the call arrives, so the screen opens a camera as soon
        // as it is built.
        InCallPresenter.getInstance().getCallButtonState().setCameraOn(true);
        // The fake cameras are added to the CameraManager from the button state's context, so the
        // code that picks a camera finds them there.
        CameraManager cameras = InCallPresenter.getInstance().getCallButtonState().context.getSystemService(CameraManager.class);
        addCamera(cameras, "back", CameraCharacteristics.LENS_FACING_BACK);
        addCamera(cameras, "front", CameraCharacteristics.LENS_FACING_FRONT);
        // Takes a plain active call from InCallServiceImplTest and adds the video state and the
        // fake provider. The provider-changed flag marks the provider as new.
        binder.addCall(ParcelableCall.ParcelableCallBuilder
                .fromParcelableCall(InCallServiceImplTest.call("tc1", Call.STATE_ACTIVE, "5551234"))
                .setVideoState(VideoProfile.STATE_BIDIRECTIONAL)
                .setVideoCallProvider(provider)
                .setIsVideoCallProviderChanged(true)
                .createParcelableCall());
        idle();
        // Robolectric only records activities started through the application, so the test builds
        // InCallActivity itself from the recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(InCallActivity.class, started).setup();
        idle();
        // The fragment is looked up by the tag that the activity uses for the video call screen.
        return (VideoCallFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tag_video_call_screen");
    }

    static void surfaceShown(TextureView view) {
        // Reports a 480 by 640 surface as available, the way a TextureView does once it is drawn.
        // This is what makes the screen hand a surface to the call.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
    }

    /**
     * Keeps only the camera entries of the provider log, in order.
     */
    List<String> cameraRequests() {
        List<String> cameras = new ArrayList<>();
        for (String request : provider.requests) {
            if (request.startsWith("camera")) {
                cameras.add(request);
            }
        }
        return cameras;
    }

    @Test
    public void videoCallShowsBothPicturesAndPausesAndSwitchesTheCamera() throws Exception {
        VideoCallFragment screen = videoScreen(true);
        VideoCallPresenter presenter = (VideoCallPresenter) screen.callPresenter;
        // The presenter's local and remote surfaces wrap the screen's own preview and remote
        // TextureViews.
        assertSame(screen.previewTexture, presenter.getLocalVideoSurface().textureView);
        assertSame(screen.remoteTexture, presenter.getRemoteVideoSurface().textureView);
        // With the permission granted, the front camera is opened for the preview.
        assertEquals(true, provider.requests.contains("camera front"));
        // The card's name line, out from under the banner that the card hides for an active call.
        assertEquals(true, screen.getView().findViewById(com.ixlalor.dialer.R.id.op_videocall_name).isShown());
        // A finger on the name ends nothing: the card's End button is at the card's bottom.
        InCallActivityTest.tap(controller.get(), screen.getView().findViewById(com.ixlalor.dialer.R.id.op_videocall_name));
        assertEquals(List.of(), telecom.requests);
        provider.requests.clear();
        surfaceShown(screen.previewTexture);
        surfaceShown(screen.remoteTexture);
        // The surfaces reach the provider in the order they became available: preview first, then
        // display.
        assertEquals(List.of("preview true", "display true"), provider.requests);

        provider.requests.clear();
        // Muting video closes the camera, then asks to pause. STATE_BIDIRECTIONAL (3) combined
        // with STATE_PAUSED (4) gives "request 7".
        screen.muteVideoButton.performClick();
        idle();
        assertEquals("camera null", provider.requests.get(0));
        assertEquals("request " + (VideoProfile.STATE_BIDIRECTIONAL | VideoProfile.STATE_PAUSED), provider.requests.get(1));

        provider.requests.clear();
        // Switching goes from the front camera to the back one without reopening the front.
        screen.switchVideoButton.performClick();
        idle();
        assertEquals("camera back", provider.requests.get(0));
        assertEquals(false, provider.requests.contains("camera front"));
    }

    @Test
    public void cameraWaitsForItsPermission() throws Exception {
        VideoCallFragment screen = videoScreen(false);
        // Without permission the only camera request closes the camera, and switching is disabled.
        assertEquals(List.of("camera null"), cameraRequests());
        assertEquals(false, screen.switchVideoButton.isEnabled());

        provider.requests.clear();
        // The drawn preview has its picture's texture, as a TextureView gets it on screen.
        screen.previewTexture.setSurfaceTexture(new SurfaceTexture(0));
        // The screen asks two seconds after it shows; Android hands the answer to the activity.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The grant comes before the result is delivered, so a permission check made while
        // handling the result passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The request code is taken from the last recorded permission request, so the activity
        // routes this result back to the screen.
        controller.get().onRequestPermissionsResult(shadowOf(controller.get()).getLastRequestedPermission()
                .requestCode, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The preview comes back on: its surface goes to the call and the camera can be switched.
        assertEquals(List.of("camera front", "preview true"), provider.requests);
        assertEquals(true, screen.switchVideoButton.isEnabled());
        // The overlay that covers a disabled preview is hidden again.
        assertEquals(View.GONE, screen.previewOffOverlay.getVisibility());
    }

    @Test
    public void closedScreenLetsGoOfTheCameraAndSurfaces() throws Exception {
        VideoCallFragment screen = videoScreen(true);
        surfaceShown(screen.previewTexture);
        surfaceShown(screen.remoteTexture);
        provider.requests.clear();
        // A full teardown of the activity closes the camera, then clears the preview surface and
        // then the display surface. controller is set to null so tearDown does not destroy the
        // activity again.
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(List.of("camera null", "preview false", "display false"), provider.requests);
    }

    @Test
    public void overflowOffersSwapAndMergeOnlyWithAHeldCall() throws Exception {
        VideoCallFragment screen = videoScreen(true);
        // The test keeps the Menu from this first popup, so the second showOverflowPopup has to
        // update items of that same menu.
        screen.showOverflowPopup();
        Menu menu = screen.overflowMenu.getMenu();
        assertEquals(false, menu.findItem(com.ixlalor.dialer.R.id.over_flow_swap_call).isVisible());
        assertEquals(false, menu.findItem(com.ixlalor.dialer.R.id.over_flow_merge_call).isVisible());

        // Adding a held call through the binder is what makes swap available.
        binder.addCall(InCallServiceImplTest.call("tc2", Call.STATE_HOLDING, "5559876"));
        idle();
        screen.showOverflowPopup();
        assertEquals(true, menu.findItem(com.ixlalor.dialer.R.id.over_flow_swap_call).isVisible());
    }

    static void touch(TextureView view, int action, float x, float y) {
        // The event is obtained with zero down and event times and no meta state. Only the action
        // and the coordinates matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, x, y, 0));
    }

    @Test
    public void draggingTheLargePictureMovesItsWindow() throws Exception {
        // Set before the screen is built, so the remote picture is not in its minimum size when
        // the drag starts.
        InCallPresenter.getInstance().isPreviewInMinSize = false;
        VideoCallFragment screen = videoScreen(true);
        touch(screen.remoteTexture, MotionEvent.ACTION_DOWN, 200f, 300f);
        touch(screen.remoteTexture, MotionEvent.ACTION_MOVE, 150f, 220f);
        touch(screen.remoteTexture, MotionEvent.ACTION_UP, 150f, 220f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screen.remoteVideoContainer.getLayoutParams();
        assertEquals(50, params.rightMargin);
        // The drag moves from (200, 300) to (150, 220), so dx is -50 and dy is -80. Moving left
        // and up raises the right and bottom margins by those distances, giving 50 and 80.
        assertEquals(80, params.bottomMargin);
    }
}
