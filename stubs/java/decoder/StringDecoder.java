package decoder;

/**
 * Stand-in for the app's hidden-string decoder. It decodes nothing: every token is returned as
 * written, so keys, extras and file names are the tokens themselves.
 */
public final class StringDecoder {

    public static String decode(String token) {
        return token;
    }
}
