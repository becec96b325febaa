package travel.utils;

import java.util.Locale;

/**
 * Fits article HTML to a WebView: a mobile viewport and images no wider than the screen.
 */
public class HtmlFormat {
    private static final String STYLE = "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>img{max-width:100%;height:auto;}</style>";

    /**
     * A full page (one with a head element) gets the style added at the start of its head; any
     * other text is wrapped into a page of its own.
     */
    public static String getNewContent(String htmltext) {
        String content = htmltext == null ? "" : htmltext;
        int index = content.toLowerCase(Locale.ROOT).indexOf("<head>");
        if (index >= 0) {
            int end = index + "<head>".length();
            return content.substring(0, end) + STYLE + content.substring(end);
        }
        return "<!Doctype html><html><head>" + STYLE + "</head><body>" + content + "</body></html>";
    }
}
