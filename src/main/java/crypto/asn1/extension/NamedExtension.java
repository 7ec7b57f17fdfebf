/*
 * Base for extensions that carry a name and pass their critical flag up to ExtensionBase.
 */
package crypto.asn1.extension;

public abstract class NamedExtension extends extensions.ExtensionBase {
	public final String name;

	public NamedExtension(String name, boolean isCritical) {
		super(isCritical);
		this.name = name;
	}
}
