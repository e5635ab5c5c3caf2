package BrivoZo;

/**
 * Asks Reports as a Service about one report and keeps the text of the last response, an error
 * response's too.
 */
public class ReportClient {
    private String lastResponse;

    /** The report's XML schema: its URL with ?xsd. */
    public String fetchSchema(WebServiceSource source) throws Exception {
        lastResponse = null;
        try {
            lastResponse = source.send("xsd");
        } catch (ProcessException e) {
            // an error response's text follows "HTTP <code>: "
            String message = e.getMessage();
            if (message.startsWith("HTTP "))
                lastResponse = message.substring(message.indexOf(": ") + 2);
            throw e;
        }
        return lastResponse;
    }

    /** The text of the last response, null when none came. */
    public String getLastResponse() {
        return lastResponse;
    }
}
