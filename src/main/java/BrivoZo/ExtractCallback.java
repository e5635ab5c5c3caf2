package BrivoZo;

/**
 * Chooses the archive's files to extract and receives them: begin, the file's bytes in writes, then end.
 */
interface ExtractCallback {
    boolean accepts(int index);

    void begin(int index, boolean isDirectory);

    void write(int index, byte[] data, int offset, int length);

    /**
     * @param crc the CRC-32 stored for the file, -1 when it has none
     */
    void end(int index, int crc);
}
