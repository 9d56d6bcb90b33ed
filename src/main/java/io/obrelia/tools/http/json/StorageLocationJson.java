/*
 * Location record sent on register and read back from the location listing. contexts has no
 * setter, so the tool never fills it, and a registered location goes out with contexts as null, as
 * CommandsTest expects.
 */
package io.obrelia.tools.http.json;

import java.util.List;
import java.util.Map;

public class StorageLocationJson {

    private String name;
    private String type;
    private List<String> contexts;
    private Map<String, String> properties;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getContexts() {
        return contexts;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
