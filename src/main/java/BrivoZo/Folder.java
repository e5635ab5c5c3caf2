package BrivoZo;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

/**
 * A 7z folder: packed data, starting at pack stream packIndex, that decodes into the data of its
 * files (fileIndices, archive entry numbers) one after another.
 */
class Folder {
    final SevenZFile archive;
    final int packIndex;
    final List<Integer> fileIndices = new ArrayList<>();
    /** Set by ArchiveReader.prepareFolder: the files to extract, and whether to decode them only. */
    final List<Integer> selected = new ArrayList<>();
    boolean testMode;

    Folder(SevenZFile archive, int packIndex) {
        this.archive = archive;
        this.packIndex = packIndex;
    }
}
