/*
 * Pixel dimensions compared by value: equals and hashCode both use width and height, so equal
 * sizes match in hash sets, and null parts match only null.
 */
package unnamed;

import java.util.Objects;

/** A width and height in pixels, compared by value. */
public final class PosterSize {
    public final Integer width;
    public final Integer height;

    public PosterSize(Integer width, Integer height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PosterSize && Objects.equals(width, ((PosterSize) other).width)
                && Objects.equals(height, ((PosterSize) other).height);
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height);
    }
}
