package BrivoZo;

import java.util.List;

/**
 * Cuts a folder's decoded data into its files, handing the selected ones to the callback.
 */
class FolderDecoder {
    final List<ArchiveEntry> entries;
    private final Folder folder;
    private final ExtractCallback callback;
    private int file = -1;
    private long left;

    FolderDecoder(Folder folder, List<ArchiveEntry> entries, ExtractCallback callback) {
        this.folder = folder;
        this.entries = entries;
        this.callback = callback;
    }

    /**
     * Takes the next length bytes of the folder's data.
     */
    void write(byte[] data, int offset, int length) {
        while (length > 0) {
            while (left == 0) {
                end();
                int index = folder.fileIndices.get(++file);
                left = entries.get(index).entry.getSize();
                if (folder.selected.contains(index)) {
                    callback.begin(index, false);
                }
            }
            int n = (int) Math.min(left, length);
            int index = folder.fileIndices.get(file);
            if (!folder.testMode && folder.selected.contains(index)) {
                callback.write(index, data, offset, n);
            }
            offset += n;
            length -= n;
            left -= n;
        }
    }

    /**
     * Ends the file being written, if it is one to extract.
     */
    private void end() {
        if (file >= 0 && folder.selected.contains(folder.fileIndices.get(file))) {
            ArchiveEntry done = entries.get(folder.fileIndices.get(file));
            callback.end(folder.fileIndices.get(file), done.entry.getHasCrc() ? done.entry.getCrc() : -1);
        }
    }

    /**
     * Ends the folder's last file.
     */
    void close() {
        end();
    }
}
