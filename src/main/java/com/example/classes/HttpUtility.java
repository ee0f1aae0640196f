package com.example.classes;

/**
 * This class contains methods for Html encoding and decoding.
 */
public class HttpUtility {
    /**
     * Not read by any method in this class.
     */
    private static char[] entityEndingChars = {
            ';', '&'
    };

    /**
     * Decodes a string that has been html encoded and returns a string.
     *
     * @param s the string to html decode. Can be null or Nothing
     * @return The decoded string or Nothing if we were passed Nothing
     */
    public static String htmlDecode(String s) {
        if (s == null) {
            return null;
        }
        // Fast path: with no '&' nothing can be an entity, so the same instance is returned
        // unchanged.
        if (s.indexOf('&') < 0) {
            return s;
        }
        // Repeats while "&lt;" or "&gt;" remains, so double-encoded input like "&amp;lt;" becomes
        // "&lt;" after one pass and "<" after the next. A string with '&' but no "&lt;"/"&gt;" is
        // returned undecoded, since the loop body never runs.
        while (HtmlEntities.contains(s)) {
            s = HtmlEntities.unescapeHtml(s);
            // A fresh buffer each pass, because the two-argument overload appends rather than
            // replaces.
            StringBuffer output = new StringBuffer();
            htmlDecode(s, output);
            s = output.toString();
        }
        return s;
    }

    /**
     * Decodes a string that has been html encoded and writes the output to the
     * output parameter.
     *
     * @param input  the string to html decode
     * @param output the string to write the decoded string to
     */
    public static void htmlDecode(String input, StringBuffer output) {

        // Null input appends nothing, leaving output as it was.
        if (input == null)
            return;
        if (input.indexOf('&') < 0) {
            output.append(input);
            return;
        }

        int ch;
        int l = input.length();
        for (int i = 0; i < l; i++) {
            char c = input.charAt(i);

            if (c == '&') {
                // An '&' with no later ';' is copied as a plain character.
                int next = input.indexOf(';', i + 1);
                if (next > 0) {

                    String ext = input.substring(i + 1, next);
                    // "&#;" has length-1 ext and is looked up by name instead, which fails and is
                    // copied back unchanged.
                    if (ext.length() > 1 && ext.charAt(0) == '#') {

                        try {
                            if (ext.charAt(1) == 'x' || ext.charAt(1) == 'X') {
                                String st = ext.substring(2);
                                // Non-hex digits or an empty number, as in "&#x;", are kept
                                // verbatim.
                                ch = Integer.parseInt(st, 16);
                            } else {
                                String st = ext.substring(1);
                                ch = Integer.parseInt(st);
                            }
                        } catch (NumberFormatException e) {
                            output.append('&');
                            output.append(ext);
                            output.append(';');
                            i = next;
                            continue;
                        }
                        // Values above 0xFFFF are written as a surrogate pair.
                        if (Character.isSupplementaryCodePoint(ch)) {
                            output.appendCodePoint(ch);
                            i = next;
                            continue;
                        }
                        c = (char) ch;
                    } else {
                        ch = HtmlEntities.lookup(ext);
                        // Unknown names are kept verbatim, including the '&' and ';', so "&foo;"
                        // stays "&foo;".
                        if (ch == '\0') {
                            output.append('&');
                            output.append(ext);
                            output.append(';');
                            i = next;
                            continue;
                        }
                        c = (char) ch;
                    }
                    // Skips past the ';' so the loop resumes right after the entity.
                    i = next;
                }
            }
            output.append(c);
        }
    }
}
