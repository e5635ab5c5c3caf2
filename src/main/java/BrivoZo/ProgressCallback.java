package BrivoZo;

/**
 * Receives a processing engine's messages and progress.
 */
interface ProgressCallback {
    void onMessage(int level, String message);

    void onProgress(long current, int total);
}
