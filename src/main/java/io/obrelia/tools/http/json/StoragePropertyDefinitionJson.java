/*
 * One property a storage type takes: its name, value type, required and updatable flags, and a
 * description, filled by Jackson from the type listing.
 */
package io.obrelia.tools.http.json;

public class StoragePropertyDefinitionJson {

    private String name;
    private String type;
    private boolean required;
    private boolean updatable;
    private String description;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public String getDescription() {
        return description;
    }
}
