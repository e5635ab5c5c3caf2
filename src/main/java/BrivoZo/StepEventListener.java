package BrivoZo;

/**
 * A listener that a ProgressReporter forwards messages and progress to.
 */
public interface StepEventListener {
    void onMessage(int level, String message);

    void onProgress(long current, int total);
}
