package app.core.main.upload.worker;

/** Hands out the uploader. */
public abstract class UploadComponent {
    public abstract Uploader getUpload();
}
