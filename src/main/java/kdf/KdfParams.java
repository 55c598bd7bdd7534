/*
 * Holds key-derivation settings: a PRF algorithm name, a label, a salt, an iteration count and an
 * optional key. Pbkdf2 reads the name, salt and iterations through the getters.
 */
package kdf;

public class KdfParams {
    protected String prfName;
    protected String label;
    protected byte[] salt;
    protected int iterations;
    protected byte[] key;

    public KdfParams(String prfName, String label, byte[] salt, int iterations) {
        this(prfName, label, salt, iterations, null);
    }

    public KdfParams(String prfName, String label, byte[] salt, int iterations, byte[] key) {
        this.prfName = prfName;
        this.label = label;
        this.salt = salt;
        this.iterations = iterations;
        this.key = key;
    }

    public String getPrfName() {
        return this.prfName;
    }

    public int getIterations() {
        return this.iterations;
    }

    /**
     * Returns the stored array itself, so a caller's changes reach this object.
     */
    public byte[] getSalt() {
        return salt;
    }
}
