package zero.com.lib.handler.model;

import java.io.Serializable;
import java.util.List;

/**
 * One function of a device type, as the server lists it; the function code is the command type
 * sent for it.
 */
public class DeviceFuncModel implements Serializable {

    /**
     * No constructor or setter sets these fields, so each getter returns null until the fields are
     * filled from outside.
     */
    private String funcCode;

    private String funcName;

    private List<FuncValueModel> valueList;

    public String getFuncCode() {
        return funcCode;
    }

    public String getFuncName() {
        return funcName;
    }

    public List<FuncValueModel> getValueList() {
        return valueList;
    }
}
