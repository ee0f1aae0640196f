/*
 * Maps HTML entity text to characters through two static tables that are built lazily. lookup
 * turns a bare entity name such as "eacute" into its single char by reading a name-to-character
 * map, which it fills on its first call; it returns '\0' for names it does not hold. unescapeHtml
 * and contains share a second table that holds only the "&lt;" and "&gt;" forms, and both call
 * init first so that table exists before they iterate its keys. Neither table is cleared or
 * rebuilt once created, so every later call reuses the same static state.
 */
package com.example.classes;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Static-only helper: the private constructor stops callers from creating instances, so all state
 * lives in the two static fields.
 */
public class HtmlEntities {
    /**
     * Named-entity table, null until the first lookup call fills it. Keys are case-sensitive, so
     * "Agrave" and "agrave" are separate entries holding different characters.
     */
    private static HashMap<String, Character> entities;
    /**
     * Escape-text-to-character table read by unescapeHtml and contains; it stays null until init
     * runs.
     */
    private static Map<String, String> ESCAPES;

    private HtmlEntities() {
        // private constructor
    }

    /**
     * Returns the unicode decimal value of an html entity, given its name.
     * <p/>
     * For instance, <code>lookup("amp")</code> returns 38 (decimal)
     * <p/>
     * If there is no entity with that name, '\0' is returned.
     *
     * @param entity The HTML entity name
     * @return The unicode decimal value of the entity.
     */
    public static char lookup(String entity) {

        // Fills the map only while it is still null, so the put calls below run once and every
        // later call goes straight to the get.
        if (entities == null) {
            entities = new HashMap<String, Character>();
            // The backslash in this literal is only Java escaping; the stored value is the plain
            // double-quote character.
            entities.put("quot", '\"');
            entities.put("amp", '&');
            entities.put("lt", '<');
            entities.put("gt", '>');
            entities.put("nbsp", '\u00a0');
            entities.put("iexcl", '\u00a1');
            entities.put("cent", '\u00a2');
            entities.put("pound", '\u00a3');
            entities.put("curren", '\u00a4');
            entities.put("yen", '\u00a5');
            entities.put("brvbar", '\u00a6');
            entities.put("sect", '\u00a7');
            entities.put("uml", '\u00a8');
            entities.put("copy", '\u00a9');
            entities.put("ordf", '\u00aa');
            entities.put("laquo", '\u00ab');
            entities.put("not", '\u00ac');
            entities.put("shy", '\u00ad');
            entities.put("reg", '\u00ae');
            entities.put("macr", '\u00af');
            entities.put("deg", '\u00b0');
            entities.put("plusmn", '\u00b1');
            entities.put("sup2", '\u00b2');
            entities.put("sup3", '\u00b3');
            entities.put("acute", '\u00b4');
            entities.put("micro", '\u00b5');
            entities.put("para", '\u00b6');
            entities.put("middot", '\u00b7');
            entities.put("cedil", '\u00b8');
            entities.put("sup1", '\u00b9');
            entities.put("ordm", '\u00ba');
            entities.put("raquo", '\u00bb');
            entities.put("frac14", '\u00bc');
            entities.put("frac12", '\u00bd');
            entities.put("frac34", '\u00be');
            entities.put("iquest", '\u00bf');
            entities.put("Agrave", '\u00c0');
            entities.put("Aacute", '\u00c1');
            entities.put("Acirc", '\u00c2');
            entities.put("Atilde", '\u00c3');
            entities.put("Auml", '\u00c4');
            entities.put("Aring", '\u00c5');
            entities.put("AElig", '\u00c6');
            entities.put("Ccedil", '\u00c7');
            entities.put("Egrave", '\u00c8');
            entities.put("Eacute", '\u00c9');
            entities.put("Ecirc", '\u00ca');
            entities.put("Euml", '\u00cb');
            entities.put("Igrave", '\u00cc');
            entities.put("Iacute", '\u00cd');
            entities.put("Icirc", '\u00ce');
            entities.put("Iuml", '\u00cf');
            entities.put("ETH", '\u00d0');
            entities.put("Ntilde", '\u00d1');
            entities.put("Ograve", '\u00d2');
            entities.put("Oacute", '\u00d3');
            entities.put("Ocirc", '\u00d4');
            entities.put("Otilde", '\u00d5');
            entities.put("Ouml", '\u00d6');
            entities.put("times", '\u00d7');
            entities.put("Oslash", '\u00d8');
            entities.put("Ugrave", '\u00d9');
            entities.put("Uacute", '\u00da');
            entities.put("Ucirc", '\u00db');
            entities.put("Uuml", '\u00dc');
            entities.put("Yacute", '\u00dd');
            entities.put("THORN", '\u00de');
            entities.put("szlig", '\u00df');
            entities.put("agrave", '\u00e0');
            entities.put("aacute", '\u00e1');
            entities.put("acirc", '\u00e2');
            entities.put("atilde", '\u00e3');
            entities.put("auml", '\u00e4');
            entities.put("aring", '\u00e5');
            entities.put("aelig", '\u00e6');
            entities.put("ccedil", '\u00e7');
            entities.put("egrave", '\u00e8');
            entities.put("eacute", '\u00e9');
            entities.put("ecirc", '\u00ea');
            entities.put("euml", '\u00eb');
            entities.put("igrave", '\u00ec');
            entities.put("iacute", '\u00ed');
            entities.put("icirc", '\u00ee');
            entities.put("iuml", '\u00ef');
            entities.put("eth", '\u00f0');
            entities.put("ntilde", '\u00f1');
            entities.put("ograve", '\u00f2');
            entities.put("oacute", '\u00f3');
            entities.put("ocirc", '\u00f4');
            entities.put("otilde", '\u00f5');
            entities.put("ouml", '\u00f6');
            entities.put("divide", '\u00f7');
            entities.put("oslash", '\u00f8');
            entities.put("ugrave", '\u00f9');
            entities.put("uacute", '\u00fa');
            entities.put("ucirc", '\u00fb');
            entities.put("uuml", '\u00fc');
            entities.put("yacute", '\u00fd');
            entities.put("thorn", '\u00fe');
            entities.put("yuml", '\u00ff');
            // Values above U+00FF start here. Every value in the table is a single BMP character,
            // which is why lookup can return a plain char for each one.
            entities.put("OElig", '\u0152');
            entities.put("oelig", '\u0153');
            entities.put("Scaron", '\u0160');
            entities.put("scaron", '\u0161');
            entities.put("Yuml", '\u0178');
            entities.put("fnof", '\u0192');
            entities.put("circ", '\u02c6');
            entities.put("tilde", '\u02dc');
            entities.put("Alpha", '\u0391');
            entities.put("Beta", '\u0392');
            entities.put("Gamma", '\u0393');
            entities.put("Delta", '\u0394');
            entities.put("Epsilon", '\u0395');
            entities.put("Zeta", '\u0396');
            entities.put("Eta", '\u0397');
            entities.put("Theta", '\u0398');
            entities.put("Iota", '\u0399');
            entities.put("Kappa", '\u039a');
            entities.put("Lambda", '\u039b');
            entities.put("Mu", '\u039c');
            entities.put("Nu", '\u039d');
            entities.put("Xi", '\u039e');
            entities.put("Omicron", '\u039f');
            entities.put("Pi", '\u03a0');
            entities.put("Rho", '\u03a1');
            entities.put("Sigma", '\u03a3');
            entities.put("Tau", '\u03a4');
            entities.put("Upsilon", '\u03a5');
            entities.put("Phi", '\u03a6');
            entities.put("Chi", '\u03a7');
            entities.put("Psi", '\u03a8');
            entities.put("Omega", '\u03a9');
            entities.put("alpha", '\u03b1');
            entities.put("beta", '\u03b2');
            entities.put("gamma", '\u03b3');
            entities.put("delta", '\u03b4');
            entities.put("epsilon", '\u03b5');
            entities.put("zeta", '\u03b6');
            entities.put("eta", '\u03b7');
            entities.put("theta", '\u03b8');
            entities.put("iota", '\u03b9');
            entities.put("kappa", '\u03ba');
            entities.put("lambda", '\u03bb');
            entities.put("mu", '\u03bc');
            entities.put("nu", '\u03bd');
            entities.put("xi", '\u03be');
            entities.put("omicron", '\u03bf');
            entities.put("pi", '\u03c0');
            entities.put("rho", '\u03c1');
            entities.put("sigmaf", '\u03c2');
            entities.put("sigma", '\u03c3');
            entities.put("tau", '\u03c4');
            entities.put("upsilon", '\u03c5');
            entities.put("phi", '\u03c6');
            entities.put("chi", '\u03c7');
            entities.put("psi", '\u03c8');
            entities.put("omega", '\u03c9');
            entities.put("thetasym", '\u03d1');
            entities.put("upsih", '\u03d2');
            entities.put("piv", '\u03d6');
            entities.put("ensp", ' ');
            entities.put("emsp", ' ');
            entities.put("thinsp", ' ');
            entities.put("zwnj", ' ');
            entities.put("zwj", ' ');
            entities.put("lrm", ' ');
            entities.put("rlm", ' ');
            entities.put("ndash", '\u2013');
            entities.put("mdash", '\u2014');
            entities.put("lsquo", '\u2018');
            entities.put("rsquo", '\u2019');
            entities.put("sbquo", '\u201a');
            entities.put("ldquo", '\u201c');
            entities.put("rdquo", '\u201d');
            entities.put("bdquo", '\u201e');
            entities.put("dagger", '\u2020');
            entities.put("Dagger", '\u2021');
            entities.put("bull", '\u2022');
            entities.put("hellip", '\u2026');
            entities.put("permil", '\u2030');
            entities.put("prime", '\u2032');
            entities.put("Prime", '\u2033');
            entities.put("lsaquo", '\u2039');
            entities.put("rsaquo", '\u203a');
            entities.put("oline", '\u203e');
            entities.put("frasl", '\u2044');
            entities.put("euro", '\u20ac');
            entities.put("image", '\u2111');
            entities.put("weierp", '\u2118');
            entities.put("real", '\u211c');
            entities.put("trade", '\u2122');
            entities.put("alefsym", '\u2135');
            entities.put("larr", '\u2190');
            entities.put("uarr", '\u2191');
            entities.put("rarr", '\u2192');
            entities.put("darr", '\u2193');
            entities.put("harr", '\u2194');
            entities.put("crarr", '\u21b5');
            entities.put("lArr", '\u21d0');
            entities.put("uArr", '\u21d1');
            entities.put("rArr", '\u21d2');
            entities.put("dArr", '\u21d3');
            entities.put("hArr", '\u21d4');
            entities.put("forall", '\u2200');
            entities.put("part", '\u2202');
            entities.put("exist", '\u2203');
            entities.put("empty", '\u2205');
            entities.put("nabla", '\u2207');
            entities.put("isin", '\u2208');
            entities.put("notin", '\u2209');
            entities.put("ni", '\u220b');
            entities.put("prod", '\u220f');
            entities.put("sum", '\u2211');
            entities.put("minus", '\u2212');
            entities.put("lowast", '\u2217');
            entities.put("radic", '\u221a');
            entities.put("prop", '\u221d');
            entities.put("infin", '\u221e');
            entities.put("ang", '\u2220');
            entities.put("and", '\u2227');
            entities.put("or", '\u2228');
            entities.put("cap", '\u2229');
            entities.put("cup", '\u222a');
            entities.put("int", '\u222b');
            entities.put("there4", '\u2234');
            entities.put("sim", '\u223c');
            entities.put("cong", '\u2245');
            entities.put("asymp", '\u2248');
            entities.put("ne", '\u2260');
            entities.put("equiv", '\u2261');
            entities.put("le", '\u2264');
            entities.put("ge", '\u2265');
            entities.put("sub", '\u2282');
            entities.put("sup", '\u2283');
            entities.put("nsub", '\u2284');
            entities.put("sube", '\u2286');
            entities.put("supe", '\u2287');
            entities.put("oplus", '\u2295');
            entities.put("otimes", '\u2297');
            entities.put("perp", '\u22a5');
            entities.put("sdot", '\u22c5');
            entities.put("lceil", '\u2308');
            entities.put("rceil", '\u2309');
            entities.put("lfloor", '\u230a');
            entities.put("rfloor", '\u230b');
            entities.put("lang", '\u2329');
            entities.put("rang", '\u232a');
            entities.put("loz", '\u25ca');
            entities.put("spades", '\u2660');
            entities.put("clubs", '\u2663');
            entities.put("hearts", '\u2665');
            entities.put("diams", '\u2666');
        }
        // HashMap.get returns null both for an unknown name and for a null argument, so
        // lookup(null) and lookup("AMP") both reach the '\0' branch; only the exact lowercase
        // "amp" key matches.
        Character entityNum = entities.get(entity);
        if (entityNum != null) {
            return entityNum.charValue();
        } else {
            // No entry maps to '\0', so this value marks a missing name without clashing with a
            // real entity. HttpUtility's decoder tests for it and, on a miss, keeps the "&name;"
            // text as written.
            return '\0';
        }
    }

    /**
     * Creates the escape table on first use. Both unescapeHtml and contains call this before they
     * read ESCAPES, so neither sees a null field.
     */
    private static void init() {
        if (ESCAPES == null) {
            // Hashtable gives synchronized single calls, but iteration order over its keys is not
            // fixed, so code relying on "&lt;" being replaced before "&gt;" must not assume an
            // order.
            ESCAPES = new Hashtable<>();
            // Only these two escapes exist, so text such as "&amp;" or "&quot;" passes through
            // unescapeHtml unchanged.
            ESCAPES.put("&lt;", "<");
            ESCAPES.put("&gt;", ">");
        }
    }

    /**
     * replace the escaping HTML to the Text String.<br>
     *
     * @param text: The escaping String
     * @return Replace escaped text to text.
     */
    public static String unescapeHtml(String text) {

        // Without this call, a first use before any contains call would throw a
        // NullPointerException at ESCAPES.keySet().
        init();

        // Each key is replaced everywhere in one pass; a replacement that itself forms "&lt;" or
        // "&gt;" is not handled again within this call.
        for (String key : ESCAPES.keySet()) {// 重复匹配，所有的转义文字都替换掉
            // replaceAll reads the key as a regular expression and the value as a replacement
            // pattern. None of "&lt;", "&gt;", "<" or ">" contains regex or replacement
            // metacharacters, so each matches and inserts literally. Example: "a &lt;b&gt;"
            // becomes "a <b>" once both keys have run.
            text = text.replaceAll(key, ESCAPES.get(key));
        }

        // text must be non-null because replaceAll is called on it; text that holds neither key
        // comes back with the same content.
        return text;
    }

    /**
     * 检测是否包含需要转义匹配的文本
     *
     * @param text: Check text.
     * @return Check the result: matched Escaping Text.
     */
    public static boolean contains(String text) {
        // Makes sure ESCAPES exists before the loop. contains can be the first call into the
        // escape table, since HttpUtility.htmlDecode calls it before unescapeHtml.
        init();
        // True as soon as any one key occurs; for example "a&gt;b" returns true after at most two
        // checks.
        boolean has = false;
        // Only the two keys are tested, by a plain case-sensitive substring search, so "&amp;"
        // alone and "&LT;" both yield false.
        for (String key : ESCAPES.keySet()) {
            if (text.contains(key)) {
                // The first hit settles the answer, so break skips the remaining key.
                has = true;
                break;
            }
        }
        // Empty text returns false because neither key occurs in it; a null text throws at
        // text.contains.
        return has;
    }

}
