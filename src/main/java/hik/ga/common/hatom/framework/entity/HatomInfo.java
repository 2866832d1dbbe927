/*
 * Serializable holder for the "hatom" section of a webApp.json file: name, version and
 * description, each stored as the string the parser read, which is empty when the key is absent.
 */
package hik.ga.common.hatom.framework.entity;

import java.io.Serializable;

public class HatomInfo implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = -705353938296293615L;

    private String hatomName;
    private String hatomVersion;
    private String hatomDescription;

    public String getHatomName() {
        return hatomName;
    }

    public void setHatomName(String hatomName) {
        this.hatomName = hatomName;
    }

    public String getHatomVersion() {
        return hatomVersion;
    }

    public void setHatomVersion(String hatomVersion) {
        this.hatomVersion = hatomVersion;
    }

    public String getHatomDescription() {
        return hatomDescription;
    }

    public void setHatomDescription(String hatomDescription) {
        this.hatomDescription = hatomDescription;
    }
}
