package core.crypto;

import java.security.Principal;

/**
 * A principal named by the parts of an X.500 distinguished name that are set.
 */
public class SimplePrincipal implements Principal {
    private String commonName;
    private String country;
    private String locationCity;

    public void setCommonName(String commonName) {
	this.commonName = commonName;
    }

    public void setCountry(String country) {
	this.country = country;
    }

    public void setLocationCity(String locationCity) {
	this.locationCity = locationCity;
    }

    /**
     * @return the distinguished name of the parts that are set, e.g. "CN=AA, L=HERE, C=DE"
     */
    public String getName() {
	String name = part("CN", commonName) + part("L", locationCity) + part("C", country);
	return name.isEmpty() ? name : name.substring(2);
    }

    private static String part(String type, String value) {
	return value == null ? "" : ", " + type + "=" + value;
    }
}
