/*
 * A storage type's name and its property definitions, read by Jackson from the type listing.
 */
package io.obrelia.tools.http.json;

import java.util.List;

public class StorageTypeJson {

    private String name;
    private List<StoragePropertyDefinitionJson> properties;

    public String getName() {
        return name;
    }

    public List<StoragePropertyDefinitionJson> getProperties() {
        return properties;
    }
}
