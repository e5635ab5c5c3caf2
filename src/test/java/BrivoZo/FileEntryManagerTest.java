/*
 * Writes 7z archives and checks FileEntryManager's listing and extraction through the
 * ExtractCallback that take returns. Each callback only adds to the shared log, so a test compares
 * the exact order of open, begin, write, end and progress events. openSample builds a four-entry
 * archive with Commons Compress and opens it. The last test builds an archive by hand, with one
 * solid Copy folder holding two files, and shows that each file is cut out with its own CRC.
 */
package BrivoZo;

import static java.nio.charset.StandardCharsets.UTF_16LE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.zip.CRC32;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEntryManagerTest {
    @TempDir
    Path dir;

    /**
     * Shared by open progress, the callbacks and extraction progress; tests clear it before the
     * part they check.
     */
    final List<String> log = new ArrayList<>();

    /** Accepts the given indices and logs what the extraction hands over. */
    ExtractCallback take(Integer... wanted) {
        return new ExtractCallback() {
            public boolean accepts(int i) {
                // Set.of refuses duplicates, so the indices given to take must be distinct; take()
                // with no indices accepts nothing.
                return Set.of(wanted).contains(i);
            }

            public void begin(int i, boolean isDirectory) {
                log.add("begin " + i + " " + isDirectory);
            }

            public void write(int i, byte[] data, int offset, int length) {
                log.add("write " + i + " " + new String(data, offset, length, UTF_8));
            }

            public void end(int i, int crc) {
                log.add("end " + i + " " + crc);
            }
        };
    }

    static long crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        // CRC32 gives an unsigned value in a long; callers cast it to int to match end's int
        // argument.
        return c.getValue();
    }

    /** Entries: 0 directory d, 1 d/a.txt "alpha", 2 b.txt "bravo", 3 empty.txt (no stream). */
    FileEntryManager openSample() throws Exception {
        Path file = dir.resolve("sample.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(file.toFile())) {
            for (String name : new String[] {"d", "d/a.txt", "b.txt", "empty.txt"}) {
                SevenZArchiveEntry e = new SevenZArchiveEntry();
                e.setName(name);
                e.setDirectory(name.equals("d"));
                out.putArchiveEntry(e);
                out.write(name.startsWith("d/") ? "alpha".getBytes(UTF_8) : name.equals("b.txt") ? "bravo".getBytes(UTF_8) : new byte[0]);
                out.closeArchiveEntry();
            }
        }
        FileEntryManager m = new FileEntryManager();
        // The opener reports one step per entry, from 1/4 through 4/4.
        m.open((done, total) -> log.add("open " + done + "/" + total), file.toString());
        return m;
    }

    @Test
    void listsAndExtractsOnlyTheSelectedFile() throws Exception {
        FileEntryManager m = openSample();
        assertEquals(List.of("open 1/4", "open 2/4", "open 3/4", "open 4/4"), log);
        assertEquals(4, m.size());
        assertEquals("b.txt", m.getEntry(2).name);
        assertTrue(m.getEntry(0).isDirectory);
        log.clear();
        // d/a.txt's folder is not decoded: progress only counts b.txt's 5 bytes. (Commons Compress
        // stores a folder's CRC, not its file's, so end gets -1.)
        m.extractAll(take(2), dir.toString(), (done, total) -> log.add("progress " + done + "/" + total));
        assertEquals(List.of("begin 2 false", "write 2 bravo", "progress 5/5", "end 2 -1"), log);
        m.close();
    }

    @Test
    void extractEntryTakesOnlyEntriesWithoutStream() throws Exception {
        FileEntryManager m = openSample();
        log.clear();
        // Entry 3 has no stream, so it is extracted with an empty write; entry 0 gets begin true
        // and end with no write; take() refuses entry 3, so nothing is logged for that call.
        m.extractEntry(take(0, 3), 3);
        m.extractEntry(take(0, 3), 0);
        m.extractEntry(take(), 3);
        assertEquals(List.of("begin 3 false", "write 3 ", "end 3 -1", "begin 0 true", "end 0 -1"), log);
        // Entry 1 has a stream, so it is refused, and the message ends with its name.
        CoreException e = assertThrows(CoreException.class, () -> m.extractEntry(take(1), 1));
        assertTrue(e.getMessage().endsWith("d/a.txt"));
        m.close();
    }

    /** One folder (Copy coder) holding file 0 "hello" and file 1 "world!", with their CRCs: cut at the boundary. */
    @Test
    void cutsASolidFolderIntoItsFiles() throws Exception {
        byte[] data = "helloworld!".getBytes(UTF_8);
        int crc0 = (int) crc("hello".getBytes(UTF_8));
        int crc1 = (int) crc("world!".getBytes(UTF_8));
        // Header: 1 pack stream of 11 bytes; 1 folder, Copy coder; 2 substreams (5 + 6) with CRCs; names a, b.
        ByteBuffer h = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        h.put(new byte[] {1, 4, 6, 0, 1, 9, 11, 0, 7, 11, 1, 0, 1, 1, 0, 12, 11, 0, 8, 13, 2, 9, 5, 10, 1}).putInt(crc0).putInt(crc1);
        h.put(new byte[] {0, 0, 5, 2, 0x11, 9, 0}).put("a\0b\0".getBytes(UTF_16LE)).put(new byte[] {0, 0});
        byte[] head = Arrays.copyOf(h.array(), h.position());
        // The start header holds the data length, the header length and the header's CRC: 8 + 8 +
        // 4 = 20 bytes.
        ByteBuffer start = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putLong(data.length).putLong(head.length).putInt((int) crc(head));
        // 32 fixed bytes come first: 8 of signature and version, 4 of the start header's CRC and
        // 20 of start header.
        ByteBuffer all = ByteBuffer.allocate(32 + data.length + head.length).order(ByteOrder.LITTLE_ENDIAN);
        all.put(new byte[] {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C, 0, 4}).putInt((int) crc(start.array()));
        Path file = Files.write(dir.resolve("solid.7z"), all.put(start.array()).put(data).put(head).array());
        FileEntryManager m = new FileEntryManager();
        m.open((done, total) -> { }, file.toString());
        // File 1 is taken first, to show it can be reached without delivering file 0.
        m.extractAll(take(1), dir.toString(), (done, total) -> { });
        m.extractAll(take(0), dir.toString(), (done, total) -> { });
        // end receives each file's own stored CRC, unlike the -1 seen for the Commons Compress
        // archive.
        assertEquals(List.of("begin 1 false", "write 1 world!", "end 1 " + crc1, "begin 0 false", "write 0 hello", "end 0 " + crc0), log);
        m.close();
    }
}
