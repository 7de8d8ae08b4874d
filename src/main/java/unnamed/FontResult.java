package unnamed;

/** Kind 9: the emoji-font provider that EmojiFonts.find found. */
public final class FontResult {
    /**
     * The provider that was found; FontProvider.load fetches the font.
     */
    public final FontProvider value;

    public FontResult(FontProvider value) {
        this.value = value;
    }
}
