/*
 * Drives TripleDes over 8-byte blocks for BlockCipherBase. Key bytes 0–7 and 8–15 expand into two
 * subkey schedules, and for a 24-byte key bytes 16–23 expand into a third. The base class calls
 * processBlock for each block, which passes all three schedules.
 */
package BrivoZo;

class CipherModeWrapper extends BlockCipherBase {
    private int[] encryptKey = new int[32];
    private int[] decryptKey = new int[32];
    private int[] finalKey = new int[32];

    CipherModeWrapper(byte[] key, byte[] iv, int mode, int padding, int feedbackSize) {
        super(iv, 8, 8, mode, padding, feedbackSize);

        DesKeySchedule.expand(key, 0, encryptKey);
        DesKeySchedule.expand(key, 8, decryptKey);

        // A 24-byte key carries a third key; otherwise the first key is reused
        if (key.length == 24) {
            finalKey = new int[32];
            DesKeySchedule.expand(key, 16, finalKey);
        } else {
            finalKey = encryptKey;
        }

        keyReady = true;
        stateReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        // Modes 3 and 4 decrypt the block; every other mode value encrypts it.
        if (mode == 4 || mode == 3) {
            TripleDes.decrypt(block, encryptKey, decryptKey, finalKey);
        } else {
            TripleDes.encrypt(block, encryptKey, decryptKey, finalKey);
        }
    }
}
