/** Formats text through a shared {@link TextBuilder}. */
public final class TextFormatter {
    private static TextBuilder formatter = new TextBuilder();

    public static String format(String text) {
        // The builder is a single static instance. Reset drops the text left by the previous call.
        formatter.reset();
        formatter.append(text);
        return formatter.toText();
    }
}
