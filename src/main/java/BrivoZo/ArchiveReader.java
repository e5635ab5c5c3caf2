package BrivoZo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

/**
 * Reads a 7z archive (through Commons Compress): its entries, the folders their data is packed in,
 * and a folder's data.
 */
class ArchiveReader {
    final List<ArchiveEntry> entries = new ArrayList<>();
    final List<Folder> folders = new ArrayList<>();
    private final String fileName;
    private ArchiveHandler handler;
    private SevenZFile archive;

    ArchiveReader(ArchiveHandler handler, String fileName) {
        this.handler = handler;
        this.fileName = fileName;
    }

    /**
     * Reads the archive's header, reporting the entries listed to the handler.
     */
    void open() {
        try {
            archive = SevenZFile.builder().setFile(fileName).get();
            for (SevenZArchiveEntry e : archive.getEntries()) {
                entries.add(new ArchiveEntry(e));
            }
            // Commons Compress keeps the folder of each file package-private: read it from its model.
            Object map = field(field(archive, "archive"), "streamMap");
            for (int pack : (int[]) field(map, "folderFirstPackStreamIndex")) {
                folders.add(new Folder(archive, pack));
            }
            int[] fileFolder = (int[]) field(map, "fileFolderIndex");
            for (int i = 0; i < fileFolder.length; i++) {
                if (fileFolder[i] >= 0) {
                    folders.get(fileFolder[i]).fileIndices.add(i);
                }
                handler.progress(i + 1, fileFolder.length);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new CoreException("Cannot open archive " + fileName + ": " + e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Marks the folder's files the selector accepts for extraction; in test mode they are only decoded.
     * index and password belong to the 7z extraction call: Commons Compress finds a folder through its
     * files and takes a password only when it opens an archive, so neither is used.
     */
    static void prepareFolder(Folder folder, int index, ExtractCallback selector, boolean testMode, String password) {
        folder.selected.clear();
        for (int i : folder.fileIndices) {
            if (selector.accepts(i)) {
                folder.selected.add(i);
            }
        }
        folder.testMode = testMode;
    }

    /**
     * Decodes the folder's data into the decoder, reporting bytes decoded of the folder's total.
     * tmpDir is unused: Commons Compress decodes as a stream and needs no scratch files.
     */
    static void extractFolder(Folder folder, int packIndex, String tmpDir, ArchiveHandler progress, FolderDecoder decoder) {
        long total = 0;
        long done = 0;
        for (int i : folder.fileIndices) {
            total += decoder.entries.get(i).entry.getSize();
        }
        byte[] buffer = new byte[8192];
        try {
            for (int i : folder.fileIndices) {
                InputStream in = folder.archive.getInputStream(decoder.entries.get(i).entry);
                for (int n; (n = in.read(buffer)) > 0; ) {
                    decoder.write(buffer, 0, n);
                    progress.progress(done += n, total);
                }
            }
        } catch (IOException e) {
            throw new CoreException("Cannot decode the folder at pack stream " + packIndex + ": " + e);
        }
    }

    void close() {
        try {
            archive.close();
        } catch (IOException e) {
            throw new CoreException(e.toString());
        }
    }

    void setHandler(ArchiveHandler handler) {
        this.handler = handler;
    }
}
