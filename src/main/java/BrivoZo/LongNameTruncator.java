package BrivoZo;

import java.util.List;

/**
 * Simple implementation of SchemaVisitor to truncate names that are too long.
 */
public class LongNameTruncator extends SchemaVisitor {

	public LongNameTruncator(final SchemaVisitor toWrap, final List<Exception> exceptions) {
		super(toWrap, exceptions);
	}

	@Override
	public void visit(final SchemaNode root, final VisitContext ctx) throws Exception {
		// Only structured nodes are rewritten; all other nodes are left untouched.
		if (root instanceof StructuredNode) {
		} else {
			return;
		}
		// A structured node that is not composite must be a FieldListNode, or the cast below
		// throws ClassCastException.
		if (root instanceof CompositeNode) {
			visit(((CompositeNode) root).getFirst(), ctx);
			visit(((CompositeNode) root).getSecond(), ctx);
		} else {
			// modify a fieldlist type so that long names are truncated
			root.accept(new FieldRewriter(this, exceptions, ctx));
			FieldListNode fieldList = (FieldListNode) root;
			// generated field names longer than 128 characters are cut to the
			// first 128 characters
			FieldList<FieldType> newFieldTypes = new FieldList<FieldType>();
			boolean replacementRequired = false;
			for (final FieldType fieldType : fieldList.getFields()) {
				// Only names equal (case ignored) to the name derived from the path are cut, e.g.
				// a 140-character derived name keeps its first 128 characters. Names that differ
				// from the derived one stay even when long.
				if (fieldType instanceof PathFieldType) {
					// handle long names
					if (StringUtils.equalsIgnoreCase(fieldType.getName(),
							new PathFieldType(fieldType.getSource(), ((PathFieldType) fieldType).getPath()).getName())
							&& fieldType.getName().length() > 128) {
						replacementRequired = true;
						String s = fieldType.getName().substring(0, 128);
						newFieldTypes.add(new PathFieldType(fieldType.getSource(), s, ((PathFieldType) fieldType).getPath(),
								fieldType.getKind(), ((PathFieldType) fieldType).getDetails()));
					} else {
						newFieldTypes.add(fieldType);
					}
				} else {
					newFieldTypes.add(fieldType);
				}
			}
			// The field list is replaced only when at least one name was cut.
			if (replacementRequired) {
				fieldList.setFields(newFieldTypes);
			}
		}
	}
}
