/*
 * DER-encodes a sequence in which every element must be a RelativeDistinguishedName, and
 * createElement supplies new elements of that type.
 */
package BrivoZo;

/**
 * RDNSequence
 * 
 */
class RdnSequence extends Asn1SequenceOf {
	/**
	 * Creates an empty sequence with the SEQUENCE tag.
	 * 
	 */
	public RdnSequence() {
		super();
		tag = 48;
	}

	@Override
	public void encode(final DerWriter encoder) throws CoreException {
		// All elements are encoded into a scratch buffer first, so the content is complete before
		// wrap adds the tag.
		DerWriter tmpBuf = new DerWriter();
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i) instanceof RelativeDistinguishedName) {
				((RelativeDistinguishedName) elements.get(i)).encode(tmpBuf);
			} else {
				// Any other element type stops the encode before anything is written to the
				// encoder.
				throw new CoreException(222, "Type validation error in RDNSequence.");
			}
		}
		tmpBuf.wrap(tag);
		encoder.write(tmpBuf.toByteArray());
	}

	@Override
	protected Asn1Object createElement() {
		return new RelativeDistinguishedName();
	}
}
