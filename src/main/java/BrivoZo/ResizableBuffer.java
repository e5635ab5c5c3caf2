package BrivoZo;

/**
 * A byte buffer that starts at initialSize bytes and grows by whole blocks of blockSize bytes.
 */
public class ResizableBuffer {
    protected int initialSize = 64;
    protected int blockSize = 64;
    protected byte[] data;
    /** The number of bytes in use. */
    protected int length;

    /** Starts an empty buffer of initialSize bytes. */
    protected void allocate() {
        data = new byte[initialSize];
        length = 0;
    }

    /** Makes target hold the same sizes and bytes, growing it by whole blocks when needed. */
    protected void copyTo(ResizableBuffer target) {
        target.initialSize = initialSize;
        target.blockSize = blockSize;
        int capacity = target.data.length;
        while (capacity < length)
            capacity += blockSize;
        if (capacity != target.data.length)
            target.data = new byte[capacity];
        System.arraycopy(data, 0, target.data, 0, length);
        target.length = length;
    }
}
