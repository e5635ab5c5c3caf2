/*
 * Wraps one ArchiveReader session and gives indexed access to its entries, extraction of selected
 * folders, and callback handling for entries without data. Every other method reads session, so
 * open must run first; close releases the session.
 */
package BrivoZo;

class FileEntryManager {
    private ArchiveReader session = null;

    public FileEntryManager() {
    }

    public void open(ArchiveHandler handler, String fileName) {
        session = new ArchiveReader(handler, fileName);
        session.open();
    }

    public int size() {
        return session.entries.size();
    }

    public ArchiveEntry getEntry(int index) {
        return session.entries.get(index);
    }

    /**
     * A folder is decoded only when the selector accepts at least one of its file indices; the
     * whole folder then goes through one FolderDecoder, which is closed in finally even if
     * extraction throws.
     */
    public void extractAll(ExtractCallback selector, String tmpDir, ArchiveHandler progress) {
        for (int i = 0; i < session.folders.size(); ++i) {
            Folder folder = session.folders.get(i);

            boolean selected = false;

            for (int j = 0; j < folder.fileIndices.size(); ++j) {
                if (selector.accepts(folder.fileIndices.get(j))) {
                    selected = true;
                    break;
                }
            }

            if (selected) {
                ArchiveReader.prepareFolder(folder, i, selector, false, "");

                FolderDecoder decompressor = new FolderDecoder(folder, session.entries, selector);

                try {
                    ArchiveReader.extractFolder(folder, folder.packIndex, tmpDir, progress, decompressor);
                } finally {
                    decompressor.close();
                }
            }
        }
    }

    /**
     * Handles entries without a data stream: a stream-bearing entry throws CoreException and a
     * rejected index does nothing. A directory gets only begin and end, and a file gets one
     * zero-length write between them.
     */
    public void extractEntry(ExtractCallback callback, int i) {
        ArchiveEntry header = getEntry(i);

        if (header.hasStream()) {
            throw new CoreException("The file is not empty:" + header.name);
        }

        if (!callback.accepts(i)) {
            return;
        }

        callback.begin(i, header.isDirectory);

        if (!header.isDirectory) {
            callback.write(i, new byte[0], 0, 0);
        }

        callback.end(i, -1);
    }

    public void close() {
        session.close();
    }

    public void setHandler(ArchiveHandler handler) {
        session.setHandler(handler);
    }
}
