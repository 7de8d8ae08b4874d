package unnamed;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class ShareTextFormatter {
    private ShareTextFormatter() {
    }

    /** The title, the summary when not blank, and the link, one a line; throws on a blank title or a link that is not http(s) with a host. */
    public static String format(String title, String href, String summary) {
        Uri link = Uri.parse(href);
        String host = link.getHost();
        // The scheme check is case sensitive, so a scheme written as "HTTP" is rejected.
        if (StringsKt.isBlank(title) || !("http".equals(link.getScheme()) || "https".equals(link.getScheme()))
                || host == null || StringsKt.isBlank(host)) {
            throw new IllegalArgumentException("Invalid share");
        }
        StringBuilder text = new StringBuilder(title.trim()).append('\n');
        if (!StringsKt.isBlank(summary)) {
            text.append(summary.trim()).append('\n');
        }
        return text.append(href.trim()).toString();
    }
}
