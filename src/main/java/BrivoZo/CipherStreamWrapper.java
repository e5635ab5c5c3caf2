package BrivoZo;

class CipherStreamWrapper extends BlockCipherBase {
    private int[] keyState = new int[4];
    private int cycles = 32;

    CipherStreamWrapper(byte[] key, byte[] iv, int mode, int padding, int cycles, int feedbackSize) {
        super(iv, 8, 8, mode, padding, feedbackSize);
        TeaCipher.loadKey(key, keyState);
        // cycles is passed to TeaCipher.process on every block. The base class receives feedbackSize
        // instead.
        this.cycles = cycles;
        keyReady = true;
        stateReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        TeaCipher.process(block, keyState, cycles);
    }
}
