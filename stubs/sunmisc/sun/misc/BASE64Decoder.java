// Stand-in for the JDK's old sun.misc.BASE64Decoder (gone since JDK 9), patched into module
// jdk.unsupported by the build. Only the member that ProxyService and SampleManageQRFragment call.
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    /** Decodes Base64 text; line breaks and other characters outside the alphabet are skipped. */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
