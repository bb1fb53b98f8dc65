// Host stand-in: Android 7 and later no longer ship the "Crypto" security provider that
// CryptoUtil asks for SHA1PRNG. This provider of that name hands SHA1PRNG on to the JDK's own
// implementation, registered for the test JVM by stubs/test/crypto.security. It makes no key and
// decides nothing about the licence.
package com.telralor.ipsc.score;

import java.security.Provider;

public final class CryptoProvider extends Provider {
	public CryptoProvider() {
		super("Crypto", "1.0", "SHA1PRNG of the JDK under the name Crypto");
		put("SecureRandom.SHA1PRNG", "sun.security.provider.SecureRandom");
	}
}
