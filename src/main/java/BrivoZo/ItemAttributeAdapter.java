package BrivoZo;

import java.util.HashMap;
import java.util.Vector;

/**
 * Attribute view of an rsb:item item in which each attribute holds a single
 * value; most write operations are not supported.
 */
class ItemAttributeAdapter extends DataItem {

	/**
	 * Used in every error message this adapter throws.
	 */
	public String itemName = "_dyntemp";

	//----- attributes and name

	/**
	Always returns an empty table.
	 */
	@Override
	public HashMap getAttrs() {
		return new HashMap();
	}

	/**
	Not supported by this adapter.
	 */
	@Override
	public void setAttr(String name, String value) throws ConnectorException {
		throw new ConnectorException("rsb:item", "setAttr operation is not supported by " + itemName);
	}

	/**
	Not supported by this adapter.
	 */
	@Override
	public void appendAttr(String name, String value) throws ConnectorException {
		throw new ConnectorException("rsb:item", "AppendAttr operation is not supported by " + itemName);
	}

	/**
	Not supported by this adapter.
	 */	
	@Override
	public void clearAttr(String name) throws ConnectorException {
		throw new ConnectorException("rsb:item", "ClearAttr operation is not supported by " + itemName);
	}

	/**
	Always returns null.
	 */
	@Override
	public String mapAttrName(String name) {
		return null;
	}

	// ------------------------- Attribute Value and missing attribute ---------
    /**
		This function will only return an attribute value for the first index of the named
		attribute.  Attempts to retrieve further indexes throws an exception.
     */
    @Override
    public String getAttrValue(String name, boolean legacy, int index) throws ConnectorException {
		// Index 1 is the only accepted index. In this class getAttr itself throws, so valid calls
		// fail too.
		if (index == 1)
			return getAttr(name, legacy);
		else
			throw new ConnectorException( "rsb:item", "Invalid index, there is only a single value for the attribute " 
								+ name + " in item " + itemName);
	}

    /**
		Not supported by this adapter.
     */
    @Override
    public String getAttr(String name, boolean legacy) throws ConnectorException {
		throw new ConnectorException( "rsb:item", "getAttr operation is not supported by " + itemName);
    }

    /**
		Tries to set the attribute; returns false if that fails.
     */
    @Override
    public boolean trySetAttr( String name, String value ) {
		// In this class setAttr always throws, so this returns false.
		try {
			setAttr(name, value);
			return true;
		} catch ( Exception e ) { 
			return false;
		}	
    }
	
    /**
		Returns the number of attributes with a particular name.  
		Returns zero or one
     */
    @Override
    public int countAttr(String name, boolean legacy) throws ConnectorException {
		// Exceptions from getAttr propagate; they are not counted as zero.
		return getAttr(name, legacy) != null ? 1 : 0;
	}

    // ---------------------------- Multiple Attributes functions ------------------
    /**
		Treats the attribute as if it were a single value per attribute type
     */
    @Override
    public Vector getAttrValues( String name, boolean legacy ) {
		// Returns null, not an empty vector, when no value is found or getAttr fails, so callers
		// must handle null.
		Vector result = new Vector();
		String value = null;
		try {
			value = getAttr(name, legacy);			
		} catch ( Exception e ) {
		}
		if (value != null) {
			result.add(value);
		} else {
			result = null;
		}
		return result;
    }

	/**
		Only one value is allowed, so only the first value in the vector is set as the value.
	 */
    @Override
    public void setAttrValues( String name, Vector attrVect ) {
		// Values after the first are ignored. A null or empty vector does nothing, and failures
		// are swallowed.
		if (attrVect != null && attrVect.size() > 0) {
			try {
				setAttr(name, (String)attrVect.elementAt(0));
			} catch (Exception e ) {
			}
		}
    }

    /**
      Sets the attribute and ignores any failure.
     */
    @Override
    public void setAttrSilently(String name, String value) {
		try {
			setAttr(name, value);
		} catch (Exception e) {
		}
    }

    /**
      Always returns an empty vector.
     */
    @Override
    public Vector getAttrRefs(String name, boolean legacy) {
		return new Vector();
    }
	
    // --------------------------- Single Attribute item ----------------
    /**
		Does nothing.
     */
    @Override
    public void setAttrRef( String name, String ref ) {
    }

    //------------------------ Single Attribute document ------------------

    /**
		Does nothing.
     */
    @Override
    public void setDocumentAttr( String name, String value ) {
    }

}
