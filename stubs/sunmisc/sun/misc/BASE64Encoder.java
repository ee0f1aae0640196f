// Stand-in for the JDK's old sun.misc.BASE64Encoder (gone since JDK 9), patched into module
// jdk.unsupported by the build. Only the member that ProxyService calls.
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
    /** Base64 in lines of 76 characters, each ended by a line feed, as the JDK's class wrote it. */
    public String encodeBuffer(byte[] data) {
        if (data.length == 0) {
            return "";
        }
        // Lines always end in a line feed here, whereas the JDK's class ended each line with
        // println and so with the platform's line separator.
        return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(data) + "\n";
    }
}
