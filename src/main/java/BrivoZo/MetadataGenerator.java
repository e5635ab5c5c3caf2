package BrivoZo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads a service's WSDL into {@link TypeMapFactory} under its source description, once. With a
 * metadata folder the WSDL is kept there as "service.wsdl" and read from there on later loads.
 */
public class MetadataGenerator {
    public void generate(ConnectionCore connection, String service, String wsdlUrl, String folder, String description)
            throws ProcessException {
        if (TypeMapFactory.contains(description))
            return;
        File file = StringUtils.isEmpty(folder) ? null : new File(folder, service + ".wsdl");
        try {
            String wsdl;
            if (file != null && file.exists()) {
                wsdl = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else {
                HttpRequestConfig config = new HttpRequestConfig(connection, null);
                config.setUrl(wsdlUrl);
                wsdl = new HttpRequest(config).execute("GET");
                if (file != null) {
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), wsdl.getBytes(StandardCharsets.UTF_8));
                }
            }
            TypeMapFactory.register(description, wsdl);
        } catch (Exception e) {
            throw ErrorFactory.createWithCause("Workday", "Unable to load the WSDL of {0} from {1}: {2}", e,
                    new Object[] {service, wsdlUrl, StringUtils.getMessage(e)});
        }
    }
}
