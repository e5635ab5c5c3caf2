package BrivoZo;

class CipherStreamWrapper extends BlockCipherBase {
    private int[] keyState = new int[4];
    private int keySize = 32;

    CipherStreamWrapper(byte[] input, byte[] input1, int input2, int input3, int input4, int input5) {
        super(input1, 8, 8, input2, input3, input5);
        TeaCipher.loadKey(input, keyState);
        // input4 is passed to TeaCipher.process on every block. The base class receives input5
        // instead.
        keySize = input4;
        keyReady = true;
        stateReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        TeaCipher.process(block, keyState, keySize);
    }
}
