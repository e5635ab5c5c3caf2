package BrivoZo;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

/**
 * A file or directory listed in a 7z archive.
 */
class ArchiveEntry {
    final SevenZArchiveEntry entry;
    final String name;
    final boolean isDirectory;

    ArchiveEntry(SevenZArchiveEntry entry) {
        this.entry = entry;
        this.name = entry.getName();
        this.isDirectory = entry.isDirectory();
    }

    /**
     * Whether the entry has data in a folder (empty files and directories have none).
     */
    boolean hasStream() {
        return entry.hasStream();
    }
}
