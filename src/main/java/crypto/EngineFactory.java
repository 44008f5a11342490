/*
 * Creates an engine object for an algorithm name from the given provider, or from any provider
 * when that is null.
 */
package crypto;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public interface EngineFactory {
    Object newInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
