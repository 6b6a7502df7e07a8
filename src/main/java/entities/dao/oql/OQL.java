package entities.dao.oql;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import entities.dao.hibernate.HibernateUtil;
import util.reflection.EntityHelper;

/**
 * Comando OQL: o HQL a executar, sua forma de contagem, a classe base e os parâmetros nomeados,
 * a partir da análise de {@link Select}.
 */
public class OQL {

    private final Select select;

    public OQL(String oqlCommand) {
        // o nome de uma query nomeada dá lugar ao seu comando
        HibernateUtil.init();
        String namedQuery = EntityHelper.views.containsKey(oqlCommand) ? null : EntityHelper.getNamedQuery(oqlCommand);
        this.select = new Select(namedQuery == null ? oqlCommand : namedQuery);
    }

    /**
     * Classe da parte From (ex.: "Pais" em "From Pais p" ou na consulta "Pais").
     */
    public String getClassBaseName() {
        return select.getClasses() == null ? null : select.getClasses().keySet().iterator().next();
    }

    /**
     * Comando a executar; uma consulta formada por um único nome torna-se "From nome".
     */
    public String getOQLCommand() {
        String query = select.getQuery().trim();
        return query.matches("\\w+(\\.\\w+)*") ? select.getFromPart() : query;
    }

    /**
     * Contagem sobre as mesmas partes From e Where, sem Order By.
     */
    public String getOQLCountCommand() {
        String where = select.getWherePart().trim();
        return "Select count(*) " + select.getFromPart() + ("Where".equals(where) ? "" : " " + where);
    }

    public String[] getParamNames() {
        return extractParamNames(getOQLCommand());
    }

    /**
     * Nomes dos parâmetros (:nome) na ordem em que aparecem, cada um uma vez.
     */
    public static String[] extractParamNames(String oqlCommand) {
        Set<String> names = new LinkedHashSet<String>();
        Matcher m = Pattern.compile(":(\\w+)").matcher(oqlCommand);
        while (m.find()) {
            names.add(m.group(1));
        }
        return names.toArray(new String[names.size()]);
    }
}
