package BrivoZo;

/**
 * A parsed secondary index of a column.
 */
class IndexDefinition {
    private final String name;

    IndexDefinition(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}
