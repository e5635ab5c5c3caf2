package BrivoZo;

/**
 * Element made of a mode selector, one of two parts chosen by the mode,
 * and two trailing parts.
 */
class PipelineEncoder extends Asn1Object
{
    ModeSelector modeSelector = new ModeSelector();
    LiteralCoder literalCoder = new LiteralCoder();
    MatchCoder matchCoder = new MatchCoder();
    DistanceCoder distanceCoder = new DistanceCoder();
    LengthCoder lengthCoder = new LengthCoder();

    public PipelineEncoder()
    {
        tag = 48;
    }



    /**
     * Write the encoded parts to the given buffer.
     *
     * @param bits the buffer to write the encoded data to.
     * @exception CoreException if a part cannot be encoded.
     */
    @Override
    public void encode(DerWriter bits) throws CoreException
    {
        // The parts go to a separate buffer so the tag wraps all of them together before they
        // reach bits.
        DerWriter localBits = new DerWriter();
        modeSelector.encode(localBits);
        // Mode 0 adds the literal part and mode 2 the match part; any other mode adds neither. The
        // distance and length parts are always written.
        if (modeSelector.mode == 0)
        {
            literalCoder.encode(localBits);
        }
        else if (modeSelector.mode == 2)
        {
            matchCoder.encode(localBits);
        }
        distanceCoder.encode(localBits);
        lengthCoder.encode(localBits);

        // Wrap the parts with the tag.
        localBits.wrap(tag);
        bits.write(localBits.toByteArray());
    }

    /**
     * Decodes the parts in order, stopping at the first one that is not complete.
     */
    @Override
    protected int decodeContent(byte data[], int offset)
    {
        // Decoding follows the same order as encode. Each early return gives the offset reached so
        // far, and decodeRemainder runs only once every part is complete.
        offset = modeSelector.decode(data, offset);

        if (modeSelector.complete)
        {
            
            if (modeSelector.mode == 0)
            {
                offset = literalCoder.decode(data, offset);
                if (!literalCoder.complete)
                {
                    return offset;
                }
            }
            else if (modeSelector.mode == 2)
            {
                offset = matchCoder.decode(data, offset);
                if (!matchCoder.complete)
                {
                    return offset;
                }
            }
            
            offset = distanceCoder.decode(data, offset);
            
            if (distanceCoder.complete)
            {
                 
                offset = lengthCoder.decode(data, offset);
                
                if (lengthCoder.complete)
                {

                    offset = decodeRemainder(data, offset);
                    return offset;
                }
                else
                {
                    
                    return offset;
                }
            }
            else
            {
                
                return offset;
            }
        }
        else
        {
            return offset;
        }
    }
}
