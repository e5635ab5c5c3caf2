package BrivoZo;

/**
 * open must be called first, because every other method reads the archive it creates.
 */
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

    public void extractAll(ExtractCallback selector, String tmp_dir, ArchiveHandler progress) {
        for (int i = 0; i < session.folders.size(); ++i) {
            Folder entry = session.folders.get(i);

            // A folder is decoded only if the selector accepts at least one of its file indices.
            // Each decoder is closed after its folder is extracted.
            boolean selected = false;

            for (int j = 0; j < entry.fileIndices.size(); ++j) {
                if (selector.accepts(entry.fileIndices.get(j))) {
                    selected = true;
                    break;
                }
            }

            if (selected) {
                ArchiveReader.prepareFolder(entry, i, selector, false, "");

                FolderDecoder decompressor = new FolderDecoder(entry, session.entries, selector);

                try {
                    ArchiveReader.extractFolder(entry, entry.packIndex, tmp_dir, progress, decompressor);
                } finally {
                    decompressor.close();
                }
            }
        }
    }

    /**
     * Accepts only entries without a stream. A non-directory gets one zero-length write between
     * begin and end.
     */
    public void extractEntry(ExtractCallback item, int i) {
        ArchiveEntry header = getEntry(i);

        if (header.hasStream()) {
            throw new CoreException("The file is not empty:" + header.name);
        }

        if (!item.accepts(i)) {
            return;
        }

        item.begin(i, header.isDirectory);

        if (!header.isDirectory) {
            item.write(i, new byte[0], 0, 0);
        }

        item.end(i, -1);
    }

    public void close() {
        session.close();
    }

    public void setHandler(ArchiveHandler handler) {
        session.setHandler(handler);
    }
}
