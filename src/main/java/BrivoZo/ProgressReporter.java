/*
 * Forwards messages and progress to an optional listener and converts strings through a
 * ProcessingEngine built with this reporter as its callback. While the engine's initializing flag
 * is raised, it is given an empty user, key material, password and algorithm, with encryption,
 * compression and logging turned off.
 */
package BrivoZo;

public class ProgressReporter implements ProgressCallback {
    private ProcessingEngine engine = null;
    private StepEventListener listener = null;

    public ProgressReporter() {
        this(null);
    }

    public ProgressReporter(StepEventListener listener) {
        this(listener, null);
    }

    public ProgressReporter(StepEventListener listener, Object owner) {
        this.listener = listener;
        try {
            // The reporter acts as owner when none is given.
            this.engine = new ProcessingEngine(this, owner == null ? this : owner);

            this.engine.initializing = true;
            this.engine.setLoggingEnabled(false);
            this.engine.setUser("");
            this.engine.setSalt(new byte[0]);
            this.engine.setKey(new byte[0]);
            this.engine.setIv(new byte[0]);
            this.engine.setPassword("");
            this.engine.setAlgorithm("");
            this.engine.setEncrypt(false);
            this.engine.setCompress(false);
        } catch (SymmetricCipherException e) {
        }

        // Cleared even when a setter throws, because the exception is swallowed above.
        this.engine.initializing = false;
    }

    public String convertString(String value) {
        try {
            return this.engine.convert(value);
        } catch (SymmetricCipherException e) {
            // Rethrown unchecked, so callers need not handle a checked exception.
            throw new CipherRuntimeException(e);
        }
    }

    @Override
    public void onMessage(int level, String message) {
        if (this.listener != null)
            this.listener.onMessage(level, message);
    }

    @Override
    public void onProgress(long current, int total) {
        if (this.listener != null)
            this.listener.onProgress(current, total);
    }
}
