package unnamed;

/** One save to the album: the url to download, or the bytes themselves. */
public final class ImageSave {
    public final String url;
    public final MethodResult result;
    /**
     * When bytes is non-null the url is not downloaded; result receives the single answer.
     */
    public final byte[] bytes;

    public ImageSave(String url, MethodResult result, byte[] bytes) {
        this.url = url;
        this.result = result;
        this.bytes = bytes;
    }
}
