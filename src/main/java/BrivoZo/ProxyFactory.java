/*
 * Builds a SoapEventHandler whose byte, message and error callbacks go straight through to an
 * EventTarget. createHandler only delegates to tryCreateHandler, which returns null rather than
 * throwing if building the handler fails.
 */
package BrivoZo;

/**
 * Creates event handlers that forward their callbacks to a target.
 */
class ProxyFactory {
	
	
	public static SoapEventHandler createHandler(final EventTarget target, final Object soapHandler) {
		return tryCreateHandler(target, soapHandler);
	}
	
	// returns null when the handler cannot be created
	private static SoapEventHandler tryCreateHandler(final EventTarget target, final Object soapHandler) {
		try {
			return new EventHandlerAdapter(target, soapHandler) {

				@Override
				public void setBytesWithFlags(final byte[] bytes, final String uri, final String filePath,
						final String fqxn, final boolean[] flags) {
					// The arguments, flags array included, reach target.setBytes unchanged, and
					// appendBytesWithFlags below does the same with appendBytes.
					target.setBytes(bytes, uri, filePath, fqxn, flags);
				}

				@Override
				public void appendBytesWithFlags(final byte[] bytes, final String uri, final String filePath,
						final String fqxn, final boolean[] flags) {
					target.appendBytes(bytes, uri, filePath, fqxn, flags);
				}

				@Override
				public void handleMessage(final String fault) {
					target.handleMessage(fault);
				}

				@Override
				public void handleError(final CoreException error, final Object source, final Object value) {
					target.handleError(error, source, value);
				}
			};
		} catch (Throwable t) {
			// Callers of createHandler must handle a null result.
			return null;
		}
	}
}
