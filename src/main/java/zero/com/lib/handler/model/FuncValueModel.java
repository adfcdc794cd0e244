package zero.com.lib.handler.model;

import java.io.Serializable;

/**
 * One value of a device function, as the server lists it; the code is the command data sent for it.
 */
public class FuncValueModel implements Serializable {

    private String name;

    private String code;

    /**
     * Any type; a value that is not Serializable makes serializing this model fail.
     */
    private Object data;

    public FuncValueModel(String name, String code, Object data) {
        this.name = name;
        this.code = code;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
