package BrivoZo;

/**
 * A store of string values that callers guard with lock/unlock around read and write.
 */
interface LockStore {
    boolean isSupported(String key) throws Exception;

    String read(String key) throws Exception;

    /** Blocks until the lock is taken; a lock left untouched for lockWaitSeconds is broken. */
    void lock(String key, int lockWaitSeconds) throws Exception;

    void write(String key, String value) throws Exception;

    void unlock(String key) throws Exception;
}
