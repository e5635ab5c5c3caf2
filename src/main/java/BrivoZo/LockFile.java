/*
 * Stores one text value in a file and serializes access with a companion file named file +
 * ".lock". lock polls in short waits on a shared static monitor until StringUtils.tryAcquire
 * returns a non-empty value, and deletes the lock file when it looks abandoned. write and read use
 * the data file, and unlock deletes the lock file.
 */
package BrivoZo;

import java.io.File;

class LockFile implements LockStore {
    private static final Object monitor = new Object();
    private String file;

    LockFile(String file) {
        this.file = file;
    }

    private String getLockFile() {
        return file + ".lock";
    }

    /**
     * Create parent directory if it does not exists.
     */
    private void createParentFolder() {
        // mkdirs creates any missing grandparent directories as well.
        File f = new File(file);
        String parentFile = f.getParent();
        if (!StringUtils.isEmpty(parentFile)) {
            f = new File(parentFile);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }

    @Override
    public boolean isSupported(String key) throws Exception {
        return true;
    }

    @Override
    public String read(String key) throws Exception {
        // A missing data file reads as null rather than throwing.
        if (!StringUtils.exists(file))
            return null;
        return FileIO.read(TextEncoding.DEFAULT, file, 2);
    }

    @Override
    public void lock(String key, int lockWaitSeconds) throws Exception {
        lockWaitSeconds *= 1000; // the windows below are counted in milliseconds
        createParentFolder();
        String f = getLockFile();
        String value = StringUtils.tryAcquire(null, f);
        // lastModifiedLockTime is the last moment the lock file was seen changing, and
        // lastExpiredTime is when waiting without a change counts as a timeout.
        long lastModifiedLockTime = System.currentTimeMillis();
        long lastExpiredTime = System.currentTimeMillis() + lockWaitSeconds;
        long lastTime;
        // Lock File Access Timeout
        if (StringUtils.lastModified(f) < lastModifiedLockTime - lockWaitSeconds) {
            // A lock file not touched within one wait window is treated as abandoned; with a
            // 10-second wait, one last modified 12 seconds ago is deleted before polling starts.
            StringUtils.deleteFile(f);
        }
        while (value.equals("")) {
            StringUtils.waitOn(monitor, 50, true);
            lastTime = System.currentTimeMillis();
            // If the lock time is updated.
            // Reset internal timer and set time out limit.
            if (StringUtils.lastModified(f) > lastModifiedLockTime) {
                // The holder touched the lock file, so the timeout window restarts from now and no
                // acquire is tried this round.
                lastModifiedLockTime = lastTime;
                lastExpiredTime = System.currentTimeMillis() + lockWaitSeconds;
                continue;
            } else if (lastTime > lastExpiredTime) {
                // Lock is timed out.
                StringUtils.deleteFile(f);
                // After the stale lock is deleted the window restarts, and the acquire attempt
                // waits for the next round.
                lastModifiedLockTime = lastTime;
                lastExpiredTime = System.currentTimeMillis() + lockWaitSeconds;
                continue;
            }
            value = StringUtils.tryAcquire(null, f);
        }
    }

    @Override
    public void write(String key, String value) throws Exception {
        createParentFolder();
        FileIO.write(TextEncoding.DEFAULT, value, file, 2, false);
    }

    @Override
    public void unlock(String key) throws Exception {
        StringUtils.deleteFile(getLockFile());
    }
}
