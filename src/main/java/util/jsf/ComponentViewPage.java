/*
 * Prints the current view's component tree to standard output as indented pseudo-markup for
 * debugging. print walks the view root's children, and printComp recurses through each subtree,
 * writing a tag built from the class name. printProperties adds the private fields whose values
 * differ from those of a freshly made instance of the same class, and extractFields collects those
 * fields from across the class hierarchy.
 */
package util.jsf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

public class ComponentViewPage {

    /**
     * Context given at construction; its view root is read each time print runs.
     */
    private FacesContext facesContext;

    public ComponentViewPage(FacesContext facesContext) {
        this.facesContext = facesContext;
    }

    public void print() {
        UIViewRoot root = this.facesContext.getViewRoot();
        System.out.println("=====================================");
        System.out.println(root.getViewId());

        int tab = 0;
        for (UIComponent comp : (List<UIComponent>) root.getChildren()) {
            printComp(comp, tab);
        }
        System.out.println("=====================================");
    }

    private void printComp(UIComponent comp, int nivel) {

        // Facelets instruction nodes are skipped together with their children.
        if (comp.getClass().getCanonicalName().equals("com.sun.facelets.compiler.UIInstructions")) {
            return;
        }

        // Known package prefixes become short tag prefixes, so
        // javax.faces.component.html.HtmlInputText prints as "<h:InputText". The entities form
        // ending in "Html" comes first, so "entities.gui.jsf.components.HtmlField" gives
        // "e:Field".
        String tagComp = "<" + comp.getClass().getCanonicalName()
                .replace("javax.faces.component.html.Html", "h:")
                .replace("org.richfaces.component.html.Html", "rich:")
                .replace("org.ajax4jsf.component.html.Html", "a4j:")
                .replace("javax.faces.component.UI", "f:")
                .replace("entities.gui.jsf.components.Html", "e:")
                .replace("entities.gui.jsf.components.", "e:");

        // Indentation is one space per unit of nivel, and each level of children adds four.
        String tab = repete(" ", nivel);

        System.out.print(tab + tagComp);
        printProperties(comp);
        // Leaf components close inline; parents print their children, then repeat the tag ending
        // in "/>" as a closing line.
        if (comp.getChildCount() == 0) {
            System.out.println("/>");
        } else {
            System.out.println(">");
            nivel = nivel + 4;
            for (UIComponent children : (List<UIComponent>) comp.getChildren()) {
                printComp(children, nivel);
            }
            nivel = nivel - 4;
            System.out.println(tab + tagComp + "/>");
        }
    }

    private void printProperties(UIComponent comp) {
        UIComponent clone = null;
        try {
            // A default instance serves as the baseline, so only values that differ from the
            // defaults are printed.
            clone = comp.getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(ComponentViewPage.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ComponentViewPage.class.getName()).log(Level.SEVERE, null, ex);
        }
        Field[] fields = extractFields(comp.getClass());

        for (Field field : fields) {
            try {
                // A field is printed only when it is non-null, differs from the default instance
                // and is not one of the listed bookkeeping fields; underscores are stripped, so
                // "_styleClass" prints as styleClass.
                if (field.get(comp) != null && !field.get(comp).equals(field.get(clone))
                        && !field.getName().equals("rendererType")
                        && !field.getName().equals("parent")
                        && !field.getName().equals("facets")
                        && !field.getName().equals("attributes")
                        && !field.getName().equals("isUIComponentBase")
                        && !field.getName().equals("isUIComponentBaseIsSet")
                        && !field.getName().equals("transientFlag")
                        && !field.getName().equals("renderedSet")
                        && !field.getName().equals("statesMap")
                        && !field.getName().equals("clientId")
                        && !field.getName().equals("pdMap")) {
                    System.out.print(" " + field.getName().replace("_", "") + "=\"" + field.get(comp) + "\"");
                }
            } catch (IllegalArgumentException ex) {
                Logger.getLogger(ComponentViewPage.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(ComponentViewPage.class.getName()).log(Level.SEVERE, null, ex);
            } catch (Exception ex) {
                Logger.getLogger(ComponentViewPage.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Returns the string repeated quantidade times; zero or less gives an empty string.
     */
    private String repete(String string, int quantidade) {
        StringBuilder retorno = new StringBuilder();
        for (int j = 0; j < quantidade; j++) {
            retorno.append(string);
        }
        return retorno.toString();
    }

    private static Field[] extractFields(Class entityClassForTest) {

        List<Field> listFields = new ArrayList<Field>();
        // Walks from the given class up through each superclass, so inherited private fields are
        // included.
        for (Class c = entityClassForTest; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                /*
                 * Apenas atributos privados, não estáticos e não finais,
                 * que não sejam coleções ou arrays
                 */
                int mod = field.getModifiers();
                // The collection checks compare exact declared types, so a field declared as
                // ArrayList or Set still passes.
                if (!Modifier.isStatic(mod) && Modifier.isPrivate(mod) && !Modifier.isFinal(mod)
                        && !field.getType().equals(List.class)
                        && !field.getType().equals(Map.class)
                        && !field.getType().equals(Collection.class)
                        && !field.getType().isArray()) {
                    // Makes the private fields readable by printProperties.
                    field.setAccessible(true);
                    listFields.add(field);
                }
            }
        }
        return listFields.toArray(new Field[listFields.size()]);
    }
}
