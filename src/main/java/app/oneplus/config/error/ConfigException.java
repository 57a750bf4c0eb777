/*
 * Unchecked exception the config helpers throw for unsupported versions or reflection failures.
 */
package app.oneplus.config.error;

public class ConfigException extends RuntimeException {
    public static final long serialVersionUID = 556655665566556656L;

    public ConfigException(String cause) {
        super(cause);
    }
}
