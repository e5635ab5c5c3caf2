package BrivoZo;

/**
 * Converts strings for its owner and reports to a callback. Only the plain set-up is supported:
 * no algorithm, no encryption and no compression, so a string converts to itself; asking for more
 * is refused. Converting reports its progress to the callback.
 */
class ProcessingEngine {
    boolean initializing = false;
    private final ProgressCallback callback;
    private final Object owner;
    private boolean loggingEnabled = true;
    private String user;
    private String password;
    private byte[] salt;
    private byte[] key;
    private byte[] iv;

    ProcessingEngine(ProgressCallback callback, Object owner) {
        this.callback = callback;
        this.owner = owner;
    }

    void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    void setUser(String user) {
        this.user = user;
    }

    void setPassword(String password) {
        this.password = password;
    }

    void setSalt(byte[] salt) {
        this.salt = salt;
    }

    void setKey(byte[] key) {
        this.key = key;
    }

    void setIv(byte[] iv) {
        this.iv = iv;
    }

    void setAlgorithm(String algorithm) throws SymmetricCipherException {
        if (!algorithm.isEmpty()) {
            throw new SymmetricCipherException("Unsupported algorithm: " + algorithm);
        }
    }

    void setEncrypt(boolean encrypt) throws SymmetricCipherException {
        if (encrypt) {
            throw new SymmetricCipherException("Encryption is not supported.");
        }
    }

    void setCompress(boolean compress) throws SymmetricCipherException {
        if (compress) {
            throw new SymmetricCipherException("Compression is not supported.");
        }
    }

    String convert(String value) throws SymmetricCipherException {
        callback.onProgress(value.length(), value.length());
        return value;
    }
}
