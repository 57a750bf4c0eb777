package app.incall.video.impl;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.telecom.InCallService;
import android.view.Surface;
import android.view.TextureView;

/**
 * One side of a video call, the camera preview or the peer's picture: the TextureView that shows it
 * and the surface handed to the call's VideoCall.
 */
public class VideoSessionImpl implements TextureView.SurfaceTextureListener {
    public final boolean isPreview;
    /** The camera's picture size (preview) ... */
    public Point previewSize;
    /** ... and the peer's (remote), as the call reports them; null until then. */
    public Point peerSize;
    public InCallService.VideoCall videoCall;
    public Surface surface;
    public TextureView textureView;

    public VideoSessionImpl(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public void attachTextureView(TextureView view) {
        textureView = view;
        view.setSurfaceTextureListener(this);
        if (view.isAvailable()) {
            onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
        }
    }

    /** The call that gets this side's surface; null takes the surface away. */
    public void setVideoCall(InCallService.VideoCall videoCall) {
        if (this.videoCall != null && videoCall != this.videoCall) {
            handSurface(null);
        }
        this.videoCall = videoCall;
        handSurface(surface);
    }

    private void handSurface(Surface surface) {
        if (videoCall == null) {
            return;
        }
        if (isPreview) {
            videoCall.setPreviewSurface(surface);
        } else {
            videoCall.setDisplaySurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        handSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        handSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
