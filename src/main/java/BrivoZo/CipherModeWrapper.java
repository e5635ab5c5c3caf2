package BrivoZo;

class CipherModeWrapper extends BlockCipherBase {
    private int[] encryptKey = new int[32];
    private int[] decryptKey = new int[32];
    private int[] finalKey = new int[32];

    /**
     * Key bytes 0–7 and 8–15 give two schedules. A 24-byte key adds a third schedule from bytes
     * 16–23.
     */
    CipherModeWrapper(byte[] input, byte[] input1, int input2, int input3, int input4) {
        super(input1, 8, 8, input2, input3, input4);

        DesKeySchedule.expand(input, 0, encryptKey);
        DesKeySchedule.expand(input, 8, decryptKey);

        // A 24-byte key carries a third key; otherwise the first key is reused
        if (input.length == 24) {
            finalKey = new int[32];
            DesKeySchedule.expand(input, 16, finalKey);
        } else {
            finalKey = encryptKey;
        }

        keyReady = true;
        stateReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        // Modes 3 and 4 decrypt, and every other mode encrypts.
        if (mode == 4 || mode == 3) {
            TripleDes.decrypt(block, encryptKey, decryptKey, finalKey);
        } else {
            TripleDes.encrypt(block, encryptKey, decryptKey, finalKey);
        }
    }
}
