package BrivoZo;

/**
 * A function call used as a condition on its own, e.g. {@code WHERE CONTAINS(Name, 'x')}.
 */
public class FunctionFilter extends QueryFilter {
    public FunctionFilter(FunctionColumn function) {
        super(function.getName(), function);
    }

    public String getFunctionName() {
        return getText();
    }
}
