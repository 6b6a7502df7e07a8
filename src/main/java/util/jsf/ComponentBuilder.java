/*
 * Builds JSF component trees in code through a fluent wrapper around one UIComponentBase instance.
 * getInstance creates the component reflectively and applies any converter and preset attributes.
 * Each setter then writes an attribute, facet, child or EL expression on that same instance and
 * returns the builder, and createComponent hands the instance back. Literal strings are stored as
 * attributes, while strings that pass isEL become expressions parsed against the current thread's
 * FacesContext, so builders must run during a JSF request. Some setters start further builders to
 * attach helper children such as wrapper columns or command components.
 */
package util.jsf;

import java.util.List;
import java.util.Map;

import javax.el.ELContext;
import javax.el.ExpressionFactory;
import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.component.UIColumn;
import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.component.UIData;
import javax.faces.component.UIInput;
import javax.faces.component.UISelectItems;
import javax.faces.component.UISelectMany;
import javax.faces.component.UISelectOne;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.event.ActionListener;
import javax.faces.event.MethodExpressionValueChangeListener;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

import org.ajax4jsf.component.html.HtmlAjaxSupport;
import org.apache.commons.beanutils.ConvertUtils;

import util.reflection.ClassHelper;

public final class ComponentBuilder {
    /**
     * Attribute key used by setSize, which goes through set, so an existing size of another type
     * makes the new size convert to that type.
     */
    public final static String SIZE = "size";
    /**
     * Attribute key under which setConverter stores the converter instance and from which it
     * removes it.
     */
    private final static String CONVERTER = "converter";
    
    /**
     * Facet names used by setHeader and setFooter; toString yields the lowercase key that the
     * facet map uses.
     */
    public static enum Facets {
        HEADER {
            @Override
            public String toString() {
                return "header";
            }
        },
        FOOTER {
            @Override
            public String toString() {
                return "footer";
            }
        },        
    };
    /**
     * Every setter changes this one instance, and createComponent returns it as is, so later calls
     * still change a component already handed out.
     */
    protected UIComponentBase component = null;
    protected HtmlAjaxSupport compAjaxSupport = null;
    /**
     * Raw string from the last non-null setValue call, kept so setValueType can rebuild the
     * expression with a new type.
     */
    protected String value = null;
    /**
     * Expected type of the value expression; setValue fills in Object when it is still null.
     */
    protected Class<?> valueType = null;
    Class<? extends UIComponentBase> type = null;
    /**
     * Converter class, instantiated once in the constructor when non-null.
     */
    Class<? extends Converter> converter = null;

    /**
     * Creates the component through its public no-argument constructor and wraps both checked
     * reflection exceptions in RuntimeException. Preset attributes go through set, so EL strings
     * become expressions and null or empty values are dropped rather than stored.
     */
    private ComponentBuilder(Class<? extends UIComponentBase> type, Class<? extends Converter> converter, Map<String, Object> attributes) {
        value = null;
        component = null;
        valueType = null;
        this.type = type;
        this.converter = converter;
        try {
            component = this.type.newInstance();
            if (this.converter != null) {
                setConverter(converter.newInstance());
            }
        } catch (InstantiationException ex) {
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        if (attributes != null) {
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                this.set(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Loads the class by its fully qualified name via ClassHelper, with no converter and no preset
     * attributes.
     */
    public static ComponentBuilder getInstance(String componentName){
        return new ComponentBuilder(ClassHelper.<UIComponentBase>getClass(componentName), null, null);
    }
    public static ComponentBuilder getInstance(IType componentType) {
        final ComponentBuilder instance = new ComponentBuilder(componentType.getComponent(), componentType.getClassConverter(), componentType.attributes());
        // The HTML types turn escaping off so the value is written as markup; HTML_BR also fixes
        // the value to a line break tag.
        if (componentType.equals(Types.HTML)) {
            ((HtmlOutputText) instance.component).setEscape(false);
        } else if (componentType.equals(Types.HTML_BR)) {
            ((HtmlOutputText) instance.component).setEscape(false);
            ((HtmlOutputText) instance.component).setValue("<BR/>");
        }else if(componentType.equals(Types.MESSAGES)){
            // Message components get four marker image facets, one per severity; the fatal marker
            // reuses the error icon.
            instance.setFacet("infoMarker", getInstance("javax.faces.component.html.HtmlGraphicImage")
                    .setValue("resource:///util/images/info_16x16.png").createComponent());
            instance.setFacet("warnMarker", getInstance("javax.faces.component.html.HtmlGraphicImage")
                    .setValue("resource:///util/images/warn_16x16.png").createComponent());
            instance.setFacet("errorMarker", getInstance("javax.faces.component.html.HtmlGraphicImage")
                    .setValue("resource:///util/images/error_16x16.png").createComponent());
            instance.setFacet("fatalMarker", getInstance("javax.faces.component.html.HtmlGraphicImage")
                    .setValue("resource:///util/images/error_16x16.png").createComponent());
        }
        return instance;
    }

    /**
     * Returns the live instance, not a copy, so two calls give the same object.
     */
    public UIComponentBase createComponent() {
        return this.component;
    }

    public ComponentBuilder setId(String id) {
        // Dots become underscores and parentheses are dropped; for example "person.getName()"
        // becomes "person_getName".
        this.component.setId(id.replace(".", "_").replace("(", "").replace(")", ""));
        return this;
    }

    public ComponentBuilder setParent(UIComponentBase parent) {
        if (parent != null) {
            // Under a UIData parent, a component that is not a column is wrapped in a new column
            // whose id comes from this component's current id, so set the id first. Example: id
            // "name" gives a column "name_auto_column" holding it.
            if ((parent instanceof UIData) && !(this.component instanceof UIColumn)) {
                ComponentBuilder
                        .getInstance(Types.COLUMN)
                            .setId(this.component.getId() + "_auto_column")
                            .setParent(parent)
                            .addChildren(this.component);
                            
            } else {
                parent.getChildren().add(this.component);
            }


        }
        return this;
    }

    public ComponentBuilder setBinding(String binding) {
        // The binding expression is typed to the component's concrete class.
        ValueExpression ve = createValueExpression(binding, component.getClass());
        component.setValueExpression("binding", ve);
        return this;
    }

    public ComponentBuilder setRendered(String rendered) {
        // Null or empty conditions leave the rendered flag untouched.
        if ((rendered != null) && (!rendered.isEmpty())) {
            ValueExpression ve = createValueExpression(rendered, Boolean.class);
            component.setValueExpression("rendered", ve);
        }
        return this;
    }

    public ComponentBuilder setStyleClass(String styleClass) {
        // Stored as a plain attribute, so an EL string here stays literal text, unlike set.
        this.component.getAttributes().put("styleClass", styleClass);
        return this;
    }

    public ComponentBuilder setValue(String value) {
        if (value != null) {
            this.value = value;
            // EL strings become a value expression of valueType; anything else is stored as a
            // literal "value" attribute. A null value changes nothing, not even the remembered
            // string.
            if (isEL(value)) {
                if (valueType == null) {
                    valueType = Object.class;
                }
                ValueExpression ve = createValueExpression(value, valueType);
                component.setValueExpression("value", ve);
            } else {
                component.getAttributes().put("value", value);
            }
        }
        return this;
    }

    public ComponentBuilder setValueChangeListener(String value){
        Class[] args = {ValueChangeEvent.class};
        Application app = FacesContext.getCurrentInstance().getApplication();
        ExpressionFactory ef = app.getExpressionFactory();
        ELContext elc = FacesContext.getCurrentInstance().getELContext();
        MethodExpression mb = ef.createMethodExpression(elc, value, null, args);
        // The cast on the next line requires a UIInput component; other types throw
        // ClassCastException.
        MethodExpressionValueChangeListener vcl = new MethodExpressionValueChangeListener(mb);
        ((UIInput)component).addValueChangeListener(vcl);
        return this;
    }
    public ComponentBuilder setConverter(Converter converter) {
        // Null removes any stored converter instead of storing null.
        if (converter == null) {
            if (this.component.getAttributes().containsKey(CONVERTER)) {
                this.component.getAttributes().remove(CONVERTER);
            }
        } else {
            this.component.getAttributes().put(CONVERTER, converter);
        }
        return this;
    }

    public ComponentBuilder setRequired(Boolean required) {
        this.component.getAttributes().put("required", required);
        return this;
    }

    public ComponentBuilder setSize(Integer size) {
        // Going through set means a null size removes the attribute and an existing value keeps
        // its type through conversion.
        return this.set(SIZE, size);
    }

    public ComponentBuilder setDisabled(String disabled) {
        // Null or empty conditions leave the disabled flag untouched.
        if ((disabled != null) && (!disabled.isEmpty())) {
            ValueExpression ve = createValueExpression(disabled, Boolean.class);
            this.component.setValueExpression("disabled", ve);
        }
        return this;
    }

    public ComponentBuilder setHint(String hint) {
        // The hint becomes the "title" attribute through set, so an EL hint becomes an expression.
        if ((hint != null) && (!hint.isEmpty())) {
            set("title", hint);
        }
        return this;
    }

    public ComponentBuilder setValueType(Class<?> valueType) {
        // Replays the stored value so its expression is rebuilt with the new type, so setValue and
        // setValueType can be called in either order.
        this.valueType = valueType;
        if (this.value != null) {
            setValue(this.value);
        }
        return this;
    }

    public ComponentBuilder setReadOnly(String readOnly) {
        // Only null is skipped; for an empty string createValueExpression returns null, and that
        // null is passed as the readonly expression.
        if (readOnly != null) {
            ValueExpression ve = createValueExpression(readOnly, Boolean.class);
            component.setValueExpression("readonly", ve);
        }
        return this;
    }

    public ComponentBuilder setAction(String action) {
        if (action != null) {
            // The action is compiled with a void return type and no parameters.
            MethodExpression ae = createMethodExpression(action, void.class);
            if (this.component instanceof UICommand) {
                ((UICommand) this.component).setActionExpression(ae);
            } else {

                // A non-command component gets a nested command child "<id>_action" that fires on
                // click, copies the component's reRender attribute and runs the action.
                // Types.COMMAND must produce a UICommand for the cast to hold.
                UICommand uiCommand = (UICommand) getInstance(Types.COMMAND)
                        .setId(this.component.getId() + "_action")
                        .set("event", "onclick")
                        .set("oncomplete", "true")
                        .set("ajaxSingle", false)
                        .set("reRender", this.component.getAttributes().get("reRender"))
                        .setParent(this.component)
                        .createComponent();
                uiCommand.setActionExpression(ae);
            }
        }
        return this;
    }

    public ComponentBuilder setAjaxSupport(String event, String reRender) {
        // Adds a command child "<id>_rerender" only when an event or a target is given; a missing
        // event becomes "onchange" and a missing target "panel_auto_entity_view". Example:
        // setAjaxSupport(null, "form1") rerenders form1 on change.
        if ((event != null) || (reRender != null)) {
            getInstance(Types.COMMAND)
                    .setId(this.component.getId() + "_rerender")
                    .set("event", ((event == null) ? "onchange" : event))
                    .set("oncomplete", "true")
                    .set("reRender", ((reRender == null) ? "panel_auto_entity_view" : reRender))
                    .setParent(this.component)
                    .createComponent();
        }
        return this;
    }

    public ComponentBuilder setImmediate(boolean immediate) {
        // Components that are not a UICommand ignore this call.
        if (this.component instanceof UICommand) {
            ((UICommand) this.component).setImmediate(immediate);
        }
        return this;
    }

    public ComponentBuilder setHeader(UIComponentBase header) {
        if (header != null) {
            // A null header keeps any existing header facet; a non-null one replaces it.
            this.component.getFacets().put(Facets.HEADER.toString(), header);
        }
        return this;
    }

    public ComponentBuilder setHeader(String title) {
        if ((title != null) && (!title.isEmpty())) {
            // The title becomes a label component, so an EL title is bound rather than printed
            // literally.
            UIComponentBase header = ComponentBuilder.getInstance(Types.LABEL).setValue(title).createComponent();
            this.component.getFacets().put(Facets.HEADER.toString(), header);
        }
        return this;
    }
    public ComponentBuilder setFacet(String facetName, UIComponentBase compFacet) {
        // Facets are keyed by name, so a second call with the same name replaces the first.
        if (compFacet != null) {
            this.component.getFacets().put(facetName, compFacet);
        }
        return this;
    }
    public ComponentBuilder setBody(UIComponentBase body) {
        if (body != null) {
            // Appended as a child, so repeated calls add bodies in call order.
            this.component.getChildren().add(body);
        }
        return this;
    }

    public ComponentBuilder setFooter(UIComponentBase footer) {
        if (footer != null) {
            this.component.getFacets().put(Facets.FOOTER.toString(), footer);
        }
        return this;
    }

    public ComponentBuilder setImage(String value, String alternativeText) {
        this.component.getAttributes().put("image", value);
        this.component.getAttributes().put("alt", alternativeText);
        return this;
    }

    public ComponentBuilder setItems(List<SelectItem> values) {
        // The list is wrapped in a new UISelectItems child; each call adds another, so items
        // accumulate.
        UISelectItems items = new UISelectItems();
        items.setValue(values);
        this.component.getChildren().add(items);
        return this;
    }

    public ComponentBuilder set(Map<String, Object> attributes) {
        // Null or empty maps do nothing; each entry follows the rules of the single-attribute set.
        if (attributes != null && attributes.size() > 0) {
            for (String key : attributes.keySet()) {
                this.set(key, attributes.get(key));
            }
        }
        return this;
    }

    public ComponentBuilder set(String attributeName, Object value) {
        try {
            // Null values, and values whose text is empty, remove the attribute instead of storing
            // it.
            if (value != null && !value.toString().isEmpty()) {
                if (isEL(value.toString())) {
                    ValueExpression ve = ComponentBuilder.createValueExpression(value.toString(), Object.class);
                    this.component.setValueExpression(attributeName, ve);
                } else {
                    // A literal that replaces an existing value is converted to that value's class
                    // with ConvertUtils; for example "20" over an Integer 10 is stored as Integer
                    // 20, while a new attribute keeps the value as given.
                    Object valueOld = component.getAttributes().get(attributeName);
                    if (valueOld != null) {
                        component.getAttributes().put(attributeName, ConvertUtils.convert(value, valueOld.getClass()));
                    } else {
                        component.getAttributes().put(attributeName, value);
                    }
                }
            } else {
                if (this.component.getAttributes().containsKey(attributeName)) {
                    this.component.getAttributes().remove(attributeName);
                }
            }
            return this;
        } catch (java.lang.IllegalArgumentException exp) {
            throw new RuntimeException("erro no attributeName <" + attributeName + "> ao atribuir valor <" + value.toString() + ">", exp);
        }
    }

    public ComponentBuilder addChildren(UIComponentBase children) {
        if (children != null) {
            // A child that is also an ActionListener is registered on a command component as well
            // as added as a child.
            if ((this.component instanceof UICommand) && (children instanceof ActionListener)) {
                ((UICommand) this.component).addActionListener((ActionListener) children);
            }
            this.component.getChildren().add(children);
        }
        return this;
    }

    /**
     * Adds each element in list order through addChildren.
     */
    public ComponentBuilder addChildrens(List<UIComponentBase> childrens) {
        if (childrens != null) {
            for (UIComponentBase children : childrens) {
                this.addChildren(children);
            }
        }
        return this;
    }

    public ComponentBuilder addActionListener(ActionListener listener) {
        if (listener != null) {
            if (this.component instanceof UICommand) {
                ((UICommand) this.component).addActionListener(listener);
            } else {
                // On a non-command component the listener goes only to the first UICommand child,
                // such as one made by setAction or setAjaxSupport; with no such child it is not
                // registered.
                for (UIComponent comp : (List<UIComponent>) this.component.getChildren()) {
                    if (comp instanceof UICommand) {
                        ((UICommand) comp).addActionListener(listener);
                        break;
                    }
                }
            }
		}
        return this;
    }

    public boolean hasSelectItems() {
        // True for the single and multiple select components, the ones that take setItems.
        return (this.component instanceof UISelectMany) || (this.component instanceof UISelectOne);
    }

    /**
     * Returns null for null or empty text without touching the FacesContext; otherwise the text is
     * parsed with the current application's expression factory.
     */
    public static ValueExpression createValueExpression(String valueExpression, Class<?> returnType) {
        ValueExpression vExpression = null;
        if ((valueExpression != null) && (!valueExpression.isEmpty())) {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            ExpressionFactory ef = facesContext.getApplication().getExpressionFactory();
            vExpression = ef.createValueExpression(facesContext.getELContext(), valueExpression, returnType);
        }
        return vExpression;
    }

    /**
     * Same null and empty handling as createValueExpression; the method signature takes no
     * parameters, as action methods do.
     */
    public static MethodExpression createMethodExpression(String actionExpression, Class<?> returnType) {
        MethodExpression mExpression = null;
        if ((actionExpression != null) && (!actionExpression.isEmpty())) {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            ExpressionFactory ef = facesContext.getApplication().getExpressionFactory();
            mExpression = ef.createMethodExpression(facesContext.getELContext(), actionExpression, returnType, new Class[0]);
        }
        return mExpression;
    }

    /**
     * Checks only that "#{" and "}" both occur somewhere in the text, so "Total: #{bean.total}"
     * counts as EL and "#{" alone does not; null input throws NullPointerException.
     */
    public static boolean isEL(String expression) {
        return expression.contains("#{") && expression.contains("}");
    }
}
