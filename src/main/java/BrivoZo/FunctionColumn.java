package BrivoZo;

import java.util.List;

/**
 * A function call such as {@code COUNT(*)}; the name is kept as written.
 */
public class FunctionColumn extends Column {
    public FunctionColumn(String name, List<SqlExpression> arguments) {
        super(name, arguments.toArray(new SqlExpression[0]));
    }

    public List<SqlExpression> getArguments() {
        return args;
    }
}
