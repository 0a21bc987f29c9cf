// Stands in for okhttp3.internal.connection.RealConnection (u8a3.u780_2): its handshake, null before TLS.
package u8a3;

import java.security.cert.Certificate;
import java.util.List;

public class u780_2 {
    public Handshake Ԫ;

    // okhttp3.Handshake: Ϳ() gives the peer certificates.
    public interface Handshake {
        List<Certificate> Ϳ();
    }
}
