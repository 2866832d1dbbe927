/*
 * Top-level object of assets/mobile.json, holding the list of field definitions.
 */
package hik.business.ga.webapp.plugin.excel.entity;

import java.util.List;

/**
 * 描述：assets/mobile.json 的档案字段描述
 */
public class JsonBean {

    private List<FieldBean> field;

    public List<FieldBean> getField() {
        return field;
    }
}
