/*
 * Declares the callbacks a logging target must accept: numeric codes, and detail records as text
 * or raw bytes.
 */
package BrivoZo;

public interface LogSink {
    public void logCode(int code, String source);
    public void logCodeDetail(int code, String detailcode, String data);
    public void logRecord(String detailcode, String errcode, String thread, String msg);
    public void logRecordBytes(String detailcode, String errcode, String thread, byte[] content);
}
