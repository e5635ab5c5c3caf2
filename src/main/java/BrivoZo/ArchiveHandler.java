package BrivoZo;

/**
 * Receives the progress of opening an archive (entries listed) and of extracting a folder (bytes decoded).
 */
interface ArchiveHandler {
    void progress(long completed, long total);
}
