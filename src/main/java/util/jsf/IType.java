/*
 * Describes a component kind: component class, optional converter class, class name and preset
 * attributes.
 */
package util.jsf;

import java.util.Map;

import javax.faces.component.UIComponentBase;
import javax.faces.convert.Converter;

public interface IType {
    public Class<Converter> getClassConverter();
    public String getClassName();
    public Class<UIComponentBase> getComponent();
    public Map<String, Object> attributes();
}
