/*
 * Holds the settings for producing a signature: canonicalization and signature methods, digest and
 * transform methods, key info, a reference list and a transform list. The constructor calls clear,
 * so a new context starts with the defaults reset sets and an empty transform list.
 */
package BrivoZo;

import java.util.Vector;

class SignatureContext extends ContextBase {
    private TextValue pending = new TextValue();
    public TextValue canonicalizer = new TextValue();
    public TextValue canonicalizationMethod = new TextValue();
    public TextValue signatureMethod = new TextValue();
    public TextValue digestMethod = new TextValue();
    public TextValue transformMethod = new TextValue();
    public TextValue keyInfo = new TextValue();
    public boolean dirty;

    public Vector references = new Vector();
    public TransformList transforms = new TransformList( );

    public SignatureContext() {
        clear();
    }

    @Override
    public void clear() {
        // clear always discards the transform list; call reset(true) to keep it.
        reset(false);
    }

    /**
     * keepTransforms keeps the transform list. Every other field returns to its default (C14N, RSA-SHA1,
     * empty values) and dirty is cleared.
     */
    public void reset(boolean keepTransforms) {
        canonicalizer.clear();
        canonicalizationMethod.set( "C14N" );
        signatureMethod.set( "RSA-SHA1" );
        digestMethod.clear();
        transformMethod.clear();
        references.clear();
        keyInfo.clear();

        if (!keepTransforms) {
            transforms.clear();
        }

        dirty = false;
    }
}
