package entities.gui.jsf.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.faces.component.UISelectItems;
import javax.faces.model.SelectItem;

/**
 * Componente criado pela SelectItemsTag: os itens de selecao sao montados a partir da colecao de
 * value; cada item eh exposto na requisicao com o nome de var para avaliar itemLabel e itemValue.
 */
public class SelectItems extends UISelectItems {

    @Override
    public Object getValue() {
        final Map<String, Object> attributes = getAttributes();
        final Map<String, Object> requestMap = getFacesContext().getExternalContext().getRequestMap();
        final String var = (String) attributes.get("var");
        final List<SelectItem> items = new ArrayList<SelectItem>();
        for (Object item : (Collection<?>) super.getValue()) {
            requestMap.put(var, item);
            items.add(new SelectItem(attributes.get("itemValue"), String.valueOf(attributes.get("itemLabel"))));
        }
        requestMap.remove(var);
        return items;
    }
}
